/*
 * Holds the extra data Jackson fills in when a provider's type is "SubsectionProvider": an image
 * URL, sponsor text and a section title, each with a getter and setter.
 */
package ie.brisavia.model.generalconfig.provider;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SubSectionProviderModel extends Provider {

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getSponsoredByText() {
        return sponsoredByText;
    }

    public void setSponsoredByText(String sponsoredByText) {
        this.sponsoredByText = sponsoredByText;
    }

    @JsonProperty("imageUrl")
    protected String imageUrl;
    @JsonProperty("sponsoredByText")
    protected String sponsoredByText;

    public String getSectionTitleText() {
        return sectionTitleText;
    }

    public void setSectionTitleText(String sectionTitleText) {
        this.sectionTitleText = sectionTitleText;
    }

    /**
     * Unlike the other two fields this one is private, so subclasses reach it only through its
     * accessors.
     */
    @JsonProperty("sectionTitleText")
    private String sectionTitleText;
}
