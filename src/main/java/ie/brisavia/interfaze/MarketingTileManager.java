package ie.brisavia.interfaze;

/**
 * Handles taps on marketing tiles (banners) in the article lists. The hosting activity implements
 * it, and the adapters forward each banner tap here.
 */
public interface MarketingTileManager {

    void onMarketingTileArticleClick(String articleId, String articleUrl, int colour, String ref);

    void onMarketingTileSectionClick(String newSectionUrlPath, String additionalData);

    void onMarketingTileLinkClick(String linkUrl);
}
