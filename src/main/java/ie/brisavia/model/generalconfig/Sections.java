/*
 * Holds the app's general configuration as Jackson reads it from one JSON object, with each field
 * bound to a key by its JsonProperty annotation and exposed through a getter. A key missing from
 * the JSON leaves its field at the initializer. So the six flag durations stay at
 * DISPLAY_DURATION_UNTIL_OFF, many strings stay empty or null, and fields without an initializer
 * stay null, 0 or false. Most getters hand back the stored value as is. The providers getter sorts
 * its array on first use and keeps the sorted result, and the two Grapeshot getters turn integer
 * switches into booleans. A few setters let other code replace parsed values afterwards.
 */
package ie.brisavia.model.generalconfig;

import androidx.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonProperty;

import ie.brisavia.model.Widget;
import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.model.generalconfig.provider.SideMenuConfiguration;
import ie.brisavia.util.ProviderUtilsKt;

import java.util.ArrayList;
import java.util.Map;

/**
 * The class declares no constructor, so Jackson builds it through the implicit no-argument one;
 * field initializers run first, then each key found in the JSON overwrites its field.
 */
public class Sections {

    /**
     * Value for DisplayDurationSeconds which indicates that the flag
     * should be treated as on and not be switched off after some time
     */
    public static final int DISPLAY_DURATION_UNTIL_OFF = -1;

    /**
     * No initializer, so this list is null when the JSON lacks the key, and getSections passes
     * that null on.
     */
    @JsonProperty("sections")
    private ArrayList<Section> sections;

    @JsonProperty("baseMobAd")
    private String baseMobAd;

    @JsonProperty("networkId")
    private String networkId;

    @JsonProperty("queryParams")
    private String queryParams;

    /**
     * The JSON key is baseFeedUrl even though the field is named legacyBaseFeedUrl; a rename of
     * the field must keep the annotation string or parsing stops filling it.
     */
    @JsonProperty("baseFeedUrl")
    private String legacyBaseFeedUrl;

    @JsonProperty("baseApiUrl")
    private String baseApiUrl;

    @JsonProperty("baseArticleUrl")
    private String baseArticleUrl;

    /**
     * Color arrays stay null when their key is absent, and their getters return this same array,
     * so a caller that edits it changes what every later caller sees.
     */
    @JsonProperty("applicationColor")
    private int[] applicationColor;

    @JsonProperty("applicationHighlightColor")
    private int[] applicationHighlightColor;

    /**
     * Plain ints without an initializer read as 0 when their key is missing.
     */
    @JsonProperty("adobeCurrentPageNameTimeoutInSeconds")
    private int adobeCurrentPageNameTimeoutInSeconds;

    @JsonProperty("maxArticles")
    private int maxArticles;

    @JsonProperty("interstitialRateCapInSeconds")
    private int interstitialRateCapInSeconds;

    @JsonProperty("widgets")
    private ArrayList<Widget> widgets;

    @JsonProperty("gigya")
    private GigyaConfig mGigyaConfig;

    @JsonProperty("providers")
    private Provider[] mProviders;

    @JsonProperty("gdprConfig")
    private GDPRConfig gdprConfig;

    /**
     * Each flag duration starts at DISPLAY_DURATION_UNTIL_OFF, so a config that omits the key
     * yields the stay-on value -1 rather than 0.
     */
    @JsonProperty("flagBreakingDisplayDuration")
    private int flagBreakingDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagLatestDisplayDuration")
    private int flagLatestDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagLiveDisplayDuration")
    private int flagLiveDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagExclusiveDisplayDuration")
    private int flagExclusiveDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagMegaBreakingDisplayDuration")
    private int flagMegaBreakingDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("flagRevealedDisplayDuration")
    private int flagRevealedDisplayDuration = DISPLAY_DURATION_UNTIL_OFF;

    @JsonProperty("configRefreshRateCapInSeconds")
    private int configRefreshRateCapInSeconds = 0;

    /**
     * Kept and returned as a raw int; unlike the Grapeshot switches, no getter turns it into a
     * boolean.
     */
    @JsonProperty("disableDeduplication")
    private int disableDeduplication = 0;

    /**
     * Ad position arrays are null when absent and are returned by reference from their getters.
     */
    @JsonProperty("nativePositions")
    private int[] nativePositions;

    @JsonProperty("mpuPositions")
    private int[] mpuPositions;

