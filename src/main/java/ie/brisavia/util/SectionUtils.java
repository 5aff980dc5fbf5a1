package ie.brisavia.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ie.independent.sundayworld.R;
import ie.brisavia.model.generalconfig.ArticleMpuConfig;
import ie.brisavia.model.generalconfig.OutbrainConfig;
import ie.brisavia.model.generalconfig.OutbrainConfigParcelable;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.provider.Provider;
import ie.brisavia.util.datastructure.ParenthoodBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Static helpers that resolve and fill in settings across the nested Section tree. Service names
 * are slash-terminated paths such as "news/uk/health/", and most lookups walk them from the
 * deepest prefix upward.
 */
public class SectionUtils {

    private static final String ROOT_PARENT = "root";

    // Marks a numeric section setting that has not been set yet
    private static final int NOT_SET = -50;

    private SectionUtils() {
    }

    /**
     * Returns the ad unit mapped to the deepest slash-terminated prefix of serviceName. It returns
     * "" when the input is empty, the map is null or empty, or no prefix matches. For
     * "news/uk/health/" it tries "news/uk/health/", then "news/uk/", then "news/".
     */
    static String findNearestAdUnitId(String serviceName, HashMap<String, String> adUnits) {
        String adUnitId = "";
        if (!TextUtils.isEmpty(serviceName) && adUnits != null && !adUnits.isEmpty()) {
            String[] serviceNameArray = serviceName.split("/");

            // Find all the positions of the separator in the string
            int[] pos = new int[serviceNameArray.length];
            // n counts the slashes found so far, and pos[n] records the index of each one in
            // order.
            int n = 0;
            for (int i = 0; i < serviceName.length(); ++i) {
                if (serviceName.charAt(i) == '/') {
                    pos[n++] = i;
                }
            }

            // Loop through the parents until we find the parent that has
            // an adunit id mapped in the hash map and return it.
            for (int i = pos.length - 1; i >= 0; i--) {
                // Each prefix keeps its trailing slash, so map keys must end in "/" to match. A
                // null result means no mapping, and the walk moves on to the next shorter prefix.
                adUnitId = adUnits.get(serviceName.substring(0, pos[i] + 1));
                if (adUnitId != null) {
                    break;
                }
            }

            // Return empty string if no id exists in the hashmap.
            if (adUnitId == null) {
                adUnitId = "";
            }
        }
        return adUnitId;
    }

    /**
     * Find a parent's {@link Section} name for Reporting for Analytics
     *
     * @param reference A section's service name, such as "news/uk/"
     * @param sections A list of sections with children
     *
     * @return A string representing a parent to be used for analytical reporting
     * */
    public static String findSectionParentAdobeAnalyticsCategory(@Nullable String reference,
                                                                 @Nullable ArrayList<Section> sections) {
        if (!TextUtils.isEmpty(reference) && sections != null) {
            Section section = null;
            String[] names = reference.split("/");
            String sectionServiceNamePart = reference;

            // Walk up the reference one slash-terminated prefix at a time until a section matches.
            // The whole reference is tried first when it ends in "/". Otherwise the first
            // candidate is the part up to its last slash.
            while (sectionServiceNamePart.contains("/")) {
                int lastIndexOf = sectionServiceNamePart.lastIndexOf("/");
                sectionServiceNamePart = sectionServiceNamePart.substring(0, lastIndexOf + 1);
                section = findSectionByIdContains(sectionServiceNamePart, sections);
                if (section != null) {
                    break;
                }
                // Dropping the trailing slash lets the next lastIndexOf find the parent's slash,
                // so "news/uk/" becomes "news/uk" and then "news/".
                sectionServiceNamePart = sectionServiceNamePart.substring(0, sectionServiceNamePart.length() - 1);
            }

            StringBuilder parents = null;
            if (section != null) {
                // Starts from the matched section's category and appends each reference segment
                // that does not occur in the matched service name. With a section "news/" whose
                // category is "News", the reference "news/uk/health/" gives "News:Uk:Health".
                parents = new StringBuilder(section.getAdobeAnalyticsCategory());
                if (!reference.equals(section.getServiceName())) {
                    for (String name : names) {
                        // This is a substring test against the whole service name. A segment that
                        // appears anywhere inside it, even as part of a longer segment, is
                        // skipped.
                        if (!section.getServiceName().contains(name)) {
                            // Avoids a doubled colon when the category already ends with ":" or a
                            // segment was just appended with its trailing colon.
                            if (parents.toString().charAt(
                                    parents.toString().length() - 1) != ':') {
                                parents.append(":");
                            }
                            parents.append(toTitleCase(name.replace("-", " ")
                                    .replace("_", " ")));
                            parents.append(":");
                        }
                    }
                }
            }

            // No section matched, so the reference itself is title-cased with dashes and
            // underscores as spaces and slashes as colons. For example, "news/sport-news/" becomes
            // "News:Sport News".
            if (parents == null) {
                String cleanedUpName = reference.replace("-", " ")
                        .replace("_", " ").replace("/", ":");
                String cleanedUpTitleCase = toTitleCase(cleanedUpName);
                if (cleanedUpTitleCase.charAt(cleanedUpTitleCase.length() - 1) == ':') {
                    cleanedUpTitleCase = cleanedUpTitleCase.substring(0, cleanedUpTitleCase.length() - 1);
                }
                return cleanedUpTitleCase;
            }

            // Drops the trailing colon left by the loop. A lone ":" is returned as it is.
            if (parents.length() > 1 && parents.toString().charAt(parents.toString().length() - 1) == ':') {
                return parents.toString().substring(0, parents.toString().length() - 1);
            }

            return parents.toString();
        }
        // Null only when the reference is empty or sections is null.
        return null;
    }

