package ie.brisavia.model.generalconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;

import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.util.ProviderUtilsKt;

import java.util.ArrayList;

/**
 * Per-section configuration. It is either deserialised from JSON by Jackson or built directly for
 * fixed menu entries such as settings. Child sections nest through getSections.
 */
public class Section implements Parcelable {

    /**
     * Sentinel that the flag duration fields and disableDeduplication hold when the JSON omits
     * their keys. Readers should compare against it before using the value as minutes or as a
     * flag. The Java constructor sets these fields to 0 instead, so the two ways of building a
     * Section give different "unset" values.
     */
    public static final int VALUE_NOT_SET = -50;

    /**
     * This is the type of the Section like Section.Type.FAVOURITES
     **/
    private Type sectionType;

    /**
     * This is the service name of the Section
     **/
    @JsonProperty("serviceName")
    private String serviceName;

    /**
     * This is the string name of the Section like "Sport", "Politics", "Features", etc.
     */
    @JsonProperty("categoryName")
    private String categoryName;

    /**
     * This is the adUnitName of the Section like "sports", "politics", etc.
     */
    @JsonProperty("adUnitName")
    private String adUnitName;


    /**
     * This is the integer array  of the Section like "{51,168,198}", etc.
     * This is just the Color values of three integers that represent RGB
     */
    @JsonProperty("categoryColor")
    private int[] categoryColor;

    /**
     * This is the integer array  of the Section like "{20,92,53}", etc.
     * This is just the Color values of three integers that represent RGB
     */
    @JsonProperty("highlightColor")
    private int[] highlightColor;

    /**
     * This is the sub-Section array of the Section
     */
    @JsonProperty("sections")
    private ArrayList<Section> sections;

    /**
     * This is the hex color value of the Section.
     */
    private int categoryHexColor;

    private int highlightHexColor;

    /**
     * Defaults to false when absent from the JSON.
     */
    @JsonProperty("reserved")
    private boolean reserved;

    /**
     * This points to the url path of the JSON content feed for that section.
     */
    @JsonProperty("contentUrl")
    private String contentUrl;

    /**
     * This is the time stamp flag for this Section
     */
    @JsonProperty("showTimestamp")
    private boolean showTimestamp;

    /**
     * if set to true, then the timestamps that serve as section separators will be hidden
     */
    @JsonProperty("hideTimestampSectionSeparators")
    private boolean hideTimestampSectionSeparators;


    /**
     * This is the string array representing all the parent nodes (one or more)
     * Example: Sports -> GAA -> Championship -> Dublin
     * This array will be {Dublin, Championship, Gaa, Sports} and it is assumed that it follows this order.
     */
    private String[] parenthood;


    /**
     * There is no setter, so this is false unless the JSON sets it.
     */
    @JsonProperty("hideArticleSectionLabels")
    private boolean hideArticleSectionLabels;


    /**
     * Boxed so that null can mean the key was absent. There is no setter, so only deserialisation
     * fills it. Callers must null-check before unboxing.
     */
    @JsonProperty("maxArticles")
    private Integer maxArticles = null;

    /**
     * If this value is not present (or null), this is the default of how long to leave a breaking flag displayed (in minutes)
     * If this value is present and non-null, this represents an override to allow for a custom duration per section
     */
    @JsonProperty("flagBreakingDisplayDuration")
    private int flagBreakingDisplayDuration = VALUE_NOT_SET;

    /**
     * If this value is not present (or null), this is the default of how long to leave a latest flag displayed (in minutes)
     * If this value is present and non-null, this represents an override to allow for a custom duration per section
     */
    @JsonProperty("flagLatestDisplayDuration")
    private int flagLatestDisplayDuration = VALUE_NOT_SET;

    /**
     * If this value is not present (or null), this is the default of how long to leave a live flag displayed (in minutes)
     * If this value is present and non-null, this represents an override to allow for a custom duration per section
     */
    @JsonProperty("flagLiveDisplayDuration")
    private int flagLiveDisplayDuration = VALUE_NOT_SET;

