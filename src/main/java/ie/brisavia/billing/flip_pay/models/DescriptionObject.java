/*
 * Holds a text and an enabled flag read from JSON; both start as null, so callers must null-check
 * each getter.
 */
package ie.brisavia.billing.flip_pay.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DescriptionObject {

    @JsonProperty("text")
    private String text = null;

    @JsonProperty("enabled")
    private Boolean enabled = null;

    public String getText() {
        return text;
    }

    public Boolean getEnabled() {
        return enabled;
    }
}
