package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Access granted through a corporate account. Both ids default to "", so a missing key reads as
 * empty rather than null.
 */
public class Corporate {
    @JsonProperty("user_id")
    private String user_id = "";

    @JsonProperty("id")
    private String id = "";

    public String getUserId() {
        return this.user_id;
    }

    public String getId() {
        return this.id;
    }
}