    /**
     * If this value is not present (or null), this is the default of how long to leave an exclusive flag displayed (in minutes)
     * If this value is present and non-null, this represents an override to allow for a custom duration per section
     */
    @JsonProperty("flagExclusiveDisplayDuration")
    private int flagExclusiveDisplayDuration = VALUE_NOT_SET;

    /**
     * If this value is not present (or null), this is the default of how long to leave a mega breaking flag displayed (in minutes)
     * If this value is present and non-null, this represents an override to allow for a custom duration per section
     */
    @JsonProperty("flagMegaBreakingDisplayDuration")
    private int flagMegaBreakingDisplayDuration = VALUE_NOT_SET;

    /**
     * If this value is not present (or null), this is the default of how long to leave a revealed flag displayed (in minutes)
     * If this value is present and non-null, this represents an override to allow for a custom duration per section
     */
    @JsonProperty("flagRevealedDisplayDuration")
    private int flagRevealedDisplayDuration = VALUE_NOT_SET;


    /**
     * If this is not present (or null), the default is not to disable any deduplication.  This is a per-section override
     */
    @JsonProperty("disableDeduplication")
    private int disableDeduplication = VALUE_NOT_SET;

    /**
     * Boxed Boolean. Null means the JSON gave no override, which differs from an explicit false.
     * The Java constructor always sets false.
     */
    @JsonProperty("muteAudioInAds")
    private Boolean muteAudioInAds = null;

    /**
     * This is the core provider for this section from where data for the different tiles will be loaded.
     */
    @JsonProperty("providers")
    private Provider[] mProviders = null;
    /**
     * Not mapped from JSON. It only records whether getProviders has already sorted mProviders.
     */
    private boolean mProvidersProcessed = false;

    /**
     * Null unless the JSON or setFeeds provides an array. The getter returns it unchanged.
     */
    @JsonProperty("feeds")
    private Feed[] mFeeds = null;

    /**
     * Starts empty rather than null when the key is absent. The setter and an explicit JSON null
     * can still make it null.
     */
    @JsonProperty("sponsoredArticlesFeedUrl")
    private String mSponsoredArticlesFeedUrl = "";

    /**
     * This is the page size or in this case how many articles on a page
     */
    @JsonProperty("pageSize")
    private int pageSize = 50;

    /**
     * Null when the key is absent. Readers must handle a missing array as well as an empty one.
     */
    @JsonProperty("nativePositions")
    private int[] nativePositions;

    /**
     * Null when the key is absent, as with nativePositions.
     */
    @JsonProperty("mpuPositions")
    private int[] mpuPositions;

    /**
     * Null when the key is absent, as with nativePositions.
     */
    @JsonProperty("taboolaAdPositions")
    private int[] taboolaAdPositions;

    /**
     * Null when the JSON has no inArticleMpuConfig object.
     */
    @JsonProperty("inArticleMpuConfig")
    private ArticleMpuConfig inArticleMpuConfig;

    /**
     * This is the domain prefix for all adobe analytics related to this section.
     */
    @JsonProperty("adobeAnalyticsCategory")
    private String adobeAnalyticsCategory;

    /**
     * Null when absent. When present, this follows the same RGB triple layout as categoryColor.
     */
    @JsonProperty("sectionLabelBackgroundColor")
    private int[] sectionLabelBackgroundColor;

    /**
     * Null when absent. Callers pick their own text in that case.
     */
    @JsonProperty("readMoreButtonText")
    private String readMoreButtonText = null;

    /**
     * Boxed Boolean with the same rule as muteAudioInAds. Null means there is no override, and the
     * constructor sets false.
     */
    @JsonProperty("disableInArticleDeskedSectionNameDisplay")
    private Boolean disableInArticleDeskedSectionNameDisplay = null;

    /**
     * This is the Override configuration for Outbrain as per section basis.
     */
    @JsonProperty("outbrainConfig")
    private OutbrainConfigParcelable outbrainConfig;

