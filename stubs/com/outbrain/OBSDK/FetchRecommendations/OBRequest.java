// Stand-in for the Outbrain SDK (not served here): a recommendations request.
package com.outbrain.OBSDK.FetchRecommendations;

public class OBRequest {
    private final String url;
    private final String widgetId;
    private int widgetIndex = 0;

    public OBRequest(String url, String widgetId) {
        this.url = url;
        this.widgetId = widgetId;
    }

    public void setWidgetIndex(int widgetIndex) {
        this.widgetIndex = widgetIndex;
    }

    public String getUrl() {
        return url;
    }

    public String getWidgetId() {
        return widgetId;
    }

    public int getWidgetIndex() {
        return widgetIndex;
    }

    @Override
    public String toString() {
        return url + " " + widgetId + " #" + widgetIndex;
    }
}
