/*
 * Holds six Outbrain widget id strings that Jackson binds from the config keys. There is one phone
 * id and one tablet id for each of section lists, mid-article content and the article footer.
 */
package ie.brisavia.model.generalconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Outbrain widget ids for phones and tablets: section lists, mid-article and article footer.
 */
public class OutbrainConfig {

    /**
     * The fields are public so that the parcelable subclass can assign them directly when reading
     * a Parcel.
     */
    @JsonProperty("androidSectionWidgetId")
    public String androidSectionWidgetId;

    @JsonProperty("androidTabletSectionWidgetId")
    public String androidTabletSectionWidgetId;

    @JsonProperty("androidMidArticleContentWidgetId")
    public String androidMidArticleContentWidgetId;

    @JsonProperty("androidTabletMidArticleContentWidgetId")
    public String androidTabletMidArticleContentWidgetId;

    @JsonProperty("androidArticleFooterWidgetId")
    public String androidArticleFooterWidgetId;

    @JsonProperty("androidTabletArticleFooterWidgetId")
    public String androidTabletArticleFooterWidgetId;
}
