/*
 * TypedContent is the abstract base for content items that Jackson maps from JSON. Each item
 * carries an id and a type string. Subclasses implement the Parcelable methods and read and write
 * these protected fields themselves. The TYPE_ constants hold the type strings this code names.
 */
package ie.brisavia.model.article;

import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public abstract class TypedContent implements Parcelable {

    public static final String TYPE_NEWS = "news";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_PODCAST = "podcast";
    public static final String TYPE_GALLERY = "gallery";
    public static final String TYPE_PICTURE = "picture";
    public static final String TYPE_POLL = "poll";
    public static final String TYPE_HTML = "html";
    public static final String TYPE_TEASER = "teaser";
    public static final String TYPE_SOCIAL_EMBED = "socialembed";
    public static final String TYPE_COMMENTS_COLLECTION = "commentscollection";
    public static final String TYPE_SOUNDCLOUD = "soundcloud";
    public static final String TYPE_CODE = "code";

    /**
     * Fields are protected so that subclass Parcel constructors, such as Related's, can assign
     * them directly.
     */
    @JsonProperty("id")
    protected String id;

    @JsonProperty("type")
    protected String type;

    public String getId() {
        return id;
    }

    public String getType() {
        // A null type is reported as "", so Related.writeToParcel always writes a non-null type.
        return type != null ? type : "";
    }

    public void setType(String type) {
        this.type = type;
    }

}
