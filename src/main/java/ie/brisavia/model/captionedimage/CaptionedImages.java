/*
 * CaptionedImages is a Jackson wrapper that turns a JSON object's "images" array into a list of
 * CaptionedImage. The list is null until it is deserialised or set.
 */
package ie.brisavia.model.captionedimage;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CaptionedImages {
    @JsonProperty("images")
    private ArrayList<CaptionedImage> images;

    public ArrayList<CaptionedImage> getImages() {
        return images;
    }

    public void setImages(ArrayList<CaptionedImage> images) {
        this.images = images;
    }
}
