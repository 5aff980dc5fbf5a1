/*
 * Builds the Intent objects the app's screens use to open each other, send feedback mail, share
 * articles and broadcast settings changes, so callers never name target activities or extra keys
 * themselves. Every method is static, but the gallery and home-delivery builders also write the
 * chosen Article into a static field of the target activity, so that value is set when the intent
 * is built and replaced by the next such build. Feedback flows from createFeedbackIntent into the
 * private mail builder, which calls getNetworkType for the body. The registration-flow, terms,
 * terms-of-use and privacy builders return null when their configured URL is missing, so their
 * callers must handle a null intent.
 */
package ie.brisavia.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import ie.independent.sundayworld.R;
import ie.brisavia.DebugOptionsActivity;
import ie.brisavia.EPaperAccessActivity;
import ie.brisavia.FavouritesActivity;
import ie.brisavia.FeatureTipsActivity;
import ie.brisavia.GalleryActivity;
import ie.brisavia.HomeDeliveryActivity;
import ie.brisavia.LoggerActivity;
import ie.brisavia.MyAccountActivity;
import ie.brisavia.NotificationsActivity;
import ie.brisavia.TextResizerActivity;
import ie.brisavia.WebBrowserActivity;
import ie.brisavia.manager.TextSizeManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * This class acts as a factory for intents. It's used to centralize intent creation and prevent Activities from knowing
 * how to instantiate intents for its sibling activities. This reduces high-coupling.
 *
 */
public class IntentBuilder {
    /**
     * Private so the class is only used through its static builders.
     */
    private IntentBuilder(){
    }

    /**
     * Takes the subject and recipient from string resources and hands them to the private mail
     * builder, so the resulting mail also carries the device diagnostics body built there.
     */
    public static Intent createFeedbackIntent(Context context){
        return createMailIntent(
                context,
                context.getString(R.string.feedback_subject),
                context.getString(R.string.feedback_mail)
        );
    }

    public static Intent createMailIntent(String mailTo){
        // Escape '#' so it isn't parsed as a URI fragment
        String escapedUri = mailTo.replace("#", "%23");
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse(escapedUri));

