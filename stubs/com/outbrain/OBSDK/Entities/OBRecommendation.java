// Stand-in for the Outbrain SDK (not served here): one recommendation. The stand-in's are plain, unpaid
// placeholders without a thumbnail.
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {
    private final String content;
    private final String sourceName;

    public OBRecommendation(String content, String sourceName) {
        this.content = content;
        this.sourceName = sourceName;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isPaid() {
        return false;
    }

    public boolean shouldDisplayDisclosureIcon() {
        return false;
    }

    public OBThumbnail getThumbnail() {
        return null;
    }

    public OBDisclosure getDisclosure() {
        return null;
    }
}