    /**
     * Jackson needs a no-argument constructor. Fields without a JSON value keep their declared
     * defaults. Here that means sectionType and parenthood stay null unless set afterwards, and
     * the duration fields stay at VALUE_NOT_SET.
     */
    public Section() {
        // This constructor should only be used by Jackson
    }

    private Section(Parcel in) {
    }

    /**
     * Builds a section locally rather than from JSON. Every flag duration and disableDeduplication
     * is set to 0 rather than VALUE_NOT_SET. Both Boolean overrides are set to false rather than
     * left null. parenthood becomes a single-element array holding serviceName, not categoryName.
     */
    public Section(String serviceName, Type sectionType, String categoryName, int categoryHexColor, int highlightHexColor, boolean reserved, boolean showTimestamp, boolean hideTimestampSectionSeparators) {
        this.setServiceName(serviceName);
        this.setSectionType(sectionType);
        this.setCategoryName(categoryName);
        this.setCategoryHexColor(categoryHexColor);
        this.setHighlightHexColor(highlightHexColor);
        this.setReserved(reserved);
        this.setShowTimestamp(showTimestamp);
        this.setHideTimestampSectionSeparators(hideTimestampSectionSeparators);

        // This in most cases will be just of length 1
        this.setParenthood(new String[]{serviceName});

        // now setup defaults for the various flag expiry time
        this.setFlagBreakingDisplayDuration(0);
        this.setFlagLatestDisplayDuration(0);
        this.setFlagLiveDisplayDuration(0);
        this.setFlagExclusiveDisplayDuration(0);
        this.setFlagMegaBreakingDisplayDuration(0);
        this.setFlagRevealedDisplayDuration(0);
        this.setDisableDeduplication(0);
        this.setMuteAudioInAds(false);

        this.disableInArticleDeskedSectionNameDisplay = false;
    }


    /**
     * This is the type of the Section like Section.Type.FAVOURITES
     **/
    public enum Type {
        SECTION,
        FAVOURITES,
        GET_IN_TOUCH,
        SETTINGS,
        FEATURE_TIPS,
        DEBUG_OPTIONS,
        GIGYA_LOG_IN_OUT,
        MY_ACCOUNT,
        TERMS_OF_USE,
        PRIVACY_STATEMENT,
        ABOUT_US,
        MANAGE_PLAY_SUBSCRIPTION,
        PUZZLES
    }

    /**
     * Unique id to identify a section instance.
     */
    public final long uniqueId = UniqueIdGenerator.getUniqueId();

    /**
     * Starts null and is not set anywhere in this class. Code walking up the tree must stop at
     * null.
     */
    public Section parentSection = null;

    public String getCategoryName() {
        return categoryName;
    }

    public boolean isReserved() {
        return reserved;
    }

    public void setReserved(boolean reserved) {
        this.reserved = reserved;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getAdUnitName() {
        return adUnitName;
    }

    public void setAdUnitName(String adUnitName) {
        this.adUnitName = adUnitName;
    }

    public int[] getCategoryColor() {
        return categoryColor;
    }

    public void setCategoryColor(int[] categoryColor) {
        this.categoryColor = categoryColor;
    }

    public int[] getHighlightColor() {
        return highlightColor;
    }

    public void setHighlightColor(int[] highlightColor) {
        this.highlightColor = highlightColor;
    }

    /**
     * Null when the JSON has no "sections" key. A leaf section may therefore return null rather
     * than an empty list.
     */
    public ArrayList<Section> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Section> sections) {
        this.sections = sections;
    }

    public Type getSectionType() {
        return sectionType;
    }

    public void setSectionType(Type sectionType) {
        this.sectionType = sectionType;
    }

    public int getCategoryHexColor() {
        return categoryHexColor;
    }

    public void setCategoryHexColor(int categoryHexColor) {
        this.categoryHexColor = categoryHexColor;
    }

