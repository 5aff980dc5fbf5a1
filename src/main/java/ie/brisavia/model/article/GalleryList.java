/*
 * Builds gallery images lazily from a JSON list of articles. Only the first article is used: its
 * first inline image, followed by that image's related images, becomes the list. The result is
 * cached after the first call to getImages.
 */
package ie.brisavia.model.article;

import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.util.ArticleUtils;

import java.util.ArrayList;

public class GalleryList {

    @JsonProperty("articles")
    private ArrayList<Article> articles;

    private ArrayList<CaptionedImage> images = null;

    public ArrayList<CaptionedImage> getImages() {
        if (images == null) {
            getImagesFromArticle();
        }

        return images;
    }

    private void getImagesFromArticle() {
        // The list is set before checking the articles, so it stays empty, but cached, when there
        // are no articles or no inline images.
        images = new ArrayList<>();

        if (articles != null && articles.size() > 0) {
            ArrayList<CaptionedImage> articleImages = ArticleUtils.findInlineImages(articles.get(0));
            if (articleImages.size() > 0) {
                images.add(articleImages.get(0));
                images.addAll(articleImages.get(0).getRelatedImages());
            }
        }
    }
}
