/*
 * CaptionedImage describes an image by URL, caption, position string, height and width, with an
 * in-memory list of related images. Jackson maps the five annotated fields, while relatedImages is
 * filled only through addRelatedImage or setRelatedImages. equals combines a URL match from
 * isSimilar with position, caption, size and an element-by-element comparison of the related
 * lists. The parcel holds only the five scalar fields, so related images come back empty.
 * removeHeightFromUrlAndUpscale rewrites the stored URL in place.
 */
package ie.brisavia.model.captionedimage;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.model.article.TypedContent;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.GalleryItem;

import java.util.ArrayList;
import java.util.Objects;

public class CaptionedImage implements Parcelable, GalleryItem {

    @JsonProperty("url")
    protected String url;

    @JsonProperty("caption")
    protected String caption;

    @JsonProperty("position")
    protected String position;

    @JsonProperty("height")
    protected int height;

    @JsonProperty("width")
    protected int width;

    /**
     * Neither JSON-mapped nor parcelled, this list starts out empty. addRelatedImage therefore
     * works without setup unless setRelatedImages has replaced the list with null.
     */
    private ArrayList<CaptionedImage> relatedImages = new ArrayList<>();

    public CaptionedImage() {}

    public CaptionedImage(String url, String caption, int height, int width) {
        this.url = url;
        this.caption = caption;
        this.relatedImages = new ArrayList<>();
        this.height = height;
        this.width = width;
    }

    public CaptionedImage(String url, String caption, String position, int height, int width) {
        this.url = url;
        this.caption = caption;
        this.position = position;
        this.relatedImages = new ArrayList<>();
        this.height = height;
        this.width = width;
    }

    /**
     * CaptionedGallery overrides this to return "gallery".
     */
    public String getContentType() {
        return TypedContent.TYPE_PICTURE;
    }

    @Override
    public boolean equals(Object obj) {
        // Because this uses instanceof, a CaptionedGallery can equal a plain CaptionedImage when
        // all the compared fields match.
        if (!(obj instanceof CaptionedImage)) {
            return false;
        }
        CaptionedImage image = ((CaptionedImage) obj);
        // The URL is checked first through isSimilar, then position, related images, caption,
        // height and width.
        return isSimilar(image) && Objects.equals(getPosition(), image.getPosition()) && checkRelatedImages(image.getRelatedImages()) && Objects.equals(getCaption(), image.getCaption()) && height == image.height && width == image.width;
    }

    public boolean isSimilar(CaptionedImage captionedImage) {
        // Compares the normalised URLs from getUrl, so "a b.jpg" and "a+b.jpg" count as similar.
        return getUrl().equals(captionedImage.getUrl());
    }

    private boolean checkRelatedImages(ArrayList<CaptionedImage> relatedImages) {
        // Fails fast when exactly one list is empty or the sizes differ. For example, 2 related
        // images against 3 returns false here.
        if(!Utils.isArrayListEmpty(this.relatedImages) && Utils.isArrayListEmpty(relatedImages) || Utils.isArrayListEmpty(this.relatedImages) && !Utils.isArrayListEmpty(relatedImages) ||this.relatedImages.size() != relatedImages.size()) {
            return false;
        }

        // Compares in list order using each image's equals, recursing into nested related images.
        // The same images in a different order compare unequal.
        for(int i = 0; i < this.relatedImages.size(); i ++) {
            if(!this.relatedImages.get(i).equals(relatedImages.get(i))) {
                return false;
            }
        }

        return true;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public ArrayList<CaptionedImage> getRelatedImages() {
        return relatedImages;
    }

    public void setRelatedImages(ArrayList<CaptionedImage> relatedImages) {
        this.relatedImages = relatedImages;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getUrl() {
        // Spaces are replaced with '+' only when read; the stored field keeps the raw value until
        // setUrl writes the converted one back.
        return url.replace(" ", "+");
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void addRelatedImage(CaptionedImage relatedImage) {
        relatedImages.add(relatedImage);
    }

    // Removes height from Url and sets the image to a higher resolution
    public void removeHeightFromUrlAndUpscale() {
        String fixedUrl = getUrl();
        // Example: ".../w300h200-2x.jpg" becomes ".../w300-2x.jpg" after the first replacement and
        // ".../w320-2x.jpg" after the second. The stored URL also ends up with its spaces already
        // turned into '+'.
        fixedUrl = fixedUrl.replaceAll("h[\\d]+?-2x", "-2x");
        fixedUrl = fixedUrl.replaceAll("w300-2x", "w320-2x");
        setUrl(fixedUrl);
    }

    public ItemType getItemType() {
        return ItemType.CAPTIONED_IMAGE;
    }

    /**
     * Writes only the five scalar fields, in the order CaptionedImage(Parcel) reads them.
     * CaptionedGallery extends the same prefix.
     */
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.url);
        out.writeString(this.caption);
        out.writeString(this.position);
        out.writeInt(this.height);
        out.writeInt(this.width);
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Reads in writeToParcel order; relatedImages is left as the empty list from its field
     * initializer.
     */
    public CaptionedImage(Parcel in) {
        this.url = in.readString();
        this.caption = in.readString();
        this.position = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
    }

    public static final Parcelable.Creator<CaptionedImage> CREATOR = new Parcelable.Creator<CaptionedImage>() {
        public CaptionedImage[] newArray(int size) {
            return new CaptionedImage[size];
        }

        public CaptionedImage createFromParcel(Parcel in) {
            return new CaptionedImage(in);
        }
    };
}
