package ie.brisavia.model.generalconfig.provider;

/**
 * Used when the JSON type is "TaboolaProvider": a Taboola slot. All state comes from Provider.
 */
public class TaboolaProviderModel extends Provider {
}
