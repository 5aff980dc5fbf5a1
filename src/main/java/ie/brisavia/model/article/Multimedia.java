/*
 * One multimedia block of an article, holding an alignment, a position and a list of Content, read
 * from JSON and passed along as a Parcelable. The string getters turn null into an empty string,
 * and both equals and parceling go through them.
 */
package ie.brisavia.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.util.Utils;

import java.util.ArrayList;
import java.util.Objects;

public class Multimedia implements Parcelable {

    /**
     * Compared exactly in isPositionPicture, so other casing does not count as a picture.
     */
    public static final String POSITION_PICTURE = "picture";

    public static final Creator<Multimedia> CREATOR = new Creator<Multimedia>() {
        @Override
        public Multimedia createFromParcel(Parcel in) {
            return new Multimedia(in);
        }

        @Override
        public Multimedia[] newArray(int size) {
            return new Multimedia[size];
        }
    };

    @JsonProperty("alignment")
    private String alignment;

    @JsonProperty("position")
    private String position;

    @JsonProperty("content")
    private ArrayList<Content> contents;

    public Multimedia() {
    }

    /**
     * Private, so only equals and writeToParcel read the alignment.
     */
    private String getAlignment() {
        return alignment != null ? alignment : "";
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getPosition() {
        return position != null ? position : "";
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public ArrayList<Content> getContents() {
        return contents;
    }

    public void setContents(ArrayList<Content> contents) {
        this.contents = contents;
    }

    /**
     * True only when contents is non-null and non-empty.
     */
    public boolean hasContent() {
        return !Utils.isArrayListEmpty(contents);
    }

    public boolean isPositionPicture() {
        return getPosition().equals(POSITION_PICTURE);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Multimedia that = (Multimedia) o;
        return Objects.equals(getAlignment(), that.getAlignment()) &&
                Objects.equals(getPosition(), that.getPosition()) &&
                Objects.equals(contents, that.contents);
    }

    @Override
    public int hashCode() {
        return Objects.hash(alignment, position, contents);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the private constructor reads. A null alignment or position comes
        // back as an empty string.
        dest.writeString(getAlignment());
        dest.writeString(getPosition());

        // Both a null and an empty contents list write 0, so both read back as null.
        dest.writeInt(!Utils.isArrayListEmpty(contents) ? contents.size() : 0);
        if (!Utils.isArrayListEmpty(contents)) {
            dest.writeTypedList(contents);
        }
    }

    private Multimedia(Parcel in) {
        this.alignment = in.readString();
        this.position = in.readString();

        int size = in.readInt();
        if (size > 0) {
            contents = new ArrayList<>(size);
            // Each item is rebuilt through Content.CREATOR, which also restores that item's nested
            // thumbnails and versions.
            in.readTypedList(contents, Content.CREATOR);
        }
    }
}
