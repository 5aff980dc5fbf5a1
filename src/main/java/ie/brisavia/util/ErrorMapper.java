package ie.brisavia.util;

import android.content.Context;

import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import ie.independent.sundayworld.R;

/**
 * Maps Volley failures to user-facing messages read from string resources.
 */
public class ErrorMapper {
    /**
     * Private constructor.
     */
    private ErrorMapper() {
    }

    /**
     * Translates a VolleyError into a string that can be displayed
     * on the UI
     *
     * @param error   The error
     * @param context The context needed to get strings from the resources
     * @return A String that can be displayed on the UI
     */
    public static String getErrorMessage(VolleyError error, Context context) {

        if (error != null) {
            error.printStackTrace();
        }

        // Without a context no resource can be read, so callers get an empty string.
        if (context == null) {
            return "";
        }

        if (error instanceof ParseError) {
            return context.getString(R.string.message_no_content_error);
        }

        // In Volley, NoConnectionError is a subclass of NetworkError, so both share this message.
        if (error instanceof NetworkError ||
                error instanceof NoConnectionError) {
            return context.getString(R.string.message_network_not_available);
        }

        if (error instanceof ServerError) {
            return context.getString(R.string.message_server_error);
        }

        if (error instanceof TimeoutError) {
            return context.getString(R.string.message_timeout_error);
        }

        // Reached for a null error and for any other VolleyError subtype.
        return context.getString(R.string.message_generic_error);
    }

    public static String getErrorMessageConfigRequest(VolleyError error, Context context) {

        error.printStackTrace();

        if (context == null) {
            return "";
        }

        // Config requests get their own parse message. Every other type uses the shared mapping.
        if (error instanceof ParseError) {
            return context.getString(R.string.message_config_parse_error);
        }

        return getErrorMessage(error, context);
    }
}
