/*
 * Describes one media rendition. Jackson fills the four fields from the feed keys, and the
 * Parcelable methods copy them through CREATOR and the private Parcel constructor. writeToParcel
 * and that constructor must use the same order and types, or the fields come back shifted.
 */
package ie.brisavia.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * One rendition of a legacy content item: its source URL and pixel size, and for a video its
 * duration as the feed gives it.
 */
public class Version implements Parcelable {

    @JsonProperty("src")
    private String src;

    @JsonProperty("width")
    private int width;

    @JsonProperty("height")
    private int height;

    @JsonProperty("videoDuration")
    private String videoDuration;

    public Version() {
    }

    /**
     * The read order must match writeToParcel: src, width, height, videoDuration.
     */
    private Version(Parcel in) {
        src = in.readString();
        width = in.readInt();
        height = in.readInt();
        // Either string may be null, since Parcel's writeString and readString carry null as null.
        videoDuration = in.readString();
    }

    public String getSrc() {
        return src;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getVideoDuration() {
        return videoDuration;
    }

    /**
     * Android finds this static field by name when unparcelling; newArray only allocates, so its
     * elements stay null.
     */
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 says the parcelled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(src);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(videoDuration);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Version version = (Version) o;
        // Ints are compared directly and strings through Objects.equals, so a null src or duration
        // on both sides counts as equal. hashCode uses the same four fields, so equal versions
        // hash alike.
        return width == version.width && height == version.height && Objects.equals(src, version.src)
                && Objects.equals(videoDuration, version.videoDuration);
    }

    @Override
    public int hashCode() {
        return Objects.hash(src, width, height, videoDuration);
    }
}