    public int getHighlightHexColor() {
        return highlightHexColor;
    }

    public void setHighlightHexColor(int highlightHexColor) {
        this.highlightHexColor = highlightHexColor;
    }

    public boolean isShowTimestamp() {
        return showTimestamp;
    }

    public void setShowTimestamp(boolean showTimestamp) {
        this.showTimestamp = showTimestamp;
    }

    public boolean isHideTimestampSectionSeparators() {
        return hideTimestampSectionSeparators;
    }

    public void setHideTimestampSectionSeparators(boolean hideTimestampSectionSeparators) {
        this.hideTimestampSectionSeparators = hideTimestampSectionSeparators;
    }

    /**
     * Null for Jackson-built sections unless set later. The constructor fills it with the single
     * element serviceName.
     */
    public String[] getParenthood() {
        return parenthood;
    }

    public void setParenthood(String[] parenthood) {
        this.parenthood = parenthood;
    }

    public boolean isHideArticleSectionLabels() {
        return hideArticleSectionLabels;
    }

    /**
     * Null means no limit was configured.
     */
    public Integer getMaxArticles() {
        return maxArticles;
    }

    public String getAdobeAnalyticsCategory() {
        return adobeAnalyticsCategory;
    }

    public void setAdobeAnalyticsCategory(String adobeAnalyticsCategory) {
        this.adobeAnalyticsCategory = adobeAnalyticsCategory;
    }

    public int[] getNativePositions() {
        return nativePositions;
    }

    public void setNativePositions(int[] nativePositions) {
        this.nativePositions = nativePositions;
    }

    public int[] getMpuPositions() {
        return mpuPositions;
    }

    public void setMpuPositions(int[] mpuPositions) {
        this.mpuPositions = mpuPositions;
    }

    public int[] getTaboolaAdPositions() {
        return taboolaAdPositions;
    }

    public void setTaboolaAdPositions(int[] taboolaAdAdPositions) {
        this.taboolaAdPositions = taboolaAdAdPositions;
    }

    /**
     * This maps to the JSON key "contentUrl". The method name's capitalisation does not change the
     * key.
     */
    public String getContentURL() {
        return contentUrl;
    }

    public void setContentURL(String contentURL) {
        this.contentUrl = contentURL;
    }

    public int getFlagBreakingDisplayDuration() {
        return flagBreakingDisplayDuration;
    }

    @JsonSetter
    public void setFlagBreakingDisplayDuration(int flagBreakingDisplayDuration) {
        this.flagBreakingDisplayDuration = flagBreakingDisplayDuration;
    }

    public int getFlagLatestDisplayDuration() {
        return flagLatestDisplayDuration;
    }

    @JsonSetter
    public void setFlagLatestDisplayDuration(int flagLatestDisplayDuration) {
        this.flagLatestDisplayDuration = flagLatestDisplayDuration;
    }

    public int getFlagLiveDisplayDuration() {
        return flagLiveDisplayDuration;
    }

    @JsonSetter
    public void setFlagLiveDisplayDuration(int flagLiveDisplayDuration) {
        this.flagLiveDisplayDuration = flagLiveDisplayDuration;
    }

    public int getFlagExclusiveDisplayDuration() {
        return flagExclusiveDisplayDuration;
    }

    @JsonSetter
    public void setFlagExclusiveDisplayDuration(int flagExclusiveDisplayDuration) {
        this.flagExclusiveDisplayDuration = flagExclusiveDisplayDuration;
    }

    public int getFlagMegaBreakingDisplayDuration() {
        return flagMegaBreakingDisplayDuration;
    }

    @JsonSetter
    public void setFlagMegaBreakingDisplayDuration(int flagMegaBreakingDisplayDuration) {
        this.flagMegaBreakingDisplayDuration = flagMegaBreakingDisplayDuration;
    }

    public int getFlagRevealedDisplayDuration() {
        return flagRevealedDisplayDuration;
    }

