// Stand-in for ie.nordavex.extremepush.api.model.Message (not public): a push message as it arrives in an
// intent extra, with its data payload.
package ie.nordavex.extremepush.api.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private final HashMap<String, String> data;

    public Message(Map<String, String> data) {
        this.data = new HashMap<>(data);
    }

    public Map<String, String> getData() {
        return Collections.unmodifiableMap(data);
    }
}
