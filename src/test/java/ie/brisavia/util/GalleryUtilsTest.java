/*
 * Checks GalleryUtils.addImagesInList, which merges each batch of captioned images into one
 * running gallery list. Images at position "picture" are kept ahead of numbered ones, and numbered
 * ones are kept in ascending order. Images with the same position keep the order in which they
 * arrived, across calls as well. An image whose URL is already in the list, or whose position is
 * not a number, is dropped. The helpers build a batch with predictable URLs and read the positions
 * back.
 */
package ie.brisavia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ie.brisavia.model.captionedimage.CaptionedImage;

/** How a gallery fetched in parts is put in order: "picture" images first, then by numeric position. */
@RunWith(RobolectricTestRunner.class)
public class GalleryUtilsTest {

    @Test
    public void picturesComeFirstThenNumberedPositionsInAscendingOrder() {
        ArrayList<CaptionedImage> gallery = new ArrayList<>();
        // Batch x gives x0 at 7, x1 at picture, x2 at 3 and x3 at 5.
        GalleryUtils.addImagesInList(images("x", "7", "picture", "3", "5"), gallery);
        // Batch y gives y0 at picture and y1 at 3, so each of its images ties with one already in
        // the list.
        GalleryUtils.addImagesInList(images("y", "picture", "3"), gallery);
        assertEquals(Arrays.asList("picture", "picture", "3", "3", "5", "7"), positions(gallery));
        // Equal positions keep their arrival order.
        assertEquals("y0.png", gallery.get(1).getUrl());
        // Both index 2 and index 3 hold position 3. x2 came in the first call, so it comes before
        // y1.
        assertEquals("x2.png", gallery.get(2).getUrl());
        assertEquals("y1.png", gallery.get(3).getUrl());
    }

    @Test
    public void anImageAlreadyThereOrWithANonNumericPositionIsDropped() {
        ArrayList<CaptionedImage> gallery = new ArrayList<>();
        GalleryUtils.addImagesInList(images("a", "2", "9"), gallery);
        ArrayList<CaptionedImage> more = new ArrayList<>();
        // a0.png is already in the gallery, so this image is dropped, even with a new caption and
        // a valid position "1".
        more.add(new CaptionedImage("a0.png", "again", "1", 40, 60));
        // "top" is not a number, so this image is dropped.
        more.add(new CaptionedImage("b.png", "odd", "top", 40, 60));
        GalleryUtils.addImagesInList(more, gallery);
        assertEquals(Arrays.asList("2", "9"), positions(gallery));
    }

    /** Images name0.png, name1.png, ... at the given positions. */
    private static ArrayList<CaptionedImage> images(String name, String... positions) {
        // The URL of each image is name + index + ".png", which lets tests find a particular image
        // by its URL.
        ArrayList<CaptionedImage> images = new ArrayList<>();
        for (int i = 0; i < positions.length; i++) {
            images.add(new CaptionedImage(name + i + ".png", "caption " + i, positions[i], 40, 60));
        }
        return images;
    }

    private static List<String> positions(List<CaptionedImage> images) {
        List<String> positions = new ArrayList<>();
        for (CaptionedImage image : images) {
            positions.add(image.getPosition());
        }
        return positions;
    }
}