    public void setFlagRevealedDisplayDuration(int flagRevealedDisplayDuration) {
        this.flagRevealedDisplayDuration = flagRevealedDisplayDuration;
    }

    public int getDisableDeduplication() {
        return disableDeduplication;
    }

    /**
     * Same JSON handling as the flag duration setters. An absent key leaves VALUE_NOT_SET, while
     * an explicit value replaces it.
     */
    @JsonSetter
    public void setDisableDeduplication(int disableDeduplication) {
        this.disableDeduplication = disableDeduplication;
    }

    public Boolean getMuteAudioInAds() {
        return muteAudioInAds;
    }

    public void setMuteAudioInAds(Boolean muteAudioInAds) {
        this.muteAudioInAds = muteAudioInAds;
    }

    /**
     * Each call after the first returns the same stored array without sorting it again.
     */
    public Provider[] getProviders() {

        // Providers are sorted lazily, once, on the first call, and the sorted array replaces the
        // stored one. setProviders does not clear mProvidersProcessed, so an array passed in after
        // the first call is returned in the order given. A null array is still handed to
        // sortProviders on the first call.
        if (!mProvidersProcessed) {
            mProviders = ProviderUtilsKt.sortProviders(mProviders);
            mProvidersProcessed = true;
        }
        return mProviders;
    }

    public void setProviders(Provider[] providers) {
        this.mProviders = providers;
    }

    public OutbrainConfigParcelable getOutbrainConfig() {
        return outbrainConfig;
    }

    public void setOutbrainConfig(OutbrainConfigParcelable outbrainConfig) {
        this.outbrainConfig = outbrainConfig;
    }

    public Feed[] getFeeds() {
        return mFeeds;
    }

    public void setFeeds(Feed[] feeds) {
        this.mFeeds = feeds;
    }

    public String getSponsoredArticlesFeedUrl() {
        return mSponsoredArticlesFeedUrl;
    }

    public void setSponsoredArticlesFeedUrl(String value) {
        mSponsoredArticlesFeedUrl = value;
    }

    /**
     * Defaults to 50 when the JSON has no pageSize. There is no setter.
     */
    public int getPageSize() {
        return pageSize;
    }

    public ArticleMpuConfig getInArticleMpuConfig() {
        return inArticleMpuConfig;
    }

    public void setInArticleMpuConfig(ArticleMpuConfig inArticleMpuConfig) {
        this.inArticleMpuConfig = inArticleMpuConfig;
    }

    public int[] getSectionLabelBackgroundColor() {
        return sectionLabelBackgroundColor;
    }

    public void setSectionLabelBackgroundColor(int[] sectionLabelBackgroundColor) {
        this.sectionLabelBackgroundColor = sectionLabelBackgroundColor;
    }

    public String getReadMoreButtonText() {
        return readMoreButtonText;
    }

    public void setReadMoreButtonText(String readMoreButtonText) {
        this.readMoreButtonText = readMoreButtonText;
    }

    public Boolean getDisableInArticleDeskedSectionNameDisplay() {
        return disableInArticleDeskedSectionNameDisplay;
    }

    public void setDisableInArticleDeskedSectionNameDisplay(Boolean disableInArticleDeskedSectionNameDisplay) {
        this.disableInArticleDeskedSectionNameDisplay = disableInArticleDeskedSectionNameDisplay;
    }

    /**
     * Returns adobeAnalyticsCategory with every ":" replaced by the delimiter. For example,
     * "news:ireland:dublin" with "/" gives "news/ireland/dublin". A null or empty category gives
     * "", so callers never receive null.
     */
    public String getSectionHierarchyStringDelimitedBy(String delimiter) {
        String hierarchyString = "";
        if (adobeAnalyticsCategory != null && adobeAnalyticsCategory.length() > 0) {
            hierarchyString = adobeAnalyticsCategory.replace(":", delimiter);
        }
        return hierarchyString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        public Section createFromParcel(Parcel in) {
            return new Section(in);
        }

        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

}
