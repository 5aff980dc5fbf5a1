/*
 * CaptionedGallery is a gallery entry: a CaptionedImage plus its own id and a total image count.
 * It reports "gallery" as its content type. Its parcel layout is the five base image fields
 * followed by id and then totalImages, and the Parcel constructor reads them back in the same
 * order. Related images are not parcelled.
 */
package ie.brisavia.model.captionedimage;

import android.os.Parcel;
import android.os.Parcelable;

public class CaptionedGallery extends CaptionedImage {

    private int totalImages;
    /**
     * The gallery's own id; the base CaptionedImage has no id field.
     */
    private String id;

    public CaptionedGallery(String id, String url, String caption, String position, int totalImages, int height, int width) {
        super(url, caption, position, height, width);
        this.id = id;
        this.totalImages = totalImages;
    }

    public String getId() {
        return this.id;
    }

    public int getTotalImages() {
        return totalImages;
    }

    public void setTotalImages(int totalImages) {
        this.totalImages = totalImages;
    }

    @Override
    public String getContentType() {
        // The same string as TypedContent.TYPE_GALLERY, overriding the base "picture" type.
        return "gallery";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes the base-class prefix in the same order as CaptionedImage.writeToParcel, then id
        // and count. CaptionedGallery(Parcel) must read in this exact order.
        out.writeString(this.url);
        out.writeString(this.caption);
        out.writeString(this.position);
        out.writeInt(this.height);
        out.writeInt(this.width);
        out.writeString(this.id);
        out.writeInt(this.totalImages);
    }

    public CaptionedGallery() {}

    /**
     * Sets the inherited fields itself rather than calling CaptionedImage(Parcel). relatedImages
     * keeps the empty list from its field initializer.
     */
    public CaptionedGallery(Parcel in) {
        this.url = in.readString();
        this.caption = in.readString();
        this.position = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.id = in.readString();
        this.totalImages = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<CaptionedGallery> CREATOR = new Parcelable.Creator<CaptionedGallery>() {
        public CaptionedGallery[] newArray(int size) {return new CaptionedGallery[size]; }
        public CaptionedGallery createFromParcel(Parcel in) {return new CaptionedGallery(in);}
    };
}