    /**
     * Title-cases the first character and the first character after each space or colon, so
     * "iPhone news" becomes "IPhone News". Other characters keep their case. Only Unicode space
     * separators count here, not tabs.
     */
    private static String toTitleCase(String givenString) {
        StringBuilder stringBuilder = new StringBuilder();
        boolean nextTitleCase = true;

        for (char c : givenString.toCharArray()) {
            if (Character.isSpaceChar(c) || c == ':') {
                nextTitleCase = true;
            } else if (nextTitleCase) {
                c = Character.toTitleCase(c);
                nextTitleCase = false;
            }

            stringBuilder.append(c);
        }

        return stringBuilder.toString();
    }

    /**
     * Gets the nearest given request according to its service name from a list of {@link Section}'s
     * service names <p>
     * Look through all sections and child sections recursively using
     * {@link #findSectionByIdContains}
     *
     * @param serviceName A articles's service name, such as "news/uk/health/"
     * @param sections A list of sections with children
     * @return A {@link Section} as a parent of a requested section
     */
    public static Section findNearestSection(String serviceName, ArrayList<Section> sections) {
        Section section = null;
        if (serviceName != null) {
            // Uses the same upward walk as findSectionParentAdobeAnalyticsCategory, and matching
            // is case-insensitive. A name with no slash is never searched and yields null.
            while (serviceName.contains("/")) {
                int lastIndexOf = serviceName.lastIndexOf("/");
                serviceName = serviceName.substring(0, lastIndexOf + 1);
                section = findSectionByIdContains(serviceName, sections);
                if (section != null) {
                    break;
                }
                serviceName = serviceName.substring(0, serviceName.length() - 1);
            }
        }
        return section;
    }

    /**
     * Save section's parenthood into an array of Strings
     *
     * @param map      A hash map with Key{String service name} / Value{ParenthoodBean}
     * @param serviceName A service name, such as "news", "news/uk/", "news/uk/health/"
     * @return An array of Strings representing a parenthood tree
     */
    private static String[] storeSectionStructure(HashMap<String, ParenthoodBean> map,
                                                  String serviceName) {
        ParenthoodBean parenthoodBean = map.get(serviceName);
        if (parenthoodBean == null) {
            return null;
        }
        // levels are zero indexed, so one more slot is needed to hold
        // the section itself along with each of its parents
        int level = parenthoodBean.getLevel() + 1;
        // Index 0 holds the section itself, and each following slot holds its next ancestor,
        // ending at a top-level section. The "root" marker is never included. At level 2,
        // "news/uk/health/" gives {"news/uk/health/", "news/uk/", "news/"}.
        String[] parenthood = new String[level];
        for (int i = 0; i < level; i++) {
            parenthood[i] = parenthoodBean.getId();
            // A top-level bean has level 0, so the walk stops there instead of looking up the
            // "root" parent, which has no map entry.
            if(parenthoodBean.getLevel() > 0)
                parenthoodBean = map.get(parenthoodBean.getParentId());
        }

        return parenthood;
    }