    @JsonProperty("taboolaAdPositions")
    private int[] taboolaAdPositions;

    @JsonProperty("nativeArticleCellSponsoredLabelText")
    private String nativeArticleCellSponsoredLabelText = "";

    @JsonProperty("outbrainConfig")
    private OutbrainConfigParcelable outbrainConfig;

    @JsonProperty("muteAudioInAds")
    private boolean muteAudioInAds = false;

    @JsonProperty("mpuAdsEnabled")
    private boolean mpuAdsEnabled;

    @JsonProperty("tuneEnabled")
    private boolean tuneEnabled;

    /**
     * Runtime state with no JsonProperty: it records whether mProviders has already been sorted,
     * starts false on every new instance, and lets getProviders sort only once.
     */
    private boolean mProvidersProcessed = false;

    /**
     * Read as an integer switch; getDisableGrapeshotApiRequests treats only exactly 1 as true, so
     * 0, 2 or -1 all mean not disabled.
     */
    @JsonProperty("disableGrapeshotApiRequests")
    private int disableGrapeshotApiRequests = 0;

    @JsonProperty("disableSendingGrapeshot")
    private int disableSendingGrapeshot = 0;

    /**
     * This literal is what getGrapeshotDefaultString returns when the config has no
     * grapeshotDefaultString key.
     */
    @JsonProperty("grapeshotDefaultString")
    private String grapeshotDefaultString = "['gv_safe']";

    /**
     * Starts as an empty list, so a config without the key gives callers an empty list to iterate
     * rather than null; note the JSON key is the singular videoUrlReplacement.
     */
    @JsonProperty("videoUrlReplacement")
    private ArrayList<VideoUrlReplacement> videoReplacements = new ArrayList<>();

    @JsonProperty("memberCentreUrl")
    private String memberCentreUrl = "";

    @JsonProperty("memberCentreUrlRegistrationFlow")
    private String memberCentreUrlRegistrationFlow = "";

    @JsonProperty("memberCentreUrlCompleteFPD")
    private String memberCentreUrlCompleteFPD = "";

    /**
     * Both paragraph positions read as 0 when their key is missing.
     */
    @JsonProperty("insertSubscriptionsAfterParagraph")
    private int insertSubscriptionsAfterParagraph;

    @JsonProperty("insertMeteredBlockerAfterParagraph")
    private int insertMeteredBlockerAfterParagraph;

    /**
     * Bound to the JSON key flipPaySdk, not to the field name.
     */
    @JsonProperty("flipPaySdk")
    private FlipPayConfig mFlipPayConfig;

    @JsonProperty("inArticleMpuConfig")
    private ArticleMpuConfig inArticleMpuConfig;

    @JsonProperty("sectionLabelBackgroundColor")
    private int[] sectionLabelBackgroundColor;

    @JsonProperty("readMoreButtonText")
    private String readMoreButtonText = "";

    @JsonProperty("disableInArticleDeskedSectionNameDisplay")
    private boolean disableInArticleDeskedSectionNameDisplay = false;

    @JsonProperty("homeDeliveryUrl")
    private String homeDeliveryUrl = "";

    /**
     * Filled from the JSON key menuButtonContentIndication, not from a key named after the field.
     */
    @JsonProperty("menuButtonContentIndication")
    private SideMenuConfiguration sideMenuConfig = null;

    /**
     * Stays null when the key is absent, so callers of getRegionalMappings need a null check
     * before lookups.
     */
    @JsonProperty("regionalMappings")
    private Map<String, String> regionalMappings = null;

    @JsonProperty("melsadex")
    private MelsadexConfig melsadexConfig = null;

    @JsonProperty("cmsId")
    private String cmsId = "";

    @JsonProperty("homeScreenWidgetFeedUrl")
    private String homeScreenWidgetFeedUrl = "";

    @JsonProperty("mandatoryFirstPartyDataFields")
    private String[] mandatoryFirstPartyDataFields = null;

    /**
     * The about-us, legal and premium links default to null rather than an empty string, so
     * callers must test for null, not for emptiness.
     */
    @JsonProperty("aboutUsOurStoryUrl")
    private String aboutUsOurStoryUrl = null;

    @JsonProperty("aboutUsCorporateUrl")
    private String aboutUsCorporateUrl = null;

    @JsonProperty("aboutUsOurJournalismUrl")
    private String aboutUsOurJournalismUrl = null;

