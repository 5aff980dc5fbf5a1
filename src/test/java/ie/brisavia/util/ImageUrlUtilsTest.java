/*
 * Checks ImageUrlUtils, which asks the image server for a size by rewriting the path segment after
 * AUTOCROP. Featured and main article images ask for a fixed w1240h1692 crop. Body images ask for
 * the screen width, and related thumbnails for a third of it. No width above 1240 is asked for.
 * The Robolectric qualifiers set the screen that each call reads through the application it is
 * given, and one test overrides them with a wider screen.
 */
package ie.brisavia.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import ie.brisavia.model.article.Related;
import ie.brisavia.model.article.Thumbnail;
import ie.brisavia.model.article.media.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Image sizes are asked of the image server through the path segment after AUTOCROP. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "w360dp-h640dp-mdpi")
public class ImageUrlUtilsTest {
    /**
     * The query string is there to show that it survives the rewrite.
     */
    private static final String URL = "https://img.example/pics/AUTOCROP/w620/photo-1.jpg?ts=2";

    private static Image image(String url) {
        return new Image(url, 620, 400, "", null, 0);
    }

    @Test
    public void replacesOnlyTheSegmentAfterAutocrop() {
        // Only the w620 segment changes; the file name and ?ts=2 stay as they were.
        assertEquals("https://img.example/pics/AUTOCROP/w1240/photo-1.jpg?ts=2",
                ImageUrlUtils.getImageUrlWithCropReplacement(URL, "w1240"));
        // Without AUTOCROP there is no segment to replace, so the URL comes back unchanged.
        assertEquals("https://img.example/pics/w620/photo.jpg",
                ImageUrlUtils.getImageUrlWithCropReplacement("https://img.example/pics/w620/photo.jpg", "w1240"));
        // When AUTOCROP is the last segment, nothing is appended to it.
        assertEquals("https://img.example/AUTOCROP", ImageUrlUtils.getImageUrlWithCropReplacement("https://img.example/AUTOCROP", "w1"));
        // A null URL gives an empty string rather than an exception.
        assertEquals("", ImageUrlUtils.getImageUrlWithCropReplacement(null, "w1240"));
    }

    @Test
    public void featuredAndMainImagesUseTheFeaturedCrop() {
        // The featured crop does not depend on the image's own values or on the screen.
        assertEquals("https://img.example/pics/AUTOCROP/w1240h1692/photo-1.jpg?ts=2", ImageUrlUtils.getFeaturedArticleImageUrl(image(URL)));
        // Passing true as the third argument selects the featured crop for the main image.
        assertEquals("https://img.example/pics/AUTOCROP/w1240h1692/photo-1.jpg?ts=2",
                ImageUrlUtils.getArticleAndGalleryImageUrl(image(URL), RuntimeEnvironment.getApplication(), true));
    }

    @Test
    public void bodyImagesFillTheScreenAndThumbnailsAThirdOfIt() {
        // Passing false sizes the image to the screen. At w360dp and mdpi this gives w360.
        assertEquals("https://img.example/pics/AUTOCROP/w360/photo-1.jpg?ts=2",
                ImageUrlUtils.getArticleAndGalleryImageUrl(image(URL), RuntimeEnvironment.getApplication(), false));
        Related related = new Related();
        related.setThumbnail(thumbnail(URL));
        // 360 / 3 = 120.
        assertEquals("https://img.example/pics/AUTOCROP/w120/photo-1.jpg?ts=2",
                ImageUrlUtils.getThumbnailUrlForRelatedArticle(related, RuntimeEnvironment.getApplication()));
    }

    @Test
    @Config(qualifiers = "w1600dp-h900dp-xhdpi")
    public void noImageIsAskedWiderThan1240() {
        // A 1600dp-wide screen is capped, so the request is for w1240.
        assertEquals("https://img.example/pics/AUTOCROP/w1240/photo-1.jpg?ts=2",
                ImageUrlUtils.getArticleAndGalleryImageUrl(image(URL), RuntimeEnvironment.getApplication(), false));
    }

    private static Thumbnail thumbnail(String url) {
        try {
            // Parsing can throw a checked exception. Wrapping it in AssertionError lets the helper
            // be called without a throws clause and still fail the test.
            return JSONUtils.convertToObject("{\"url\":\"" + url + "\"}", Thumbnail.class);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