        return emailIntent;
    }

    /**
     * Builds a plain-text ACTION_SEND mail with one recipient, wrapped in a String array because
     * EXTRA_EMAIL takes an array, and a body of diagnostic lines.
     */
    private static Intent createMailIntent(Context context, String subject, String destination){
        final Intent emailIntent = new Intent(Intent.ACTION_SEND);
        // Pinning the package skips the app chooser; if that package is not installed, starting
        // the intent finds no activity to handle it.
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.setType("text/plain");
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {destination});

        StringBuilder description = new StringBuilder();
        // The two leading newlines leave empty lines above the diagnostics in the body.
        description.append("\n\n");
        description.append(context.getString(R.string.feedback_message_device))
                .append(" ")
                .append(Build.MANUFACTURER)
                .append(" ")
                .append(Build.MODEL)
                .append("\n");
        description.append(context.getString(R.string.feedback_message_android_version))
                .append(" ")
                .append(Build.VERSION.RELEASE)
                .append("\n");
        // Display names use the default locale, giving a line such as the label followed by
        // "English (Ireland)".
        description.append(context.getString(R.string.feedback_message_language))
                .append(" ")
                .append(Locale.getDefault().getDisplayLanguage())
                .append(" ")
                .append("(")
                .append(Locale.getDefault().getDisplayCountry())
                .append(")")
                .append("\n");

        // The version text is a literal written in this line, not read from the installed package
        // at run time.
        description.append(context.getString(R.string.feedback_message_version))
                .append(" ")
                .append("6.32.1 (2820)")
                .append("\n");
        // The network line comes from getNetworkType, so it reflects the connection at the moment
        // the intent is built.
        description.append(context.getString(R.string.feedback_message_network_status))
                .append(" ")
                .append(getNetworkType(context))
                .append("\n");

        emailIntent.putExtra(Intent.EXTRA_TEXT, description.toString());
        return emailIntent;
    }

    /**
     * Maps the active network to a localized label: mobile and Wi-Fi have their own strings, while
     * no active network and any other type, such as Ethernet or VPN, both give the no-network
     * string.
     */
    private static String getNetworkType(Context context) {
        NetworkInfo networkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (networkInfo != null) {
            switch (networkInfo.getType()) {
                case ConnectivityManager.TYPE_MOBILE:
                    return context.getString(R.string.feedback_network_type_mobile);
                case ConnectivityManager.TYPE_WIFI:
                    return context.getString(R.string.feedback_network_type_wifi);
                default:
                    return context.getString(R.string.feedback_network_type_no_network);
            }
        } else {
            return context.getString(R.string.feedback_network_type_no_network);
        }
    }

    /**
     * Action-only intent for a broadcast; the text size is read from TextSizeManager now, so
     * receivers get the value as of this call.
     */
    public static Intent createOnTextSizeChangedIntent(Context context){
        Intent textSizeChangedIntent = new Intent();
        textSizeChangedIntent.setAction("on_text_size_changed");
        textSizeChangedIntent.putExtra("new_text_size", TextSizeManager.readTextSize(context));

        return textSizeChangedIntent;
    }

    public static Intent createFeatureTipsIntent(Context context, int startItem){
        Intent intent = new Intent(context, FeatureTipsActivity.class);
        intent.putExtra("start_item", startItem);
        return intent;
    }

    public static Intent createEPaperAccessIntent(Context context) {
        return new Intent(context, EPaperAccessActivity.class);
    }

    /**
     * Opens the account screen at the member-centre URL; unlike the registration-flow builder, the
     * URL is passed on without a null or empty check.
     */
    public static Intent createMyAccountIntent(Context context, Sections sections) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("extra_account_url", sections.getMemberCentreUrl());
        return intent;
    }

    /**
     * Returns null when the registration-flow URL is null or empty; otherwise it uses the same
     * extra key as createMyAccountIntent, so MyAccountActivity reads either URL the same way.
     */
    public static Intent createMyAccountRegistrationFlowIntent(Context context, Sections sections) {
        String url = sections.getMemberCentreUrlRegistrationFlow();
        if (url != null && url.length() > 0) {
            Intent intent = new Intent(context, MyAccountActivity.class);
            intent.putExtra("extra_account_url", url);
            return intent;
        } else {
            return null;
        }
    }

    /**
     * Same shape as createMyAccountIntent with the FPD URL, also passed without a check.
     */
    public static Intent createMyAccountFPDIntent(Context context, Sections sections) {
        Intent intent = new Intent(context, MyAccountActivity.class);
        intent.putExtra("extra_account_url", sections.getMemberCentreUrlCompleteFPD());
        return intent;
    }

    /**
     * TextUtils.isEmpty covers both a null and an empty URL, so the browser intent is only built
     * when there is a URL to load and a title to show.
     */
    public static Intent createTermsAndConditionsIntent(Context context, Sections generalConfig) {
        if (generalConfig != null && !TextUtils.isEmpty(generalConfig.getTermsAndConditionsUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("url", generalConfig.getTermsAndConditionsUrl());
            intent.putExtra("title", context.getString(R.string.label_terms_and_conditions));
            return intent;
        }
        return null;
    }

    /**
     * Reuses the terms-and-conditions intent and overwrites only its title, since putExtra
     * replaces an existing key; a null from the helper is returned unchanged.
     */
    public static Intent createTermsOfUseIntent(Context context, Sections sections) {
        Intent intent = createTermsAndConditionsIntent(context, sections);
        if (intent != null) {
            intent.putExtra("title", context.getString(R.string.label_terms_of_use));
        }
        return intent;
    }

    /**
     * Same null rules as the terms builder, using the privacy-policy URL.
     */
    public static Intent createPrivacyStatementIntent(Context context, Sections generalConfig) {
        if (generalConfig != null && !TextUtils.isEmpty(generalConfig.getPrivacyPolicyUrl())) {
            Intent intent = new Intent(context, WebBrowserActivity.class);
            intent.putExtra("url", generalConfig.getPrivacyPolicyUrl());
            intent.putExtra("title", context.getString(R.string.label_privacy_policy));
            return intent;
        }
        return null;
    }

    public static Intent createDebugOptionsIntent(Context context) {
        return new Intent(context, DebugOptionsActivity.class);
    }

    public static Intent createLoggerIntent(Context context){
        return new Intent(context, LoggerActivity.class);
    }

    /**
     * The article id goes in as a one-element gallery_ids array, while the Article itself is
     * stored in GalleryActivity's static field, so this call must come before the activity starts
     * and a later gallery build replaces it.
     */
    public static Intent createExplicitGalleryIntent(Context context, String articleId, Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("gallery_type", "explicit_gallery");
        intent.putExtra("gallery_ids", new String[]{articleId});
        GalleryActivity.article = article;
        intent.putExtra("ARTICLE_STATE", articleState);
        return intent;
    }

    /**
     * Chooses a media gallery by index and sets no gallery_type extra, unlike the explicit and
     * inline builders.
     */
    public static Intent createMediaGalleryIntent(Context context, int galleryIndex, Article article, SingleArticleFragmentViewModel.ArticleState articleState){
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("NEW_MEDIA_GALLERY_INDEX", galleryIndex);
        GalleryActivity.article = article;
        intent.putExtra("ARTICLE_STATE", articleState);
        return intent;
    }

    /**
     * An ArrayList goes through putExtra's Serializable overload, so each CaptionedImage must
     * serialize when the intent is delivered; first_item sets the starting position.
     */
    public static Intent createInlineGalleryIntent(Context context, ArrayList<CaptionedImage> images, int currentItem, Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("gallery_type", "inline_gallery");
        intent.putExtra("images", images);
        GalleryActivity.article = article;
        intent.putExtra("first_item", currentItem);
        intent.putExtra("ARTICLE_STATE", articleState);
        return intent;
    }

    /**
     * Wraps one image in a one-element list under the inline gallery type, so the gallery shows
     * just that image; no first_item extra is set.
     */
    public static Intent createImageIntent(Context context, CaptionedImage image, Article newSelectedArticle, SingleArticleFragmentViewModel.ArticleState articleState) {
        ArrayList<CaptionedImage> imageList = new ArrayList<>(1);
        imageList.add(image);
        Intent intent = new Intent(context, GalleryActivity.class);
        intent.putExtra("gallery_type", "inline_gallery");
        intent.putExtra("images", imageList);
        GalleryActivity.article = newSelectedArticle;
        intent.putExtra("ARTICLE_STATE", articleState);
        return intent;
    }

    /**
     * Opens the in-app browser with a URL only, without the title extra the terms and privacy
     * builders add.
     */
    public static Intent createInternalBrowserIntent(Context context, String destinationUrl) {
        Intent intent = new Intent(context, WebBrowserActivity.class);
        intent.putExtra("url", destinationUrl);
        return intent;
    }

    /**
     * Adds an ad unit path to an existing intent, with hyphens in the section turned into
     * underscores, e.g. "root", "top-stories", "article" gives "root/top_stories/article".
     */
    public static void addAdUnitIdToGalleryIntent(String adHierarchy, String section, String pageType, Intent intent){
        String adUnitId =  adHierarchy + "/" + section.replace("-", "_") + "/" + pageType;
        intent.putExtra("ad_unit_id", adUnitId);
    }

    /**
     * Builds a plain-text share whose subject reads "AppName: title" and whose text is the bare
     * article URL.
     */
    public static Intent createSharingIntent(String articleTitle, String articleUrl, String packageName, boolean forceToPackageName) {
        // Here we build the app name using its name and capitalizing its first letter
        String appName = Character.toUpperCase("Newsroom.example".charAt(0)) + "Newsroom.example".substring(1);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");

        shareIntent.putExtra(Intent.EXTRA_SUBJECT, String.format("%s: %s", appName, articleTitle));
        shareIntent.putExtra(Intent.EXTRA_TEXT, articleUrl);
        // Gmail is only targeted directly when explicitly forced
        if(forceToPackageName || !packageName.equals("com.google.android.gm")){
            // Without a package the intent stays open, so starting it can match any app that
            // accepts a text/plain send.
            shareIntent.setPackage(packageName);
        }
        return shareIntent;
    }

    public static Intent createTextResizerIntent(Context context) {
        return new Intent(context, TextResizerActivity.class);
    }

    public static Intent createNotificationIntent(Context context) {
        return new Intent(context, NotificationsActivity.class);
    }

    public static Intent createFavouritesIntent(Context context) {
        return new Intent(context, FavouritesActivity.class);
    }

    /**
     * Action-only intent for a broadcast carrying the menu level, the section's parenthood and the
     * Section object itself.
     */
    public static Intent createSectionSelectedIntent(int menuLevel, Section section) {
        Intent intent = new Intent();
        intent.setAction("on_subsection_selected");
        intent.putExtra("menu_level", menuLevel);
        intent.putExtra("subsection_parenthood", section.getParenthood());
        intent.putExtra("subsection_selected", section);
        return intent;
    }

    /**
     * Like the gallery builders, passes the article through HomeDeliveryActivity's static field;
     * the section service name extra is added only when a section is given, so the activity may
     * find it absent.
     */
    public static Intent createHomeDeliveryIntent(Context context, Article article, Section selectedSection) {
        Intent homeDeliveryIntent = new Intent(context, HomeDeliveryActivity.class);
        HomeDeliveryActivity.article = article;
        if(selectedSection != null){
            homeDeliveryIntent.putExtra("home_delivery_extra_section", selectedSection.getServiceName());
        }
        return homeDeliveryIntent;
    }
}