    @JsonProperty("aboutUsContactUsUrl")
    private String aboutUsContactUsUrl = null;

    @JsonProperty("termsAndConditionsUrl")
    private String termsAndConditionsUrl = null;

    @JsonProperty("privacyPolicyUrl")
    private String privacyPolicyUrl = null;

    @JsonProperty("discoverMorePremiumUrl")
    private String discoverMorePremiumUrl = null;

    @JsonProperty("discoverMorePremiumPlusUrl")
    private String discoverMorePremiumPlusUrl = null;

    @JsonProperty("puzzlesConfig")
    private PuzzlesConfig puzzlesConfig = null;

    @JsonProperty("homeSectionPath")
    private String homeSectionPath = null;

    @JsonProperty("glitrHomePageSectionName")
    private String glitrHomePageSectionName = null;

    @JsonProperty("glitrHomePageSectionTreesName")
    private String glitrHomePageSectionTreesName = null;

    /**
     * Returns the parsed list itself, or null when the JSON had no sections key.
     */
    public ArrayList<Section> getSections() {
        return sections;
    }

    public String getBaseMobAd() {
        return baseMobAd;
    }

    public String getNetworkId() {
        return networkId;
    }

    public String getQueryParams() {
        return queryParams;
    }

    public String getLegacyBaseFeedUrl() {
        return legacyBaseFeedUrl;
    }

    public String getBaseApiUrl() {
        return baseApiUrl;
    }

    public String getBaseArticleUrl() {
        return baseArticleUrl;
    }

    public int[] getNativePositions() {
        return nativePositions;
    }

    public int[] getMpuPositions() {
        return mpuPositions;
    }

    public int[] getTaboolaAdPositions() {
        return taboolaAdPositions;
    }

    public int[] getApplicationColor() {
        return applicationColor;
    }

    public int[] getApplicationHighlightColor() {
        return applicationHighlightColor;
    }

    public int getMaxArticles() {
        return maxArticles;
    }

    public int getAdobeCurrentPageNameTimeoutInSeconds() {
        return adobeCurrentPageNameTimeoutInSeconds;
    }

    public int getInterstitialRateCapInSeconds() {
        return interstitialRateCapInSeconds;
    }

    public boolean isMpuAdsEnabled() {
        return mpuAdsEnabled;
    }

    public boolean isTuneEnabled() {
        return tuneEnabled;
    }

    /**
     * Overwrites the parsed tuneEnabled value; later reads of isTuneEnabled see the new value.
     */
    public void setTuneEnabled(boolean tuneEnabled) {
        this.tuneEnabled = tuneEnabled;
    }

    public ArrayList<Widget> getWidgets() {
        return widgets;
    }

    /**
     * Replaces the parsed widget list with the caller's list as is.
     */
    public void setWidgets(final ArrayList<Widget> widgets) {
        this.widgets = widgets;
    }

    public GDPRConfig getGdprConfig() {
        return gdprConfig;
    }

    public void setGdprConfig(final GDPRConfig gdprConfig) {
        this.gdprConfig = gdprConfig;
    }

    public int getFlagBreakingDisplayDuration() {
        return flagBreakingDisplayDuration;
    }

    public int getFlagLatestDisplayDuration() {
        return flagLatestDisplayDuration;
    }

    public int getFlagLiveDisplayDuration() {
        return flagLiveDisplayDuration;
    }

    public int getFlagExclusiveDisplayDuration() {
        return flagExclusiveDisplayDuration;
    }

    public int getFlagMegaBreakingDisplayDuration() {
        return flagMegaBreakingDisplayDuration;
    }

    public int getFlagRevealedDisplayDuration() {
        return flagRevealedDisplayDuration;
    }

    public int getConfigRefreshRateCapInSeconds() {
        return configRefreshRateCapInSeconds;
    }

    public int getDisableDeduplication() {
        return disableDeduplication;
    }

    public String getNativeArticleCellSponsoredLabelText() {
        return nativeArticleCellSponsoredLabelText;
    }

    /**
     * Reads false when muteAudioInAds is missing from the JSON, because of the field initializer.
     */
    public boolean getMuteAudioInAds() {
        return muteAudioInAds;
    }

    /**
     * On the first call it passes the parsed array to ProviderUtilsKt.sortProviders and stores the
     * returned array back in mProviders. Only then does it set the processed flag, so if the sort
     * throws, the flag stays false and the next call tries again. Every later call skips the sort
     * and returns the stored sorted array.
     */
    public Provider[] getProviders() {
        if (!mProvidersProcessed) {
            mProviders = ProviderUtilsKt.sortProviders(mProviders);
            mProvidersProcessed = true;
        }
        return mProviders;
    }

