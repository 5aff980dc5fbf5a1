/*
 * GDPRConfig is a Jackson-bound holder for consent-message settings: an enabled flag, a version
 * number, a title, the message HTML and the change-settings HTML. It has only getters and setters,
 * with no logic.
 */
package ie.brisavia.model.generalconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

public class GDPRConfig {

    /**
     * A primitive, so it stays false when the JSON omits the key.
     */
    @JsonProperty("enabled")
    private boolean enabled;

    @JsonProperty("changeSettingsHTML")
    private String changeSettingsHTML;

    @JsonProperty("messageTitle")
    private String messageTitle;

    @JsonProperty("messageHTML")
    private String messageHTML;

    /**
     * A primitive int, so it stays 0 when the JSON omits the key.
     */
    @JsonProperty("version")
    private int version;

    public int getVersion() {
        return version;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getMessageHTML() {
        return messageHTML;
    }

    public String getChangeSettingsHTML() {
        return changeSettingsHTML;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageTitle() {
        return messageTitle;
    }

    public void setMessageHTML(String messageHTML) {
        this.messageHTML = messageHTML;
    }

    public void setChangeSettingsHTML(String changeSettingsHTML) {
        this.changeSettingsHTML = changeSettingsHTML;
    }
}
