package ie.brisavia.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.module.kotlin.KotlinModule;

import java.io.IOException;

/**
 * One shared Jackson mapper for the app's JSON: config, feeds, FlipPay and stored state. Keys a
 * model does not declare are skipped, so a server adding fields breaks nothing. Kotlin models are
 * built through their primary constructors, so a missing key takes the parameter's default.
 */
public class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .registerModule(new KotlinModule.Builder().build())
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONUtils() {
    }

    static ObjectMapper getMapper() {
        return MAPPER;
    }

    public static String convertToJsonString(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsString(object);
    }

    public static byte[] convertToByteArray(Object object) throws JsonProcessingException {
        return MAPPER.writeValueAsBytes(object);
    }

    public static <T> T convertToObject(String json, Class<T> clazz) throws IOException {
        return MAPPER.readValue(json, clazz);
    }

    /**
     * Reads a JSON number such as "3". Anything else throws.
     */
    public static int convertToInt(String json) throws IOException {
        return MAPPER.readValue(json, Integer.class);
    }
}
