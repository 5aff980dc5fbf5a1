// Stand-in for the Outbrain SDK (not served here): one recommendation. The stand-in's own are plain, unpaid
// placeholders without a thumbnail or link; a test may answer with others (Outbrain.ANSWER).
package com.outbrain.OBSDK.Entities;

public class OBRecommendation {
    private final String content;
    private final String sourceName;
    private final String url;
    private final boolean paid;

    public OBRecommendation(String content, String sourceName) {
        this(content, sourceName, null, false);
    }

    public OBRecommendation(String content, String sourceName, String url, boolean paid) {
        this.content = content;
        this.sourceName = sourceName;
        this.url = url;
        this.paid = paid;
    }

    /** Where a tap leads: the article for an organic one, the advertiser's page for a paid one. */
    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isPaid() {
        return paid;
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
