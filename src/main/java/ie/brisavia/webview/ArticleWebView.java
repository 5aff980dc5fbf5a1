/*
 * Base WebView for article pages. It routes in-page links and sends other URLs or intent links to
 * outside apps. manageInternalLinks accepts a bridge URL or links to the site's
 * /independent-digital/ path, and dispatches them by keyword to gallery, image or connectivity
 * handling. Parsed image data goes to an optional GalleryHandler. Subclasses set bridge, tag,
 * article and section, and decide what to do with each InternalUrlResult.
 */
package ie.brisavia.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.Toast;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.captionedimage.CaptionedImages;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

public abstract class ArticleWebView extends OptimizedWebView {
    public static final String CHAR_CODE_UTF_8 = "UTF-8";
    public static final String CONTENT_TYPE_HTML = "text/html";

    protected Bridge bridge;
    protected String tag;

    protected String sectionName;

    protected boolean isRelatedArticle;

    protected Article article;

    /**
     * Each call site checks for null, so with no handler, matching links are still reported as
     * MANAGED but nothing opens.
     */
    private GalleryHandler galleryHandler = null;

    public ArticleWebView(Context context) {
        super(context);
    }

    public ArticleWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArticleWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public void setIsRelatedArticle(boolean isRelatedArticle) {
        this.isRelatedArticle = isRelatedArticle;
    }

    public void setArticle(Article article) {
        this.article = article;
    }

    @Override
    public int getContentHeight() {
        // Returns the scroll range in view pixels rather than WebView's default, which is measured
        // in CSS pixels.
        return computeVerticalScrollRange();
    }
    
	public void setGalleryHandler(GalleryHandler galleryHandler) {
		this.galleryHandler = galleryHandler;
	}

    /**
     * TextUtils.isEmpty covers a null pattern. When it returns true, the error message has already
     * been broadcast under tag.
     */
    public boolean willDisplayErrorDialogIfInvalidTemplatesOrPagePattern(String pagePattern, ArrayList<Snippet> templates) {
        if (TextUtils.isEmpty(pagePattern) || Utils.isArrayListEmpty(templates)) {
            LocalBroadcastUtils.showMessage(
                    getContext(),
                    tag,
                    getContext().getString(R.string.message_generic_error),
                    getContext().getString(R.string.message_error)
            );
            return true;
        }
        return false;
    }

    /**
     * Without a bridge, every URL, including the read-more link, is NOT_MANAGED.
     */
    protected InternalUrlResult manageInternalLinks(String url) {
        InternalUrlResult ret;
        if (bridge != null) {
            if (url.equals("independent://readmore")) {
                bridge.onReadMoreClicked();
                return InternalUrlResult.MANAGED;
            } else {
                try {
                    Uri uri = Uri.parse(url);
                    if (uri.getHost().endsWith("sundayworld.com") && uri.getPath().startsWith("/independent-digital/")) {

                        // Keywords are matched against the whole URL string, query included, and
                        // the first match in this order wins.
                        if (url.contains("openGallery")) {
                            openGalleryWithDataFromUri(uri);
                            ret = InternalUrlResult.MANAGED;
                        } else if (url.contains("openInlineGallery")) {
                            ret = openInlineGalleryFromUri(uri);
                        } else if (url.contains("openImage")) {
                            ret = openImageFromUri(uri);
                        } else if (url.contains("checkConnection") && "videoThumbnail".equals(uri.getQueryParameter("anchorType"))) {
                            if (!Utils.isConnected(getContext())) {
                                LocalBroadcastUtils.showMessage(
                                        getContext(),
                                        tag,
                                        getResources().getString(R.string.message_network_not_available),
                                        getResources().getString(R.string.message_error)
                                );
                            }

                            // Consumed whether online or not; when offline, the network message is
                            // shown first.
                            ret = InternalUrlResult.MANAGED;
                        } else {
                            ret = InternalUrlResult.NOT_MANAGED;
                        }

                        return ret;
                    } else {
                        return InternalUrlResult.NOT_MANAGED;
                    }
                } catch (Exception ex) {
                    return InternalUrlResult.NOT_MANAGED;
                }
            }
        } else {
            return InternalUrlResult.NOT_MANAGED;
        }
    }

    /**
     * ERROR is returned only when a link matched but its JSON data could not be turned into
     * images.
     */
    enum InternalUrlResult {
        MANAGED, NOT_MANAGED, ERROR
    }