    /**
     * Recursively look through an array of Sections to find one with a service name
     * equal (ignoring case) to the call's serviceName
     *
     * @param serviceName received service name
     * @param sections an array of sections with nested content
     * @return Section that matches the caller's serviceName or null,
     * if no section matches the serviceName found
     */
    private static Section findSectionByIdContains(String serviceName, ArrayList<Section> sections) {
        // Checks every sibling before descending, so a match at a shallower level wins over a
        // deeper one. The comparison is an exact case-insensitive equality, not a substring test.
        if (sections != null && serviceName != null) {
            for (Section sec : sections) {
                String secServiceName = sec.getServiceName();
                if (secServiceName != null && secServiceName.equalsIgnoreCase(serviceName)) {
                    return sec;
                }
            }
            for (Section s : sections) {
                Section foundSec = findSectionByIdContains(serviceName, s.getSections());
                if (foundSec != null) {
                    return foundSec;
                }
            }
        }
        return null;
    }


    /**
     * Searches only the top-level list, using a case-sensitive exact comparison, and returns -1
     * when nothing matches. It expects non-null sections, each with a non-null service name.
     */
    public static int getSectionIndex(String reference, ArrayList<Section> sections) {
        int sectionIndex = -1;
        for (int i = 0; i < sections.size(); i++) {
            if (sections.get(i).getServiceName().equals(reference)) {
                sectionIndex = i;
                break;
            }
        }
        return sectionIndex;
    }

    /**
     * Flattens the whole tree into a map from service name to ad unit name. A child subtree is
     * merged after its parent is put, so when service names repeat, the entry visited last wins.
     * An empty list gives an empty map.
     */
    public static HashMap<String, String> getSectionAdUnitIds(ArrayList<Section> sections) {
        HashMap<String, String> sectionAdUnitIds = new HashMap<>();
        HashMap<String, String> sec;
        if (!Utils.isArrayListEmpty(sections)) {
            for (Section section : sections) {
                sectionAdUnitIds.put(section.getServiceName(), section.getAdUnitName());
                if (!Utils.isArrayListEmpty(section.getSections())) {
                    sec = getSectionAdUnitIds(section.getSections());
                    if (sec != null) {
                        sectionAdUnitIds.putAll(sec);
                    }
                }
            }
        }
        return sectionAdUnitIds;
    }


    /**
     * Get `ServiceName and CategoryName` mapping list
     * */
    public static HashMap<String, String> getCategoryNames(ArrayList<Section> sections) {
        HashMap<String, String> categoryNames = new HashMap<>();
        HashMap<String, String> catNames;
        if (!Utils.isArrayListEmpty(sections)) {
            for (Section section : sections) {
                categoryNames.put(section.getServiceName(), section.getCategoryName());
                if (!Utils.isArrayListEmpty(section.getSections())) {
                    catNames = getCategoryNames(section.getSections());
                    if (catNames != null) {
                        categoryNames.putAll(catNames);
                    }
                }
            }
        }
        return categoryNames;
    }



    /**
     * Init the colors of {@link Section} objects
     *
     * @param sections an array of {@link Section} with nested content
     * @param generalConfigRGB a default category color
     * @param generalConfigHighlightRGB a default highlight color
     */
    public static void initColors(ArrayList<Section> sections,
                                  int[] generalConfigRGB, int[] generalConfigHighlightRGB) {
        normalizeColors(sections, generalConfigRGB, generalConfigHighlightRGB);
    }

