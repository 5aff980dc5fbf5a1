package ie.brisavia.model;

/**
 * The user action after which an interstitial ad may be shown.
 */
public enum UserAction {
    OPEN_ARTICLE,
    SWIPE_ARTICLE,
    OPEN_SECTION
}
