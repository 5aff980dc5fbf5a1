package ie.brisavia.model.generalconfig.provider;

/**
 * Used when the JSON type is "SponsoredArticleProvider": a sponsored article, with an optional fallback provider. All state comes from Provider.
 */
public class SponsoredArticleProviderModel extends Provider {
}
