/*
 * Pulls display data out of a single article: a thumbnail URL, inline images with their related
 * images, a video thumbnail and duration, and its section id. It also filters articles by section,
 * matches an ad unit, and checks whether a dated flag is still inside its time window. Images are
 * found by walking the article's multimedia items and their content entries. For inline and
 * related images, a version exactly 600 wide is chosen from the first two versions. The section id
 * is the path of the article's home section URL, which filterBySection and extractAdUnitId match
 * against sections through SectionUtils.
 */
package ie.brisavia.util;

import android.net.Uri;
import android.text.TextUtils;

import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.Content;
import ie.brisavia.model.article.Multimedia;
import ie.brisavia.model.article.Version;
import ie.brisavia.model.captionedimage.CaptionedGallery;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.Section;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/**
 * Perform extraction and operations available only on one article.
 */
public class ArticleUtils {

    /**
     * The constructor is private so this class, which has only static methods, cannot be
     * instantiated.
     */
    private ArticleUtils() {
    }

    /**
     * Findes thumbnail src for article and extract it
     */
    public static String findThumbnailSrc(Article article) {
        // The teaser image's first version wins whenever its src is non-empty. Only that first
        // version is tried before falling back to the multimedia items.
        if (article.getTeaserImage() != null && !Utils.isArrayListEmpty(article.getTeaserImage().getVersions())) {

            Version version = article.getTeaserImage().getVersions().get(0);

            if (version != null && !TextUtils.isEmpty(version.getSrc())) {
                return article.getTeaserImage().getVersions().get(0).getSrc();
            }
        }


        ArrayList<Multimedia> multimedia = article.getMultimedia();
        String thumbSrc = null;

        if (!Utils.isArrayListEmpty(multimedia)) {
            // Only items for which isPositionPicture() and hasContent() hold are searched. A video
            // content returns at once with its first thumbnail's first version src, so it takes
            // precedence over any picture src already stored.
            for(Multimedia multiMediaItem : multimedia) {
                if(multiMediaItem.isPositionPicture() && multiMediaItem.hasContent()) {

                    for(Content contentItem : multiMediaItem.getContents()) {
                        if(contentItem != null) {
                            if(contentItem.isTypeVideo()) {
                                if(contentItem.hasVideoThumbnails()) {
                                    Content thumbContent = contentItem.getThumbnails().get(0);
                                    if(thumbContent.isTypePicture() && !Utils.isArrayListEmpty(thumbContent.getVersions())) {

                                        Version video = thumbContent.getVersions().get(0);

                                        if(!TextUtils.isEmpty(video.getSrc())) {
                                            return video.getSrc();
                                        }
                                    }
                                }
                            } else {
                                ArrayList<Version> contentVersions = contentItem.getVersions();

                                if(!Utils.isArrayListEmpty(contentVersions)) {
                                    Version version = contentVersions.get(0);
                                    if(!TextUtils.isEmpty(version.getSrc())) {

                                        thumbSrc = version.getSrc();
                                        // This break leaves only the current item's contents, so
                                        // later contents of the same item, videos included, are
                                        // skipped. Later items are still searched and overwrite
                                        // thumbSrc. For items [picture p1], [picture p2] the
                                        // result is p2's src; for [picture p1], [video v] it is
                                        // v's thumbnail. The result is null when nothing
                                        // qualifies.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

            }
        }

        return thumbSrc;
    }

    /**
     * Extract images for inline support
     */
    public static ArrayList<CaptionedImage> findInlineImages(Article article) {
        ArrayList<CaptionedImage> inlineImages = new ArrayList<>();
        ArrayList<Multimedia> articleMultimedia = article.getMultimedia();

        if (!Utils.isArrayListEmpty(articleMultimedia)) {

            // Each item yields at most one CaptionedImage, built from its first content and
            // aligned by the item's position. An item whose first content is not a usable picture
            // or gallery is skipped.
            for (Multimedia multiMediaItem : articleMultimedia) {
                if (!Utils.isArrayListEmpty(multiMediaItem.getContents())) {
                    Content contentItem = multiMediaItem.getContents().get(0);
                    String imageAlignment = multiMediaItem.getPosition();
                    CaptionedImage inlineItem = findImage(imageAlignment, contentItem);

                    if (inlineItem != null) {
                        if (multiMediaItem.getContents().size() > 1) {
                            for (int i = 1; i < multiMediaItem.getContents().size(); i++) {
                                // Any later video content discards the whole item, including
                                // related images already attached. For example, contents [picture
                                // a, picture b, video] give no image at all.
                                if ("video".equals(multiMediaItem.getContents().get(i).getType())) {
                                    inlineItem = null;
                                    break;
                                }

                                // Related images are attached only when the first content was a
                                // picture; for a gallery leader, later contents are only checked
                                // for videos. A later image that isSimilar to the leader is not
                                // added.
                                if ("picture".equals(inlineItem.getContentType())) {
                                    CaptionedImage additionalImage = findImage(imageAlignment, multiMediaItem.getContents().get(i));

                                    if (additionalImage != null && !additionalImage.isSimilar(inlineItem)) {
                                        inlineItem.addRelatedImage(additionalImage);
                                    }
                                }
                            }
                        }


                        if (inlineItem != null) {
                            inlineImages.add(inlineItem);
                        }
                    }
                }
            }
        }

        return inlineImages;
    }

    private static CaptionedImage findImage(String imageAlignment, Content contentItem) {
        String caption = null;
        ArrayList<Version> versions = null;

        if ("picture".equals(contentItem.getType()) || "gallery".equals(contentItem.getType())) {
            if (!Utils.isArrayListEmpty(contentItem.getVersions())) {
                caption = contentItem.getCaption();
                versions = contentItem.getVersions();
            }
        }

        // Only the first two versions are examined, and only an exact width of 600 is accepted,
        // with the first preferred. Widths [600, 300] use index 0, [300, 600] use index 1, and
        // [300, 1200, 600] give null.
        if (!Utils.isArrayListEmpty(versions)) {

            if (versions.get(0).getWidth() == 600) {
                return createCaptionedImage(versions.get(0), contentItem, caption, imageAlignment);
            } else if (versions.size() > 1 && versions.get(1) != null && versions.get(1).getWidth() == 600) {
                return createCaptionedImage(versions.get(1), contentItem, caption, imageAlignment);
            }
        }

        return null;
    }

    private static CaptionedImage createCaptionedImage(Version version, Content contentItem, String caption, String imageAlignment) {
        // findImage passes only picture or gallery content, so the non-picture branch builds a
        // CaptionedGallery. That object carries the content id as text and the gallery's total
        // image count.
        return "picture".equals(contentItem.getType()) ?
                new CaptionedImage(version.getSrc(), caption, imageAlignment, version.getHeight(), version.getWidth()) :
                new CaptionedGallery(contentItem.getId() + "", version.getSrc(), caption, imageAlignment, contentItem.getTotalImages(), version.getHeight(), version.getWidth());
    }

    private static String findRelationThumbnailUrl(ArrayList<Version> versions) {
        // Uses the same 600-width rule as findImage, but returns an empty string instead of null
        // when no version fits.
        String thumbnailUrl = "";

        if (!Utils.isArrayListEmpty(versions)) {
            if (versions.get(0).getWidth() == 600) {
                thumbnailUrl = versions.get(0).getSrc();
            } else if (versions.size() > 1 && versions.get(1) != null && versions.get(1).getWidth() == 600) {
                thumbnailUrl = versions.get(1).getSrc();
            }
        }

        return thumbnailUrl;
    }

    /**
     * Extract thumbnail for videos
     */
    public static String findVideoThumbnailUrl(ArrayList<Content> thumbnails) {
        String thumbnailUrl = "";

        // Only the first thumbnail content is used. When Utils.isArrayListEmpty reports the list
        // empty, the result is an empty string.
        if (!Utils.isArrayListEmpty(thumbnails)) {
            thumbnailUrl = findRelationThumbnailUrl(thumbnails.get(0).getVersions());
        }

        return thumbnailUrl;
    }

    /**
     * Extracts section id from section alias
     *
     * @param article Article used to extract section id from
     * @return Extracted section id from article
     */
    public static String extractSectionId(Article article) {
        String sectionId = "";

        if (article != null) {
            try {
                // The URI path, with one leading slash removed, becomes the id: "/news/world"
                // gives "news/world". Any exception while parsing or stripping is swallowed and
                // leaves the empty string, as does a null article.
                Uri uri = Uri.parse(article.getHomeSectionUrl());
                String originalSectionId = uri.getPath();
                sectionId = originalSectionId.startsWith("/") ? originalSectionId.substring(1) : originalSectionId;
            } catch (Exception ignored) {
            }
        }

        return sectionId;
    }

    /**
     * Filters articles by section.
     *
     * @param articles   Articles to filter out
     * @param searchedId Section Id used in filter
     * @param sections   Convinience field used in searching for nearest section
     * @return List of filtered articles
     */
    public static ArrayList<Article> filterBySection(ArrayList<Article> articles, String searchedId, ArrayList<Section> sections) {
        ArrayList<Article> filteredArticles = new ArrayList<>();

        for (Article article : articles) {
            String originalSectionId = extractSectionId(article);

            // An exact id match is kept directly. Otherwise the article is kept only if
            // SectionUtils.findNearestSection returns a section whose service name equals
            // searchedId. articles must not be null.
            if (originalSectionId.equals(searchedId)) {
                filteredArticles.add(article);
            } else {
                Section nearestSection = SectionUtils.findNearestSection(originalSectionId, sections);

                if (nearestSection != null && nearestSection.getServiceName().equals(searchedId)) {
                    filteredArticles.add(article);
                }
            }
        }

        return filteredArticles;
    }

    /**
     * Checks if flag should be visible
     *
     * @param articleDate       Raw date in ISO format
     * @param displayTimeWindow Display in minutes
     * @return Flag if should be displayed or not
     */
    public static boolean shouldDisplayFlag(String articleDate, int displayTimeWindow) {
        // A negative window turns off the time limit, so the flag shows even when there is no
        // date.
        if (displayTimeWindow < 0) return true;

        // A date of ten characters or fewer, or one DateUtils cannot parse, hides the flag. The
        // limit is inclusive, and a future date gives a negative difference, so it shows. With a
        // 30 minute window, an article 20 minutes old gives 1,200,000 ms against 1,800,000 ms and
        // is flagged, while one 31 minutes old is not. A zero window flags only dates that are not
        // in the past.
        if (!TextUtils.isEmpty(articleDate) && articleDate.length() > 10) {
            Date date = DateUtils.getDateFromString(articleDate);

            if (date != null) {
                long diff = new Date().getTime() - date.getTime();
                return diff <= TimeUnit.MINUTES.toMillis(displayTimeWindow);
            }
        }

        return false;
    }

    /**
     * Extracts ad unit id by section
     *
     * @param article The article used to retrieve ad unit id
     * @return Ad unit id
     */
    public static String extractAdUnitId(Article article, HashMap<String, String> sections) {
        String adUnitId = "";

        // With no section map the result is empty. Otherwise the lookup uses the id from
        // extractSectionId, which is itself empty for a null article or an unparseable URL.
        if (sections != null && sections.size() != 0) {
            adUnitId = SectionUtils.findNearestAdUnitId(extractSectionId(article), sections);
        }

        return adUnitId;
    }

    public static String getVideoDuration(Article article) {
        if (article.getMultimedia() != null) {
            // Unlike findThumbnailSrc, items are not filtered by position. The first video content
            // that has versions ends the search, while a video without versions is passed over and
            // the search continues. The result is null when there is no multimedia list or no such
            // video.
            for (Multimedia multiMediaItem : article.getMultimedia()) {
                if (multiMediaItem.hasContent()) {

                    for (Content contentItem : multiMediaItem.getContents()) {
                        if (contentItem.isTypeVideo()) {

                            // get the duration of the first version of the video
                            ArrayList<Version> contentTeaserImageVersions = contentItem.getVersions();
                            if (contentTeaserImageVersions != null && contentTeaserImageVersions.size() > 0) {
                                return contentTeaserImageVersions.get(0).getVideoDuration();
                            }
                        }
                    }
                }
            }
        }

        return null;
    }
}