    /**
     * Hydrate Sections with required RGB colors
     *
     * @param sections   an array of {@link Section} with nested sections
     * @param defaultRGB a default color to be assigned
     * @param highlightColor a default highlightColor to be assigned
     */
    private static void normalizeColors(ArrayList<Section> sections, int[] defaultRGB, int[] highlightColor) {
        // A section without its own colours takes the ones passed in. The recursion passes each
        // section's resolved colours, so children inherit from their parent rather than from the
        // general config.
        for (Section section : sections) {
            if (section.getCategoryColor() == null) {
                section.setCategoryColor(defaultRGB);
            }
            if (section.getHighlightColor() == null) {
                section.setHighlightColor(highlightColor);
            }
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, which
            // stops the pass for the remaining sections.
            int sectionCatColor = Color.parseColor(ColorUtils.getHexColor(section.getCategoryColor()));
            section.setCategoryHexColor(sectionCatColor);
            int sectionHighlightColor = Color.parseColor(ColorUtils.getHexColor(section.getHighlightColor()));
            section.setHighlightHexColor(sectionHighlightColor);
            if (!Utils.isArrayListEmpty(section.getSections())) {
                normalizeColors(section.getSections(), section.getCategoryColor(), section.getHighlightColor());
            }
        }
    }

    /**
     * Init a {@link Section} Type
     *
     * @param sections   an array of {@link Section} with nested sections
     * @param rootType a default root Type to be assigned
     */
    public static void initSectionTypes(ArrayList<Section> sections, Section.Type rootType) {
        // Every section in the tree gets the same type, overwriting any type already set.
        for (Section section : sections) {
            section.setSectionType(rootType);
            if (!Utils.isArrayListEmpty(section.getSections())) {
                initSectionTypes(section.getSections(), rootType);
            }
        }
    }

    /**
     * Add {@link Section} parenthood
     * reference <p>
     * Each Section object gets a reference to its parents
     *
     * @param sections   an array of {@link Section} with nested sections
     */
    public static void addSectionParenthood(ArrayList<Section> sections) {
        // Service names are the keys, so a name that appears twice keeps only the last definition
        // visited.
        HashMap<String, ParenthoodBean> scaffolding = new HashMap<>();

        // Top-level sections get the "root" marker as their parent and level 0.
        defineSectionParenthood(scaffolding, sections, ROOT_PARENT, 0);
        /*
         * For each section store its parent structure
         * */
        for (String key : scaffolding.keySet()) {
            Section sectionToModify = SectionUtilsKt.findSectionById(key, sections, true);
            if (sectionToModify != null) {
                String[] parents = storeSectionStructure(scaffolding, key);
                if (parents == null) {
                    // if we have no data for this key
                    // set parents to root
                    parents = storeSectionStructure(scaffolding, "/");
                }
                sectionToModify.setParenthood(parents);
            }
        }
    }

    /**
     * Recursively look through an array of Sections and its nested content and define their parents
     *
     * @param map            Map where the service name is the KEY, and a {@link ParenthoodBean} the VALUE
     * @param sections       An array of searched sections
     * @param parent         the parent's service name
     * @param prevLevel     how deep the section has been already searched
     * */
    private static void defineSectionParenthood(HashMap<String, ParenthoodBean> map,
                                                ArrayList<Section> sections, String parent, int prevLevel) {
        // Each entry records its depth, which storeSectionStructure uses to size its array and to
        // stop at level 0.
        for (Section section : sections) {
            map.put(section.getServiceName(),
                    new ParenthoodBean(section.getServiceName(), parent, prevLevel));

            // Only null is checked here. An empty child list just makes the recursive call a
            // no-op.
            if (section.getSections() != null) {
                defineSectionParenthood(map, section.getSections(), section.getServiceName(),
                        prevLevel + 1);
            }
        }
    }

