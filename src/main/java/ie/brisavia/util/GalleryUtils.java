/*
 * Builds an article's expanded gallery from its inline images plus each one's related images. They
 * are merged into one list in which "picture" entries come before numbered positions and images
 * similar to an existing entry are left out. Both public methods feed addImageInList, which
 * changes the target list in place. An exception while walking the images ends the build early,
 * and the images gathered so far are returned.
 */
package ie.brisavia.util;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;

import java.util.ArrayList;

public class GalleryUtils {
    /**
     * Private constructor
     */
    private GalleryUtils() {
    }

    /**
     * Adds an image in a list, ordered by position, unless a similar image is already there.
     *
     * @param image The image to add
     * @param list  The list
     */
    private static void addImageInList(CaptionedImage image, ArrayList<CaptionedImage> list) {
        for (int j = 0; j < list.size(); j++) {
            CaptionedImage img = list.get(j);
            if (image.isSimilar(img)) {
                return;
            }

            // Existing "picture" entries are passed over, so a new image always lands after them;
            // a new "picture" image goes just before the first numbered entry.
            if (!"picture".equals(img.getPosition())) {
                if ("picture".equals(image.getPosition())) {
                    list.add(j, image);
                    return;
                }

                try {
                    int pos = Integer.parseInt(image.getPosition());
                    int oldPos = Integer.parseInt(img.getPosition());

                    // For example, positions [picture, 2, 5] plus 3: the picture is skipped, 3 is
                    // not below 2 but is below 5, giving [picture, 2, 3, 5].
                    if (pos < oldPos) {
                        list.add(j, image);
                        return;
                    }

                } catch (Exception ignored) {
                    // When a position other than "picture" is not a number on either image, the
                    // new image is dropped without being added.
                    return;
                }
            }
        }

        list.add(image);
    }

    public static void addImagesInList(ArrayList<CaptionedImage> images, ArrayList<CaptionedImage> expandedGallery) {
        for (CaptionedImage image : images) {
            addImageInList(image, expandedGallery);
        }
    }

    public static ArrayList<CaptionedImage> createExpandedGallery(Article article) {
        ArrayList<CaptionedImage> inlineImages = ArticleUtils.findInlineImages(article);
        ArrayList<CaptionedImage> expandedGallery = new ArrayList<CaptionedImage>();

        try {
            for (CaptionedImage image : inlineImages) {
                addImageInList(image, expandedGallery);

                for (CaptionedImage related : image.getRelatedImages()) {
                    addImageInList(related, expandedGallery);
                }
            }
        } catch (Exception ignored) {
        }
        return expandedGallery;
    }
}
