package ie.brisavia.model.generalconfig.provider;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Used when the JSON type is "WidgetProvider": shows the config widget with widgetId. Its dates,
 * when set, override the widget's own. These fields are not parcelled.
 */
public class WidgetProviderModel extends Provider {

    @JsonProperty("widgetId")
    private String widgetId;

    @JsonProperty("startDate")
    private String startDate;

    @JsonProperty("endDate")
    private String endDate;

    public String getWidgetId() {
        return widgetId;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}
