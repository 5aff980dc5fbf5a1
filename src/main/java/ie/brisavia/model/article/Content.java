/*
 * A single piece of article content, such as a picture or video, read from JSON, with id and type
 * inherited from TypedContent. Text getters turn null into an empty string. Thumbnails are nested
 * Content objects, and versions are a list of Version. The object survives a Parcel round trip
 * through writeToParcel and the private constructor, which must keep the same field order.
 */
package ie.brisavia.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.util.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class Content extends TypedContent {
    /**
     * Also used when unparceling nested thumbnails, since those are Content too.
     */
    public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }

        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }
    };

    @JsonProperty("headline")
    private String headline;

    @JsonProperty("caption")
    private String caption;

    @JsonProperty("alttext")
    private String altText;

    @JsonProperty("copyright")
    private String copyright;

    @JsonProperty("description")
    private String description;

    @JsonProperty("totalImages")
    private int totalImages;

    /**
     * Each thumbnail is itself a Content, so parceling recurses through this class.
     */
    @JsonProperty("thumbnails")
    private ArrayList<Content> thumbnails;

    @JsonProperty("versions")
    private ArrayList<Version> versions;

    @JsonProperty("html")
    private String html;

    public Content() {
    }

    /**
     * Returning an empty string spares callers null checks. The text getters below follow the same
     * rule.
     */
    public String getHeadline() {
        return headline != null ? headline : "";
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getCaption() {
        return caption != null ? caption : "";
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getAltText() {
        return altText != null ? altText : "";
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public String getCopyright() {
        return copyright != null ? copyright : "";
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Content> getThumbnails() {
        return thumbnails;
    }

    public void setThumbnails(ArrayList<Content> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public ArrayList<Version> getVersions() {
        return versions;
    }

    public void setVersions(ArrayList<Version> versions) {
        this.versions = versions;
    }

    public String getHtml() {
        return html != null ? html : "";
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(int totalImages) {
        this.totalImages = totalImages;
    }

    /**
     * Only checks that thumbnails is non-empty; it does not look at type.
     */
    public boolean hasVideoThumbnails() {
        return !Utils.isArrayListEmpty(thumbnails);
    }

    /**
     * Compares the inherited type string exactly, so a differently cased value does not match.
     */
    public boolean isTypePicture() {
        return type != null && type.equals("picture");
    }

    public boolean isTypeVideo() {
        return type != null && type.equals("video");
    }

    /**
     * Compares text through the getters, so null and an empty string count as equal. The id and
     * type inherited from TypedContent are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Content content = (Content) o;
        return totalImages == content.totalImages &&
                Objects.equals(getHeadline(), content.getHeadline()) &&
                Objects.equals(getCaption(), content.getCaption()) &&
                Objects.equals(getAltText(), content.getAltText()) &&
                Objects.equals(getCopyright(), content.getCopyright()) &&
                Objects.equals(getDescription(), content.getDescription()) &&
                Objects.equals(thumbnails, content.thumbnails) &&
                Objects.equals(versions, content.versions) &&
                Objects.equals(getHtml(), content.getHtml());
    }

    @Override
    public int hashCode() {
        return Objects.hash(headline, totalImages, caption, altText, copyright, description, thumbnails, versions, html);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must match the private constructor. Text is written through the
        // getters, so a null headline comes back as an empty string.
        dest.writeString(id);
        dest.writeString(getType());
        dest.writeString(getHeadline());
        dest.writeInt(totalImages);
        dest.writeString(getCaption());
        dest.writeString(getAltText());
        dest.writeString(getCopyright());
        dest.writeString(getDescription());
        // The count tells the reader whether a list follows. A null list and an empty list both
        // write 0 and both read back as null.
        dest.writeInt(!Utils.isArrayListEmpty(thumbnails) ? thumbnails.size() : 0);
        if (!Utils.isArrayListEmpty(thumbnails)) {
            dest.writeTypedList(thumbnails);
        }
        dest.writeInt(!Utils.isArrayListEmpty(versions) ? versions.size() : 0);
        if (!Utils.isArrayListEmpty(versions)) {
            dest.writeTypedList(versions);
        }
        dest.writeString(getHtml());
    }

    private Content(Parcel in) {
        this.id = in.readString();
        this.type = in.readString();
        this.headline = in.readString();
        this.totalImages = in.readInt();
        this.caption = in.readString();
        this.altText = in.readString();
        this.copyright = in.readString();
        this.description = in.readString();

        // When the count is zero, thumbnails stays null, matching an empty or null list on the
        // writing side.
        int thumbnailsSize = in.readInt();
        if (thumbnailsSize > 0) {
            thumbnails = new ArrayList<>(thumbnailsSize);
            in.readTypedList(thumbnails, Content.CREATOR);
        }

        int versionsSize = in.readInt();
        if (versionsSize > 0) {
            versions = new ArrayList<>(versionsSize);
            in.readTypedList(versions, Version.CREATOR);
        }

        this.html = in.readString();
    }
}
