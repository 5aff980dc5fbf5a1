/*
 * Holds one find and replace string pair from JSON keys find and replace; either stays null when
 * missing.
 */
package ie.brisavia.model.generalconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

public class VideoUrlReplacement {

    @JsonProperty("find")
    private String mFind = null;

    @JsonProperty("replace")
    private String mReplace = null;

    public String getFind() {
        return mFind;
    }

    public String getReplace() {
        return mReplace;
    }
}
