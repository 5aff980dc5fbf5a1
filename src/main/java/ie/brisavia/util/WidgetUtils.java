package ie.brisavia.util;

import ie.brisavia.model.Widget;
import ie.brisavia.model.generalconfig.provider.WidgetProviderModel;

import java.util.ArrayList;

/**
 * Finds the config's HTML widgets by id.
 */
public class WidgetUtils {

    /**
     * The widgets of the last config that GeneralConfigManager processed. Null until then.
     */
    public static ArrayList<Widget> widgets = null;

    private WidgetUtils() {
    }

    /**
     * Null when no widget has the model's widget id, so the list slot is dropped.
     */
    public static Widget getWidgetForProvider(WidgetProviderModel model) {
        return findWidget(model.getWidgetId());
    }

    public static Widget getHomeDeliveryWidget() {
        return findWidget(Widget.HOME_DELIVERY_WIDGET);
    }

    private static Widget findWidget(String widgetId) {
        if (widgets == null || widgetId == null) {
            return null;
        }
        for (Widget widget : widgets) {
            if (widget != null && widgetId.equals(widget.getWidgetId())) {
                return widget;
            }
        }
        return null;
    }
}
