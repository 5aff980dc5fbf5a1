package ie.brisavia.model.generalconfig.provider;

/**
 * Used when the JSON type is "MpuProvider": an MPU ad slot. All state comes from Provider.
 */
public class MpuProviderModel extends Provider {
}