    /**
     * Create a Bookmarks section object
     *
     * @param readerAccent   A default reader color to be used for the Bookmarks section
     * @param context A default context to be used
     * @return {@link Section} Object with configured fields to support Bookmarks
     * */
    @NonNull
    public static Section createBookmarkSection(int readerAccent, Context context, Sections sections) {
        // Colours are set directly as resolved ints. The parenthood holds only the section itself,
        // as it would for a top-level section.
        Section bookmarksSection = new Section();

        bookmarksSection.setAdobeAnalyticsCategory("Bookmarks");
        bookmarksSection.setAdUnitName("bookmarks");
        bookmarksSection.setCategoryName(context.getString(R.string.label_bookmarks));
        bookmarksSection.setServiceName("bookmarks/");
        bookmarksSection.setContentURL(sections.getBaseArticleUrl() + "bookmarks/");
        bookmarksSection.setShowTimestamp(false);
        bookmarksSection.setCategoryHexColor(readerAccent);
        bookmarksSection.setHighlightHexColor(readerAccent);
        bookmarksSection.setReserved(true);
        bookmarksSection.setSectionType(Section.Type.SECTION);
        bookmarksSection.setParenthood(new String[]{bookmarksSection.getServiceName()});
        // Zero durations are explicit values distinct from NOT_SET, so
        // initSectionsFlagDisplayDurations would leave them unchanged.
        bookmarksSection.setFlagBreakingDisplayDuration(0);
        bookmarksSection.setFlagLatestDisplayDuration(0);
        bookmarksSection.setFlagLiveDisplayDuration(0);
        bookmarksSection.setFlagExclusiveDisplayDuration(0);
        bookmarksSection.setFlagMegaBreakingDisplayDuration(0);
        bookmarksSection.setFlagRevealedDisplayDuration(0);
        bookmarksSection.setOutbrainConfig(sections.getOutbrainConfig());
        bookmarksSection.setReadMoreButtonText("Read More Bookmarks");
        bookmarksSection.setDisableInArticleDeskedSectionNameDisplay(false);
        bookmarksSection.setInArticleMpuConfig(sections.getInArticleMpuConfig());

        return bookmarksSection;
    }

    /**
     * Hydrate Sections with nativePositions
     *
     * @param sections              An array of {@link Section} with nested sections
     * @param generalConfigNativePositions Native ad position array
     */
    public static void initNativePositionsArray(ArrayList<Section> sections, int[] generalConfigNativePositions) {
        // A section with its own positions keeps them and passes them down. A child without
        // positions therefore inherits from its nearest configured ancestor, not from the global
        // array. Only null counts as unset, so an empty array is kept.
        for (Section s : sections) {
            int[] sectionNativePos;
            if (s.getNativePositions() == null) {
                // hydrate the section
                s.setNativePositions(generalConfigNativePositions);
                sectionNativePos = generalConfigNativePositions;
            } else {
                // we already have the list for this section
                sectionNativePos = s.getNativePositions();
            }
            if (!Utils.isArrayListEmpty(s.getSections())) {
                initNativePositionsArray(s.getSections(), sectionNativePos);
            }
        }
    }


    /**
     * Hydrate Sections with mpuPositions
     *
     * @param sections An array of {@link Section} with nested sections
     * @param mpuPositions MPU ad position array
     */
    public static void initMPUPositionsArray(ArrayList<Section> sections, int[] mpuPositions) {
        // Follows the same inheritance rule as initNativePositionsArray, here for MPU positions.
        for (Section s : sections) {
            int[] sectionMpuPos;
            if (s.getMpuPositions() == null) {
                // hydrate the section
                s.setMpuPositions(mpuPositions);
                sectionMpuPos = mpuPositions;
            } else {
                // we already have the list for this section
                sectionMpuPos = s.getMpuPositions();
            }
            if (!Utils.isArrayListEmpty(s.getSections())) {
                initMPUPositionsArray(s.getSections(), sectionMpuPos);
            }
        }
    }

    /**
     * Hydrate Sections with taboolaAdPositions
     * @param sections An array of {@link Section} with nested sections
     * @param taboolaAdPositions Taboola ad position array
     */
    public static void initTaboolaPositionsArray(ArrayList<Section> sections,
                                                 int[] taboolaAdPositions) {
        // Follows the same inheritance rule as initNativePositionsArray, here for Taboola
        // positions.
        for (Section s : sections) {
            int[] sectionTaboolaAdPos;
            if (s.getTaboolaAdPositions() == null) {
                // hydrate the section
                s.setTaboolaAdPositions(taboolaAdPositions);
                sectionTaboolaAdPos = taboolaAdPositions;
            } else {
                // we already have the list for this section
                sectionTaboolaAdPos = s.getTaboolaAdPositions();
            }
            if (!Utils.isArrayListEmpty(s.getSections())) {
                initTaboolaPositionsArray(s.getSections(), sectionTaboolaAdPos);
            }
        }
    }


