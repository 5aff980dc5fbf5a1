/*
 * Defines the string constants used by the tracking code: parameter keys, the fixed values sent
 * with them, and the names of user and app events. The class has no state or behaviour. Every
 * member is a static final String set from a literal, so each is a compile-time constant that
 * javac copies into the classes that read it; a changed value reaches other classes only once they
 * are recompiled. Most keys and fixed values are package-private, while the event names and a few
 * values are public so code in other packages can use them.
 */
package ie.brisavia.tracking;

/**
 * Tracking parameter keys, fixed values and event names. Members without public are visible only
 * inside ie.brisavia.tracking.
 */
public class TrackingConstants {
    static final String PARAM_EVENT_NAME = "";

    /**
     * The received and opened flags each pair their own key with the value "1", so receipt and
     * opening are recorded under separate keys that carry the same marker, not under one key with
     * two values.
     */
    static final String PARAM_PUSH_RECEIVED = "";
    static final String VALUE_PUSH_RECEIVED = "1";

    static final String PARAM_PUSH_OPENED = "";
    static final String VALUE_PUSH_OPEN = "1";

    /**
     * The push id, timestamp and alert text keys have no paired VALUE_ constant in this class, so
     * whatever is sent under them has to come from elsewhere.
     */
    static final String PARAM_PUSH_ID = "";

    static final String PARAM_PUSH_TIMESTAMP = "";

    static final String PARAM_PUSH_TEXT_ALERT = "";

    /**
     * VALUE_IS_DEEP_LINK and VALUE_VIRTUAL_TRUE hold the same text but are separate constants, so
     * editing one leaves the other unchanged.
     */
    static final String VALUE_VIRTUAL_FALSE = "false";
    static final String VALUE_IS_DEEP_LINK = "true";
    static final String VALUE_VIRTUAL_TRUE = "true";

    static final String VALUE_ARTICLE_VIEW = "1";

    /**
     * Platform, app type, product and build values are plain literals, so each reported value
     * changes only when its literal here is edited.
     */
    static final String VALUE_APP_PLATFORM = "android";
    static final String VALUE_APP_TYPE_NATIVE = "Native";
    static final String VALUE_INM_PRODUCT = "app";
    static final String VALUE_BUILD_VERSION = "6.32.1_android";


     /**
      * This is the only key declared public, so code outside the tracking package can read it
      * while the other keys stay package-private.
      */
     public static final String CMP_ID = "cmp_id";

    /**
     * Each event name's string is the value callers receive. The constant can be renamed in code
     * without effect, but editing its text changes the event name that is produced.
     */
    public static final String DEEP_LINK_OPEN = "App Opened - Deep Link Tap";
    public static final String PUSH_OPEN = "App opened via Push Notification";
    public static final String PUSH_RECEIVED = "App received Push Notification";

    public static final String FIRST_LAUNCH_SELECT_TUTORIAL_YES = "First Launch - Select - Tutorial Yes";
    public static final String FIRST_LAUNCH_SELECT_TUTORIAL_NO = "First Launch - Select - Tutorial No";

    public static final String TUTORIAL_OPEN = "Tutorial - Open";
    public static final String TUTORIAL_CLOSE = "Tutorial - Close";
    public static final String TUTORIAL_SELECT_PREVIOUS_SWIPE = "Tutorial - Select - Previous (Swipe)";
    public static final String TUTORIAL_SELECT_NEXT_SWIPE = "Tutorial - Select - Next (Swipe)";
    public static final String TUTORIAL_SELECT_PREVIOUS_BUTTON = "Tutorial - Select - Previous (Button)";
    public static final String TUTORIAL_SELECT_NEXT_BUTTON = "Tutorial - Select - Next (Button)";

    public static final String HAMBURGER_OPEN_SWIPE = "Hamburger - Open - Swipe";
    public static final String HAMBURGER_OPEN_BUTTON = "Hamburger - Open - Button";
    public static final String HAMBURGER_CLOSE = "Hamburger - Close";
    /**
     * HAMBURGER_SELECT, HAMBURGER_EXPAND and HAMBURGER_COLLAPSE end with the " - " separator and
     * act as prefixes. Appending a label such as "Sport" gives "Hamburger - Select - Sport"; used
     * alone, the name ends in a dangling separator.
     */
    public static final String HAMBURGER_SELECT = "Hamburger - Select - ";
    public static final String HAMBURGER_EXPAND = "Hamburger - Expand - ";
    public static final String HAMBURGER_COLLAPSE = "Hamburger - Collapse - ";

    public static final String ARTICLE_LIST_REFRESH = "Article List - Refresh";
    public static final String ARTICLE_LIST_SELECT_INTERNAL = "Article List - Select - Internal";
    public static final String ARTICLE_LIST_SELECT_EXTERNAL = "Article List - Select - External";
    public static final String ARTICLE_LIST_SELECT_MASTHEAD = "Article List - Select - Masthead";
    public static final String ARTICLE_LIST_SELECT_MARKETING_TILE = "Article List - Select - Marketing Tile";

