// Stand-in for the Outbrain SDK (not served here): a paid recommendation's disclosure icon.
package com.outbrain.OBSDK.Entities;

public class OBDisclosure {
    private final String iconUrl;

    public OBDisclosure(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /** The stand-in's disclosures link nowhere. */
    public String getClickUrl() {
        return null;
    }
}