    public GigyaConfig getGigyaConfig() {
        return mGigyaConfig;
    }

    public OutbrainConfigParcelable getOutbrainConfig() {
        return outbrainConfig;
    }

    public void setOutbrainConfig(OutbrainConfigParcelable outbrainConfig) {
        this.outbrainConfig = outbrainConfig;
    }

    public boolean getDisableGrapeshotApiRequests() {
        // Compares with 1, e.g. a config value of 1 returns true and 0 returns false.
        return disableGrapeshotApiRequests == 1;
    }

    public boolean getDisableSendingGrapeshot() {
        // Same rule as the API-request switch: only the value 1 returns true.
        return disableSendingGrapeshot == 1;
    }

    public String getGrapeshotDefaultString() {
        return grapeshotDefaultString;
    }

    /**
     * Never null for a config that omitted the key, since the field starts as an empty list.
     */
    public ArrayList<VideoUrlReplacement> getVideoReplacements() {
        return videoReplacements;
    }

    public FlipPayConfig getFlipPayConfig() {
        return mFlipPayConfig;
    }

    public String getMemberCentreUrl() {
        return memberCentreUrl;
    }

    public String getMemberCentreUrlRegistrationFlow() {
        return memberCentreUrlRegistrationFlow;
    }

    public String getMemberCentreUrlCompleteFPD() {
        return memberCentreUrlCompleteFPD;
    }

    public int getInsertSubscriptionsAfterParagraph() {
        return insertSubscriptionsAfterParagraph;
    }

    public int getInsertMeteredBlockerAfterParagraph() {
        return insertMeteredBlockerAfterParagraph;
    }

    public ArticleMpuConfig getInArticleMpuConfig() {
        return inArticleMpuConfig;
    }

    public int[] getSectionLabelBackgroundColor() {
        return sectionLabelBackgroundColor;
    }

    /**
     * Replaces the parsed color array with the given one; no copy is made.
     */
    public void setSectionLabelBackgroundColor(int[] sectionLabelBackgroundColor) {
        this.sectionLabelBackgroundColor = sectionLabelBackgroundColor;
    }

    public String getReadMoreButtonText() {
        return readMoreButtonText;
    }

    public boolean isDisableInArticleDeskedSectionNameDisplay() {
        return disableInArticleDeskedSectionNameDisplay;
    }

    public String getHomeDeliveryUrl() {
        return homeDeliveryUrl;
    }

    public SideMenuConfiguration getSideMenuConfig() {
        return sideMenuConfig;
    }

    public Map<String, String> getRegionalMappings() {
        return regionalMappings;
    }

    public MelsadexConfig getMelsadexConfig() {
        return melsadexConfig;
    }

    public String getCmsId() {
        return cmsId;
    }

    public String getHomeScreenWidgetFeedUrl() {
        return homeScreenWidgetFeedUrl;
    }

    public String[] getMandatoryFirstPartyDataFields() {
        return mandatoryFirstPartyDataFields;
    }

    public String getAboutUsOurStoryUrl() {
        return aboutUsOurStoryUrl;
    }

    public String getAboutUsCorporateUrl() {
        return aboutUsCorporateUrl;
    }

    public String getAboutUsOurJournalismUrl() {
        return aboutUsOurJournalismUrl;
    }

    public String getAboutUsContactUsUrl() {
        return aboutUsContactUsUrl;
    }

    public String getTermsAndConditionsUrl() {
        return termsAndConditionsUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public String getDiscoverMorePremiumUrl() {
        return discoverMorePremiumUrl;
    }

    public String getDiscoverMorePremiumPlusUrl() {
        return discoverMorePremiumPlusUrl;
    }

    public PuzzlesConfig getPuzzlesConfig(){
        return puzzlesConfig;
    }

    /**
     * Null when homeSectionPath was missing from the JSON.
     */
    @Nullable
    public String getHomeSectionPath() {
        return homeSectionPath;
    }

    @Nullable
    public String getGlitrHomePageSectionName() {
        return glitrHomePageSectionName;
    }

    @Nullable
    public String getGlitrHomePageSectionTreesName() {
        return glitrHomePageSectionTreesName;
    }
}
