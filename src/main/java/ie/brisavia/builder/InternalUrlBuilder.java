/*
 * Builds relative in-app route strings under the independent-digital/ prefix, each made of a path
 * and a query string built from the arguments. Only the image and inline-gallery routes URL-encode
 * their values; the other routes append their arguments as given.
 */
package ie.brisavia.builder;

import ie.brisavia.model.article.Article;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class InternalUrlBuilder {

    private InternalUrlBuilder() {
    }

    /**
     * Base64 text may contain +, / and =, which URL-encoding turns into %2B, %2F and %3D so they
     * survive in the query. UTF-8 is always available, so the empty-string fallback exists only to
     * satisfy the checked exception.
     */
    static String buildOpenImageUrl(String imageBase64, String articleTitle) {
        try {
            return "independent-digital/openImage/?imageObject=" + URLEncoder.encode(imageBase64, "UTF-8") + "&articleTitle=" + URLEncoder.encode(articleTitle, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }

    }

    /**
     * The gallery id is appended unencoded, so it must not contain &, # or spaces if it is to stay
     * a single query value.
     */
    static String buildOpenGalleryUrl(String galleryId) {
        return "independent-digital/openGallery/?galleryId=" + galleryId;
    }

    static String buildOpenInlineGalleryUrl(Article article, String imageUrl, String imagesJson) {
        try {
            // Both values are URL-encoded before being placed in the query.
            return "independent-digital/openInlineGallery/?image=" + URLEncoder.encode(imageUrl, "UTF-8") + "&relatedImages=" + URLEncoder.encode(imagesJson, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Shares the openGallery path with buildOpenGalleryUrl but sends an int under galleryIndex
     * instead of galleryId.
     */
    static String buildOpenMediaGalleryUrl(int galleryType) {
        return "independent-digital/openGallery/?galleryIndex=" + galleryType;
    }

    static String buildCheckConnectionUrl(String anchorType) {
        return "independent-digital/checkConnection/?anchorType=" + anchorType;

    }

}