    public static final String ARTICLE_SELECT_SHARE_NATIVE = "Article - Select - Share Native";
    public static final String ARTICLE_SELECT_SHARE_NATIVE_FAB = "Article - Select - Share Native FAB";
    public static final String ARTICLE_SELECT_SHARE_FACEBOOK = "Article - Select - Share Facebook";
    public static final String ARTICLE_SELECT_SHARE_TWITTER = "Article - Select - Share Twitter";
    public static final String ARTICLE_SELECT_SHARE_EMAIL = "Article - Select - Share Email";
    public static final String ARTICLE_SELECT_SHARE_WHATS_APP = "Article - Select - Share Whatsapp";
    public static final String ARTICLE_SELECT_PREVIOUS_SWIPE = "Article - Select - Previous (Swipe)";
    public static final String ARTICLE_SELECT_NEXT_SWIPE = "Article - Select - Next (Swipe)";
    public static final String ARTICLE_SELECT_PREVIOUS_BUTTON = "Article - Select - Previous (Button)";
    public static final String ARTICLE_SELECT_NEXT_BUTTON = "Article - Select - Next (Button)";
    public static final String ARTICLE_SELECT_READ_MORE = "Article - Select - Read More";
    public static final String ARTICLE_SELECT_MASTHEAD = "Article - Select - Masthead";
    public static final String ARTICLE_SELECT_OUTBRAIN = "Article - Select - Outbrain";
    public static final String ARTICLE_SELECT_ADD_BOOKMARK = "Article - Select - Add Bookmark";
    public static final String ARTICLE_SELECT_REMOVE_BOOKMARK = "Article - Select - Remove Bookmark";
    public static final String ARTICLE_SELECT_INLINE_RELATED_ARTICLE = "Article - Select - Inline Related Article";
    public static final String ARTICLE_SELECT_BOTTOM_RELATED_ARTICLE = "Article - Select - Bottom Related Article";
    public static final String ARTICLE_SELECT_BACK = "Article - Select - Back";

    /**
     * Constants named GALLERY_ carry "Lightbox" in their text, so reports for these events use the
     * Lightbox wording. The ShowImage and ShowAd groups separate image pages from ad pages, and
     * each group has swipe and button variants.
     */
    public static final String GALLERY_CLOSE = "Lightbox - Close";
    public static final String GALLERY_SHOW_IMAGE_OPEN = "Lightbox - ShowImage - Open";
    public static final String GALLERY_SHOW_IMAGE_NEXT_SWIPE = "Lightbox - ShowImage - Next (Swipe)";
    public static final String GALLERY_SHOW_IMAGE_PREVIOUS_SWIPE = "Lightbox - ShowImage - Previous (Swipe)";
    public static final String GALLERY_SHOW_IMAGE_NEXT_BUTTON = "Lightbox - ShowImage - Next (Button)";
    public static final String GALLERY_SHOW_IMAGE_PREVIOUS_BUTTON = "Lightbox - ShowImage - Previous (Button)";
    public static final String GALLERY_SHOW_AD_NEXT_SWIPE = "Lightbox - ShowAd - Next (Swipe)";
    public static final String GALLERY_SHOW_AD_PREVIOUS_SWIPE = "Lightbox - ShowAd - Previous (Swipe)";
    public static final String GALLERY_SHOW_AD_NEXT_BUTTON = "Lightbox - ShowAd - Next (Button)";
    public static final String GALLERY_SHOW_AD_PREVIOUS_BUTTON = "Lightbox - ShowAd - Previous (Button)";

    public static final String BOOKMARKS_LIST_SELECT_INTERNAL = "Bookmarks List - Select - Internal";

    /**
     * Like the hamburger prefixes, this name and the favourites Select, Add and Remove names end
     * with a separator and take a trailing label. FAVOURITES_BAR_REORDER is complete on its own.
     */
    public static final String BOOKMARKS_LIST_FILTER = "Bookmarks List - Filter - ";

    public static final String FAVOURITES_BAR_REORDER = "Favourites Bar - Reorder";
    public static final String FAVOURITES_BAR_SELECT = "Favourites Bar - Select - ";
    public static final String FAVOURITES_BAR_ADD = "Favourites Bar - Add - ";
    public static final String FAVOURITES_BAR_REMOVE = "Favourites Bar - Remove - ";

    public static final String ADVERTISING_SELECT_ARTICLE_LIST_MPU = "Advertising - Select - Article List MPU";
    public static final String ADVERTISING_SELECT_ARTICLE_MPU = "Advertising - Select - Article MPU";
    /**
     * Although the constant is named for the gallery, its text says "Lightbox MPU", which matches
     * the gallery event names above.
     */
    public static final String ADVERTISING_SELECT_GALLERY_MPU = "Advertising - Select - Lightbox MPU";
    public static final String ADVERTISING_SELECT_ARTICLE_LIST_BOTTOM_BANNER = "Advertising - Select - Article List Bottom Banner";
    public static final String ADVERTISING_OPEN_INTERSTITIAL = "Advertising - Open Interstitial";
    public static final String ADVERTISING_SELECT_INTERSTITIAL = "Advertising - Select Interstitial";
    public static final String ADVERTISING_CLOSE_INTERSTITIAL = "Advertising - Close Interstitial";

    /**
     * This is also a prefix, but it follows a different scheme from the grouped names: appending a
     * suffix such as "2" gives "LoadMore Stories - 2".
     */
    public static final String ARTICLE_LIST_PAGINATION = "LoadMore Stories - ";

    /**
     * This value is package-private, unlike the virtual source values below, so only tracking code
     * can refer to it.
     */
    static final String NAN = "n/a";

    /**
     * These values are public, so other packages can use them. They reuse the LoadMore and
     * Lightbox wording of the pagination and gallery event names.
     */
    public static final String VALUE_VIRTUAL_SOURCE_LOADMORE = "LoadMore";
    public static final String VALUE_VIRTUAL_SOURCE_LIGHTBOX = "Lightbox";
}
