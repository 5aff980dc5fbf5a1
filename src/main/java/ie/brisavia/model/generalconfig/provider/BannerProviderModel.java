package ie.brisavia.model.generalconfig.provider;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Used when the JSON type is "BannerProvider": a tappable banner image on an RGB background that
 * opens siteUrl. These fields are not parcelled.
 */
public class BannerProviderModel extends Provider {

    @JsonProperty("siteUrl")
    private String siteUrl;

    @JsonProperty("background")
    private int[] background;

    @JsonProperty("phoneImage")
    private String phoneImage;

    public String getSiteUrl() {
        return siteUrl;
    }

    public int[] getBackground() {
        return background;
    }

    public String getPhoneImage() {
        return phoneImage;
    }
}
