/*
 * Holds one app-wide general config per process and prepares each fetched config before handing it
 * out. getConfig and waitForConfig queue listeners until a ConfigFetcher delivers the first
 * config. initSections then prepares that config, after which every queued listener is told and
 * the queue emptied. Once a config exists, checkForRefreshedConfig sends a HEAD request,
 * rate-limited by the config's own cap. When the returned Last-Modified differs from the current
 * one, it fetches and prepares a second config that waits until a caller swaps it in with
 * applyAndGetLatestConfig. The last closed GDPR version is reloaded from shared preferences
 * whenever sections are prepared and is written back by updateLastGdprVersion.
 */
package ie.brisavia.manager.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.HeadRequest;
import ie.brisavia.net.NetworkClient;
import ie.brisavia.util.ColorUtils;
import ie.brisavia.util.GDPRConfigUtils;
import ie.brisavia.util.JSONUtils;
import ie.brisavia.util.LogUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.util.SectionUtilsKt;
import ie.brisavia.util.WidgetUtils;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GeneralConfigManager {
    private static final String TAG = GeneralConfigManager.class.getSimpleName();
    /**
     * Request tags given to ConfigFetcher: one for the first fetch and one for refresh fetches.
     */
    private static final String NORMAL_REQUEST_TAG = "CONFIG";
    private static final String REFRESH_REQUEST_TAG = "CONFIG_REFRESH";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static GeneralConfigManager _instance;

    /**
     * Holding the application context, rather than whatever context the first caller passed, lets
     * this long-lived singleton outlive any Activity.
     */
    private Context context;
    /**
     * Created by the first getConfig call that finds no config, then reused by later calls along
     * with the same listener.
     */
    private ConfigFetcher mConfigFetcher = null;
    /**
     * The config handed to listeners; null until the first fetch succeeds, and replaced afterwards
     * only by applyAndGetLatestConfig.
     */
    private GeneralConfig mGeneralConfig = null;
    /**
     * A refreshed config that is already prepared but not yet applied; while it is non-null,
     * isConfigUpdateAvailable returns true.
     */
    private GeneralConfig mRefreshedConfig = null;
    /**
     * Stays 0 when nothing is stored or when reading the stored value fails.
     */
    private int lastClosedGdprValue = 0;

    /**
     * Set on the thread that calls checkForRefreshedConfig and cleared in network callbacks; it
     * keeps two refresh checks from overlapping.
     */
    private volatile boolean mRefreshing = false;
    /**
     * Seconds on the System.nanoTime clock at the last check, with -1 meaning none yet; with a cap
     * of 60, the first check runs once that clock reads 59 or more.
     */
    private long mLastConfigRefreshCheckTimeInSeconds = -1;

    private GeneralConfigManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Double-checked lock; the context is only used on the call that creates the instance, and
     * later calls ignore theirs.
     */
    public static GeneralConfigManager getInstance(Context context) {
        if (null == _instance) {
            synchronized (GeneralConfigManager.class) {
                if (null == _instance) {
                    _instance = new GeneralConfigManager(context);
                }
            }
        }

        return _instance;
    }

    /**
     * With a config already present, the listener is answered at once on the calling thread;
     * otherwise it is queued and the fetcher is asked again on every such call.
     */
    public void getConfig(final ConfigListener listener) {
        if (mGeneralConfig != null) {
            notifyListenerObtained(mGeneralConfig, listener);
        } else {
            mConfigListeners.add(listener);
            if (mConfigFetcher == null) {
                mConfigFetcher = new ConfigFetcher(true, NORMAL_REQUEST_TAG, new ConfigFetcher.ConfigListener() {
                    @Override
                    public void onFetched(@NotNull GeneralConfig generalConfig) {
                        // Requests for the same URL made while one is in flight are answered with
                        // its response, so the same sections can arrive again: they are set up once.
                        if (mGeneralConfig != null && generalConfig.getSections() == mGeneralConfig.getSections()) {
                            return;
                        }
                        // The config is prepared before it is stored and before listeners run, so
                        // nobody receives sections without the bookmark section and the
                        // per-section settings.
                        initFetchedConfig(generalConfig);
                        mGeneralConfig = generalConfig;
                        for (ConfigListener l : mConfigListeners) {
                            notifyListenerObtained(mGeneralConfig, l);
                        }
                        // Clearing only after the loop works because mGeneralConfig is already
                        // set: a listener that calls getConfig or waitForConfig from its callback
                        // is answered directly instead of being added to the list being iterated.
                        mConfigListeners.clear();
                    }

                    @Override
                    public void onError(@Nullable VolleyError cause) {
                        // Emptied before the calls, so a listener may queue again with waitForConfig.
                        ArrayList<ConfigListener> listeners = new ArrayList<>(mConfigListeners);
                        mConfigListeners.clear();
                        for (ConfigListener l : listeners) {
                            l.onConfigError(cause);
                        }
                    }
                });
            }
            mConfigFetcher.getConfig(context);
        }
    }

    /**
     * Like getConfig, but starts no fetch: without a config the listener waits for the next fetch
     * another caller starts (such as Splash's Try again).
     */
    public void waitForConfig(final ConfigListener listener) {
        if (mGeneralConfig != null) {
            notifyListenerObtained(mGeneralConfig, listener);
        } else {
            mConfigListeners.add(listener);
        }
    }

    /**
     * The single preparation step shared by the first fetch and by refresh fetches.
     */
    private void initFetchedConfig(GeneralConfig generalConfig) {
        initSections(generalConfig.getSections());
    }

    private void notifyListenerObtained(GeneralConfig generalConfig, ConfigListener listener) {
        listener.onConfigObtained(
                generalConfig.getSections(),
                generalConfig.getArticleTemplates(),
                generalConfig.getHtmlSnippets()
        );
    }

    /**
     * The in-memory value changes first and keeps the new version even if storing fails. On
     * failure an empty string is stored, which loadLastClosedGdprValue reads back as 0.
     */
    public void updateLastGdprVersion(int version) {
        try {
            lastClosedGdprValue = version;
            String lastAcceptedGdprNumber = JSONUtils.convertToJsonString(version);
            context.getSharedPreferences("BrisaVia", Context.MODE_PRIVATE)
                    .edit()
                    .putString("LastAcceptedGdprNumber", lastAcceptedGdprNumber)
                    .apply();
        } catch (Exception e) {
            LogUtils.e(GeneralConfigManager.class, e);
            // If conversion or storing failed, reset value of the shared preferences
            context.getSharedPreferences("BrisaVia", Context.MODE_PRIVATE)
                    .edit()
                    .putString("LastAcceptedGdprNumber", "")
                    .apply();
        }
    }

    /**
     * Returns 0 until a config has been prepared or updateLastGdprVersion has run.
     */
    public int getLastClosedGdprValue() {
        return lastClosedGdprValue;
    }

    @SuppressLint("UseSparseArrays")
    private int loadLastClosedGdprValue() {
        try {
            String lastAcceptedGdprNumber =
                    context.getSharedPreferences("BrisaVia", Context.MODE_PRIVATE)
                            .getString("LastAcceptedGdprNumber", "");
            if (!TextUtils.isEmpty(lastAcceptedGdprNumber)) {
                return JSONUtils.convertToInt(lastAcceptedGdprNumber);
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Prepares the sections in place. The bookmark section is appended first, so it is part of the
     * list that every later SectionUtils pass receives, and initSectionParents runs last, after
     * all other passes.
     */
    private void initSections(Sections sections) {
        // Tune remote config
        Prefs.setTuneEnabled(context, sections.isTuneEnabled());

        // Saved Articles
        int listItemColor = Color.parseColor(ColorUtils.getHexColor(sections.getApplicationColor()));
        Section bookmarkSection = SectionUtils.createBookmarkSection(listItemColor, context, sections);
        // This adds to the fetched list in place. That is why onFetched returns early for sections
        // it has already handled: a second pass would append another bookmark section.
        sections.getSections().add(bookmarkSection);

        SectionUtils.initSectionTypes(sections.getSections(), Section.Type.SECTION);
        SectionUtils.addSectionParenthood(sections.getSections());
        SectionUtils.initColors(sections.getSections(), sections.getApplicationColor(), sections.getApplicationHighlightColor());
        SectionUtils.initNativePositionsArray(sections.getSections(), sections.getNativePositions());
        SectionUtils.initMPUPositionsArray(sections.getSections(), sections.getMpuPositions());
        SectionUtils.initTaboolaPositionsArray(sections.getSections(), sections.getTaboolaAdPositions());
        SectionUtils.initAdUnits(sections.getSections(), sections.getBaseMobAd());

        // GDPR
        lastClosedGdprValue = loadLastClosedGdprValue();

        // These static assignments, like the Prefs call at the top, take effect as soon as a
        // config is prepared. For a refresh, they change before applyAndGetLatestConfig swaps the
        // config in.
        WidgetUtils.widgets = sections.getWidgets();

        GDPRConfigUtils.config = sections.getGdprConfig();

        SectionUtils.initSectionsFlagDisplayDurations(
                sections.getSections(),
                sections.getFlagBreakingDisplayDuration(),
                sections.getFlagLatestDisplayDuration(),
                sections.getFlagLiveDisplayDuration(),
                sections.getFlagExclusiveDisplayDuration(),
                sections.getFlagMegaBreakingDisplayDuration(),
                sections.getFlagRevealedDisplayDuration()
        );

        SectionUtils.initSectionsDisableDeduplication(
                sections.getSections(),
                sections.getDisableDeduplication()
        );

        SectionUtils.initSectionsMuteAudioInAds(
                sections.getSections(),
                sections.getMuteAudioInAds()
        );

        SectionUtils.initSectionsProviders(
                sections.getSections(),
                sections.getProviders()
        );

        SectionUtils.initSectionsOutbrainConfig(
                sections.getSections(),
                sections.getOutbrainConfig()
        );

        SectionUtils.initSectionsArticleMpuConfig(
                sections.getSections(),
                sections.getInArticleMpuConfig()
        );

        SectionUtils.initSectionsBackgroundLabelColor(
                sections.getSections(),
                sections.getSectionLabelBackgroundColor()
        );

        SectionUtils.initSectionsReadMoreButtonText(
                sections.getSections(),
                sections.getReadMoreButtonText()
        );

        SectionUtils.initSectionsDisableArticleDeskedSectionName(
                sections.getSections(),
                sections.isDisableInArticleDeskedSectionNameDisplay()
        );

        SectionUtilsKt.initSectionParents(sections.getSections());
    }

    /**
     * Called on each resume: at most once per configRefreshRateCapInSeconds, a HEAD request compares
     * the config's Last-Modified with the current one and, when it differs, fetches the newer config
     * into mRefreshedConfig for applyAndGetLatestConfig.
     */
    public synchronized void checkForRefreshedConfig() {
        // Don't refresh anything until initial general config was fetched.
        if (mGeneralConfig == null) {
            return;
        }

        if (shouldCheckForNewConfig(mGeneralConfig.getSections().getConfigRefreshRateCapInSeconds())) {
            // The timestamp is updated even when a check is already running, so a skipped call
            // still restarts the wait.
            mLastConfigRefreshCheckTimeInSeconds = TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
            if (!mRefreshing) {
                Log.i(TAG, "checkForRefreshedConfig: checking");
                mRefreshing = true;
                HeadRequest headRequest = new HeadRequest(
                        ConfigFetcher.getConfigUrl(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String lastModified) {
                                // With no stored Last-Modified, nothing is fetched. Otherwise any
                                // differing value, older or newer, triggers a fetch.
                                String existingLastModified = null;
                                if (mGeneralConfig != null) {
                                    existingLastModified = mGeneralConfig.getSectionsLastModified();
                                }
                                if (existingLastModified != null && !lastModified.equals(existingLastModified)) {
                                    // A separate fetcher is used so the first-fetch fetcher and
                                    // its listener queue play no part in refreshes.
                                    new ConfigFetcher(false, REFRESH_REQUEST_TAG, new ConfigFetcher.ConfigListener() {
                                        @Override
                                        public void onFetched(@NotNull GeneralConfig generalConfig) {
                                            Log.i(TAG, "onRefreshed:");
                                            initFetchedConfig(generalConfig);
                                            // A later refresh replaces one that has not been
                                            // applied yet.
                                            mRefreshedConfig = generalConfig;
                                            mRefreshing = false;
                                        }

                                        @Override
                                        public void onError(@Nullable VolleyError cause) {
                                            Log.i(TAG, "onError:");
                                            mRefreshing = false;
                                        }
                                    }).getConfig(context);
                                } else {
                                    // Every outcome, whether unchanged, fetched, fetch error or
                                    // HEAD error, clears mRefreshing so the next check can run.
                                    mRefreshing = false;
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                mRefreshing = false;
                            }
                        });
                NetworkClient.getInstance().addToRequestQueue(headRequest);
            } else {
                Log.i(TAG, "checkForRefreshedConfig: already checking");
            }
        }
    }

    /**
     * A negative cap disables checks, and a cap of 0 lets every call through. With the last check
     * at 100 and a cap of 300, this returns false when now is 399 and true when it is 400.
     */
    private boolean shouldCheckForNewConfig(int configRefreshRateCapInSeconds) {
        if (configRefreshRateCapInSeconds < 0) {
            return false;
        }
        long now = TimeUnit.SECONDS.convert(System.nanoTime(), TimeUnit.NANOSECONDS);
        return mLastConfigRefreshCheckTimeInSeconds + configRefreshRateCapInSeconds <= now;
    }

    public boolean isConfigUpdateAvailable() {
        return mRefreshedConfig != null;
    }

    /**
     * Swaps in a pending refresh if one exists. It always returns the current config, which is
     * null before the first fetch. Listeners are not told about the swap.
     */
    public GeneralConfig applyAndGetLatestConfig() {
        if (mRefreshedConfig != null) {
            mGeneralConfig = mRefreshedConfig;
            mRefreshedConfig = null;
        }
        return mGeneralConfig;
    }

    /**
     * Listeners waiting for the first config; getConfig and waitForConfig add to it, and it is
     * emptied after the first fetch succeeds or after a fetch error.
     */
    private ArrayList<ConfigListener> mConfigListeners = new ArrayList<>();

    /**
     * Callback for getConfig and waitForConfig: onConfigObtained receives the parts of the config,
     * and onConfigError receives the Volley error from a failed first fetch.
     */
    public interface ConfigListener {
        public abstract void onConfigObtained(
                Sections sections,
                GeneralConfig.ArticleTemplates articleTemplates,
                ArrayList<Snippet> htmlSnippets);

        public abstract void onConfigError(VolleyError cause);
    }
}
