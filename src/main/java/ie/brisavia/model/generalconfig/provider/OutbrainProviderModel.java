package ie.brisavia.model.generalconfig.provider;

/**
 * Used when the JSON type is "OutbrainProvider": an Outbrain recommendation row. All state comes from Provider.
 */
public class OutbrainProviderModel extends Provider {
}