    private InternalUrlResult openImageFromUri(Uri uri) {
        // Expects imageObject to hold a JSON CaptionedImage. A null result or an IOException gives
        // ERROR.
        String imageName = uri.getQueryParameter("articleTitle");
        String imageJSONData = uri.getQueryParameter("imageObject");
        try {
            CaptionedImage captionedImage = JSONUtils.convertToObject(imageJSONData, CaptionedImage.class);
            if (captionedImage != null) {
                if (galleryHandler != null) {
                    galleryHandler.openImage(captionedImage);
                }

                return InternalUrlResult.MANAGED;
            } else {
                return InternalUrlResult.ERROR;
            }
        } catch (IOException e) {
            return InternalUrlResult.ERROR;
        }
    }

	private void openGalleryWithDataFromUri(Uri uri) {
		try {
			String galleryIndex = uri.getQueryParameter("galleryIndex");
			// A missing or non-numeric galleryIndex also throws NumberFormatException, since
			// parseInt rejects null. Example: galleryIndex=3 opens media gallery 3;
			// galleryIndex=abc with galleryId= g1 opens gallery "g1".
			int selGalleryIndex = Integer.parseInt(galleryIndex);
			if (galleryHandler != null) {
				galleryHandler.openMediaGallery(selGalleryIndex);
			}
		} catch (NumberFormatException nfe) {
			// With no galleryId either, trim throws NullPointerException, which reaches
			// manageInternalLinks' catch and yields NOT_MANAGED.
			String galleryId = uri.getQueryParameter("galleryId").trim();
			if (galleryHandler != null && !galleryId.isEmpty()) {
				galleryHandler.openGallery(galleryId);
			}
		}
	}

    private InternalUrlResult openInlineGalleryFromUri(Uri uri) {
        String imageName = uri.getQueryParameter("image");
        String imagesJSONData = uri.getQueryParameter("relatedImages");
        try {
            CaptionedImages captionedImages = JSONUtils.convertToObject(imagesJSONData, CaptionedImages.class);
            // An empty image list counts as ERROR, just like unparsable JSON.
            if (captionedImages != null && !Utils.isArrayListEmpty(captionedImages.getImages())) {
                if (galleryHandler != null) {
                    // The image parameter names which of the related images to show first.
                    galleryHandler.openInlineGallery(imageName, captionedImages.getImages());
                }

                return InternalUrlResult.MANAGED;
            } else {
                return InternalUrlResult.ERROR;
            }
        } catch (IOException e) {
            return InternalUrlResult.ERROR;
        }
    }

	public void markArticleAsBookmarked() {
        // The script runs 500 ms later on the UI thread. It only swaps CSS classes on the two
        // bookmark elements; if they are missing, the script fails inside the page with no effect
        // on the Java side.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("document.getElementById('bookmarkStatusDiv').className = \"shareOption optionBookmark divBookmarked\";" +
                        "document.getElementById('bookmarkStatusIcon').className = \"shareIcon iconBookmarked\";", null);
            }
        }, 500);
    }

    public void markArticleAsNotBookmarked() {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript("document.getElementById('bookmarkStatusDiv').className = \"shareOption optionBookmark\";" +
                        "document.getElementById('bookmarkStatusIcon').className = \"shareIcon bookmarkIcon\";", null);
            }
        }, 500);
    }

    protected void openInDefaultDeviceBrowser(String targetUrl) {
        if (targetUrl.startsWith("intent://")) {
            handleIntentUrl(targetUrl);
        } else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Needed because getContext() may not be an Activity, and starting an activity
                // from such a context requires a new task. Failures such as no matching app are
                // ignored.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(targetUrl));
                getContext().startActivity(intent);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    protected void handleIntentUrl(String targetUrl) {
        try {
            Intent intent = Intent.parseUri(targetUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            // Adding BROWSABLE and clearing component and selector leave only activities that
            // accept browsable implicit intents as targets.
            intent.setSelector(null);
            // Verify that the intent will resolve to an activity
            if (Utils.canHandleIntent(intent, getContext())) {
                getContext().startActivity(intent);
            } else {
                //if no app can handle the embedded content
                String toastTextNoApp;
                // The package is compared case-insensitively, and that one package gets its own
                // message.
                if (intent.getPackage() != null && intent.getPackage().toLowerCase().equals("com.soundcloud.android")) {
                    toastTextNoApp = getContext().getString(R.string.no_soundcloud_app_to_handle_intent);
                } else {
                    toastTextNoApp = getContext().getString(R.string.no_app_to_handle_intent);
                }
                Toast.makeText(getContext(), toastTextNoApp, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            //do not open anything
        }
    }

    /**
     * Callbacks for the gallery links parsed above, set through setGalleryHandler.
     */
    public interface GalleryHandler {
		
		public void openGallery(String galleryId);

		public void openMediaGallery(int selGalleryIndex);
		
		public void openInlineGallery(String selectedImageName, ArrayList<CaptionedImage> captionedImages);
		
		public void openImage(CaptionedImage captionedImage);

    }
    
}
