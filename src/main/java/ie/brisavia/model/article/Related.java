/*
 * Related is a related-content entry that Jackson fills from JSON and that Android can pass around
 * as a Parcelable. JSON supplies a headline, an inline position, a sidebar flag, a thumbnail, a
 * home section name and an article type, on top of the id and type from TypedContent. The parcel
 * carries only id, type, headline, inline position and the sidebar flag. So after a parcel round
 * trip, thumbnail comes back null and homeSectionName and articleType come back as "". The
 * headline and position getters turn null into "", and both equals and writeToParcel go through
 * those getters.
 */
package ie.brisavia.model.article;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public class Related extends TypedContent {

    public static final String INLINE_POSITION_NONE = "none";
    @JsonProperty("headline")
    private String headline;

    @JsonProperty("inlinePosition")
    private String inlinePosition;

    @JsonProperty("useInSidebar")
    private boolean useInSidebar;

    @JsonProperty("thumbnail")
    private Thumbnail thumbnail;

    @JsonProperty("homeSectionName")
    private String homeSectionName = "";

    @JsonProperty("articleType")
    private String articleType = "";

    public Related() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, and a byte of 1 becomes true.
     * Thumbnail is not read, so it stays null; homeSectionName and articleType keep their ""
     * initial values.
     */
    private Related(Parcel in) {
        id = in.readString();
        type = in.readString();
        headline = in.readString();
        inlinePosition = in.readString();
        useInSidebar = in.readByte() == 1;
    }

    public Thumbnail getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(Thumbnail thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getHeadline() {
        // A missing headline is reported as "", so callers, equals and writeToParcel never see
        // null from here.
        return headline != null ? headline : "";
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getInlinePosition() {
        return inlinePosition != null ? inlinePosition : "";
    }

    public void setInlinePosition(String inlinePosition) {
        this.inlinePosition = inlinePosition;
    }

    public boolean isUseInSidebar() {
        return useInSidebar;
    }

    public void setUseInSidebar(boolean useInSidebar) {
        this.useInSidebar = useInSidebar;
    }

    public String getHomeSectionName() {
        return homeSectionName;
    }

    public String getArticleType() {
        return articleType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Related related = (Related) o;
        // Equality ignores id and type. Headline and inline position are compared through the
        // getters, so a null field and an "" field count as equal.
        return useInSidebar == related.useInSidebar &&
                Objects.equals(getHeadline(), related.getHeadline()) &&
                Objects.equals(getInlinePosition(), related.getInlinePosition()) &&
                Objects.equals(thumbnail, related.thumbnail) &&
                Objects.equals(homeSectionName, related.homeSectionName) &&
                Objects.equals(articleType, related.articleType);
    }

    @Override
    public int hashCode() {
        // Hashes the same six properties that equals compares.
        return Objects.hash(headline, inlinePosition, useInSidebar, thumbnail, homeSectionName, articleType);
    }

    public static final Parcelable.Creator<Related> CREATOR = new Parcelable.Creator<Related>() {
        public Related createFromParcel(Parcel in) {
            return new Related(in);
        }

        public Related[] newArray(int size) {
            return new Related[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the private Parcel constructor, or every later read shifts. The
        // getters make null type, headline and position travel as "".
        out.writeString(id);
        out.writeString(getType());
        out.writeString(getHeadline());
        out.writeString(getInlinePosition());
        out.writeByte((byte) (useInSidebar ? 1 : 0));
    }
}