    /**
     * Recursively look through an array of Sections and its nested content
     * and set adUnits if some are not set
     *
     * @param sections   An array of {@link Section} with nested sections
     * @param adUnitName defaults to a default adUnit name
     */
    public static void initAdUnits(ArrayList<Section> sections, String adUnitName) {
        String sectionAdUnit;
        for (Section s : sections) {
            // Unlike the other passes, an empty string counts as unset here, not only null.
            if (TextUtils.isEmpty(s.getAdUnitName())) {
                // hydrate the section
                s.setAdUnitName(adUnitName);
                sectionAdUnit = adUnitName;
            } else {
                // we already have adUnitName for this section
                sectionAdUnit = s.getAdUnitName();
            }
            if (!Utils.isArrayListEmpty(s.getSections())) {
                initAdUnits(s.getSections(), sectionAdUnit);
            }
        }
    }


    /**
     * Recursively look through an array of Sections and its nested content and set
     * flag display durations that have not been set yet
     * <p>
     * A children section inherits its parent settings if a value is not set
     *
     * @param sections           An array of {@link Section} with nested sections
     * @param breakingDuration   A default duration for Breaking flag to be displayed
     * @param latestDuration     A default duration for Latest flag to be displayed
     * @param liveDuration       A default duration for Live flag to be displayed
     * @param exclusiveDuration  A default duration for Exclusive flag to be displayed
     * @param megaBreakingDuration  A default duration for MegaBreaking flag to be displayed
     * @param revealedDuration   A default duration for Revealed flag to be displayed
     */
    public static void initSectionsFlagDisplayDurations(
            ArrayList<Section> sections, int breakingDuration, int latestDuration,
            int liveDuration, int exclusiveDuration, int megaBreakingDuration, int revealedDuration) {
        // Only NOT_SET counts as unset. Zero and every other value are kept.
        for (Section section : sections) {
            if (section.getFlagBreakingDisplayDuration() == NOT_SET) {
                section.setFlagBreakingDisplayDuration(breakingDuration);
            }
            if (section.getFlagLatestDisplayDuration() == NOT_SET) {
                section.setFlagLatestDisplayDuration(latestDuration);
            }
            if (section.getFlagLiveDisplayDuration() == NOT_SET) {
                section.setFlagLiveDisplayDuration(liveDuration);
            }
            if (section.getFlagExclusiveDisplayDuration() == NOT_SET) {
                section.setFlagExclusiveDisplayDuration(exclusiveDuration);
            }
            if (section.getFlagMegaBreakingDisplayDuration() == NOT_SET) {
                section.setFlagMegaBreakingDisplayDuration(megaBreakingDuration);
            }
            if (section.getFlagRevealedDisplayDuration() == NOT_SET) {
                section.setFlagRevealedDisplayDuration(revealedDuration);
            }
            ArrayList<Section> sec = section.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                // Children default to this section's resolved durations, not to the arguments of
                // this call.
                initSectionsFlagDisplayDurations(
                        sec,
                        section.getFlagBreakingDisplayDuration(),
                        section.getFlagLatestDisplayDuration(),
                        section.getFlagLiveDisplayDuration(),
                        section.getFlagExclusiveDisplayDuration(),
                        section.getFlagMegaBreakingDisplayDuration(),
                        section.getFlagRevealedDisplayDuration()
                );
            }
        }
    }

    /**
     * Recursively through Sections to set their deduplication settings.
     * */
    public static void initSectionsDisableDeduplication(ArrayList<Section> sections,
                                                        int disableDeduplication) {
        for (Section section : sections) {
            if (section.getDisableDeduplication() == NOT_SET) {
                // not hydrated from section or a global settings
                section.setDisableDeduplication(disableDeduplication);
            }
            ArrayList<Section> sec = section.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                // Children default to this section's resolved value, not to the argument of this
                // call.
                initSectionsDisableDeduplication(sec, section.getDisableDeduplication());
            }
        }
    }

    public static void initSectionsMuteAudioInAds(ArrayList<Section> sections,
                                                  boolean muteAudioInAds) {
        for (Section s : sections) {
            // Null means unset. The value this section ends up with is the one its children
            // inherit.
            if (s.getMuteAudioInAds() == null) {
                // not hydrated from section or a global settings
                s.setMuteAudioInAds(muteAudioInAds);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsMuteAudioInAds(sec, s.getMuteAudioInAds());
            }
        }
    }

    public static void initSectionsProviders(ArrayList<Section> sections, Provider[] providers) {
        for (Section s : sections) {
            // Only null counts as unset, so an empty array is kept and passed down.
            if (s.getProviders() == null) {
                // not hydrated from section or a global settings
                s.setProviders(providers);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsProviders(sec, s.getProviders());
            }
        }
    }

    public static void initSectionsOutbrainConfig(ArrayList<Section> sections, OutbrainConfig outbrainConfig) {
        // When there is no global config, nothing is touched. This includes nested sections that
        // would otherwise inherit their parent's own config.
        if (outbrainConfig == null) {
            return;
        }

        // Each call copies only the six widget ids into a new object. Sections filled at this
        // level share that one copy, and each nested level builds a fresh copy from its parent's
        // config.
        OutbrainConfigParcelable config = new OutbrainConfigParcelable();
        config.androidSectionWidgetId = outbrainConfig.androidSectionWidgetId;
        config.androidTabletSectionWidgetId = outbrainConfig.androidTabletSectionWidgetId;
        config.androidMidArticleContentWidgetId = outbrainConfig.androidMidArticleContentWidgetId;
        config.androidTabletMidArticleContentWidgetId =
                outbrainConfig.androidTabletMidArticleContentWidgetId;
        config.androidArticleFooterWidgetId = outbrainConfig.androidArticleFooterWidgetId;
        config.androidTabletArticleFooterWidgetId = outbrainConfig.androidTabletArticleFooterWidgetId;

        for (Section s : sections) {
            if (s.getOutbrainConfig() == null) {
                // not hydrated from section or a global settings
                s.setOutbrainConfig(config);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsOutbrainConfig(sec, s.getOutbrainConfig());
            }
        }
    }

    public static void initSectionsArticleMpuConfig(ArrayList<Section> sections,
                                                    ArticleMpuConfig articleMpuConfig) {
        for (Section s : sections) {
            // A null default is passed through, so unset sections stay null unless an ancestor has
            // its own config.
            if (s.getInArticleMpuConfig() == null) {
                // not hydrated from section or a global settings
                s.setInArticleMpuConfig(articleMpuConfig);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsArticleMpuConfig(sec, s.getInArticleMpuConfig());
            }
        }
    }

    public static void initSectionsBackgroundLabelColor(ArrayList<Section> sections,
                                                        int[] bgColor) {
        for (Section s : sections) {
            if (s.getSectionLabelBackgroundColor() == null) {
                // not hydrated from section or a global settings
                s.setSectionLabelBackgroundColor(bgColor);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsBackgroundLabelColor(sec, s.getSectionLabelBackgroundColor());
            }
        }
    }

    public static void initSectionsReadMoreButtonText(ArrayList<Section> sections,
                                                      String readMoreButtonText) {
        for (Section s : sections) {
            if (s.getReadMoreButtonText() == null) {
                // not hydrated from section or a global settings
                s.setReadMoreButtonText(readMoreButtonText);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsReadMoreButtonText(sec, s.getReadMoreButtonText());
            }
        }
    }

    public static void initSectionsDisableArticleDeskedSectionName(ArrayList<Section> sections,
                                                                   boolean disableDeskedSectionArticle) {
        for (Section s : sections) {
            // Null means unset. The value this section ends up with is the one its children
            // inherit.
            if (s.getDisableInArticleDeskedSectionNameDisplay() == null) {
                // not hydrated from section or a global settings
                s.setDisableInArticleDeskedSectionNameDisplay(disableDeskedSectionArticle);
            }
            ArrayList<Section> sec = s.getSections();
            if (!Utils.isArrayListEmpty(sec)) {
                initSectionsDisableArticleDeskedSectionName(sec, s.getDisableInArticleDeskedSectionNameDisplay());
            }
        }
    }
}
