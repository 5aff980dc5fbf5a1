/*
 * Places a bottom banner ad and loads and shows interstitial ads for the activities built on it,
 * and works out each ad's target from the section recorded in lastSection. Both ad paths return
 * silently until lastSection is set, either through updateBottomAd or through
 * TrackingActivity.trackShowSections. Each load first fetches the general config asynchronously
 * through GeneralConfigManager. On success, the banner fragment is created once and later
 * retargeted, and the interstitial delegate is built once. On a config error, the bottom container
 * is hidden and the banner fragment is cleared. Subclasses supply the bridge and the container id,
 * and must call setBottomAdAnimationManager before any show or hide call has an effect.
 */
package ie.brisavia.abstractactivity;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import ie.brisavia.fragment.AdFragment;
import ie.brisavia.interfaze.AdManager;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.UserAction;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.util.FragmentManagerUtils;
import ie.brisavia.util.GrapeshotUtils;
import ie.brisavia.util.InterstitialAdsDelegate;
import ie.brisavia.util.datastructure.BottomAdManager;

import java.util.ArrayList;

public abstract class AdActivity extends TrackingActivity implements AdManager {

    /**
     * Created lazily by loadBottomAd on the first successful config fetch and reused after that;
     * until then, the hide and show methods skip it.
     */
    private AdFragment bottomAdFragment;
    /**
     * Set only through setBottomAdAnimationManager; while it is null, showBottomAdContainer,
     * hideBottomAdContainer, hideBottomAds and showBottomAds do nothing.
     */
    private BottomAdManager bottomAdManager;
    /**
     * Read from the config when the interstitial delegate is created, then reused by later loads,
     * which don't refetch the config.
     */
    private int interstitialRateCapInSeconds;
    /**
     * Built on the first successful config fetch in loadInterstitialAd; until then,
     * showInterstitialAd and the pause and resume flags are skipped.
     */
    private InterstitialAdsDelegate interstitialAdsDelegate;

    @Override
    protected void onPause() {
        // Tells the delegate the activity is leaving the foreground before the superclass pause
        // runs; skipped if no interstitial has been requested yet.
        if(interstitialAdsDelegate != null) {
            interstitialAdsDelegate.setIsActivityOn(false);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume, the mirror of onPause, so the delegate hears of foreground
        // state only once the activity has resumed.
        if(interstitialAdsDelegate != null) {
            interstitialAdsDelegate.setIsActivityOn(true);
        }
    }

    /**
     * Ensures lastSection and grapeshot are updated on the BottomAd.
     * @param lastSection last section
     * @param grapeshot grapeshot string for that given article / section
     */
    @Override
    public void updateBottomAd(Section lastSection, String grapeshot) {
        // The field must be set first, because updateBottomAdCore reads lastSection rather than
        // taking the section as a parameter; a null section therefore loads nothing.
        this.lastSection = lastSection;
        updateBottomAdCore(grapeshot);
    }

    @Override
    public void showBottomAdContainer(boolean shouldAnimate) {
        if(bottomAdManager != null) {
            bottomAdManager.showBottomAdContainer(shouldAnimate);
        }
    }

    @Override
    public void hideBottomAdContainer(boolean shouldAnimate) {
        if(bottomAdManager != null) {
            bottomAdManager.hideBottomAdContainer(shouldAnimate);
            // The loading ad is only cleared when a manager exists, because this check is nested
            // inside the manager check.
            if(bottomAdFragment != null) {
                bottomAdFragment.clearLoadingAd();
            }
        }
    }

    @Override
    public void loadInterstitialAd(String grapeshotString) {
        // Copied into a final local so the asynchronous config callback loads for the section
        // current at call time, even if lastSection changes before the config arrives.
        final Section section = lastSection;
        if(section == null) {
            // CANNOT LOAD AD as we don't have information on the section
            return;
        }

        // Only the first request goes through the config fetch; later requests use the stored
        // delegate and rate cap directly.
        if(interstitialAdsDelegate == null) {
            GeneralConfigManager config =  GeneralConfigManager.getInstance(getApplicationContext());
            config.getConfig(new GeneralConfigManager.ConfigListener() {
                @Override
                public void onConfigObtained(final Sections sections, GeneralConfig.ArticleTemplates templates, ArrayList<Snippet> snippets) {

                    // Kept in a field so the else branch below can pass the same cap without
                    // fetching the config again.
                    interstitialRateCapInSeconds = sections.getInterstitialRateCapInSeconds();

                    interstitialAdsDelegate = new InterstitialAdsDelegate(AdActivity.this,
                                                                          sections.getBaseMobAd(),
                                                                          getBridge(),
                                                                          sections);

                    interstitialAdsDelegate.loadInterstitialAd(section, interstitialRateCapInSeconds);
                }

                @Override
                public void onConfigError(VolleyError error) {
                    // When the config fails, no interstitial is loaded; the bottom ad is hidden
                    // with animation and cleared instead, the same handling as in
                    // updateBottomAdCore.
                    hideBottomAdContainer(true);
                    if(bottomAdFragment != null) {
                        bottomAdFragment.clear();
                    }
                }
            });
        } else {
            interstitialAdsDelegate.loadInterstitialAd(section, interstitialRateCapInSeconds);
        }
    }

    @Override
    public void showInterstitialAd(UserAction userAction) {
        if(interstitialAdsDelegate != null) {
            // The display uses getSectionId from TrackingActivity, not lastSection, which is what
            // the load used.
            interstitialAdsDelegate.displayInterstitialAd(userAction, getSectionId());
        }
    }

    /**
     * Fetches the config again on every call, so each banner update waits on the config listener.
     */
    private void updateBottomAdCore(final String grapeshot) {
        // Captured as a final local so the callback uses the section current at call time.
        final Section section = lastSection;
        if(section == null) {
            // CANNOT LOAD AD as we don't have information on the section
            return;
        }

        GeneralConfigManager config =  GeneralConfigManager.getInstance(getApplicationContext());
        config.getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(Sections sections, GeneralConfig.ArticleTemplates templates, ArrayList<Snippet> snippets) {
                loadBottomAd(sections, section, grapeshot);
            }

            @Override
            public void onConfigError(VolleyError error) {
                hideBottomAdContainer(true);
                if(bottomAdFragment != null) {
                    bottomAdFragment.clear();
                }
            }
        });
    }

    private void loadBottomAd(Sections sections, Section section, String grapeshot) {
        // On first use, the fragment is built from the config's base ad unit, its default
        // grapeshot string split into an array, and the disable-sending flag, then swapped into
        // the container.
        if (bottomAdFragment == null) {
            bottomAdFragment = AdFragment.newInstance(sections.getBaseMobAd(),
                    GrapeshotUtils.getGrapeshotAsStringArray(sections.getGrapeshotDefaultString()),
                    sections.getDisableSendingGrapeshot());
            FragmentManagerUtils.replace(getSupportFragmentManager(),
                    getBottomAdContainer(), bottomAdFragment, 0);
        }
        // Runs on every call, including the first, so the fragment always ends up targeted at the
        // latest section and grapeshot.
        bottomAdFragment.changeAdUnitId(section, grapeshot);
    }

    /**
     * Hides the AdFragment view, clears any loading ad and switches the
     * BottomAd layout to fullscreen mode.
     */
    protected void hideBottomAds(boolean shouldAnimate) {
        // Does nothing until both the fragment and the manager exist.
        if(bottomAdFragment != null && bottomAdManager != null) {
            // getView is null before the fragment's view is created; the visibility change is then
            // skipped, but the loading ad is still cleared and fullscreen mode still opened.
            if(bottomAdFragment.getView() != null) {
                bottomAdFragment.getView().setVisibility(View.GONE);
            }
            bottomAdFragment.clearLoadingAd();
            bottomAdManager.openFullscreenMode(shouldAnimate);
        }
    }

    /**
     * Shows the AdFragment view and switches the BottomAd layout out of
     * fullscreen mode.
     */
    protected void showBottomAds(boolean shouldAnimate) {
        // Unlike hideBottomAds, this leaves any loading ad as it is.
        if(bottomAdFragment != null && bottomAdManager != null) {
            if(bottomAdFragment.getView() != null) {
                bottomAdFragment.getView().setVisibility(View.VISIBLE);
            }
            bottomAdManager.closeFullscreenMode(shouldAnimate);
        }
    }

    /**
     * Passed into the InterstitialAdsDelegate when it is first built.
     */
    protected abstract Bridge getBridge();
    /**
     * View id of the container into which loadBottomAd places the banner fragment.
     */
    protected abstract int getBottomAdContainer();
    /**
     * Subclasses must call this; until they do, the container and fullscreen show and hide calls
     * do nothing.
     */
    protected void setBottomAdAnimationManager(BottomAdManager manager) {
        this.bottomAdManager = manager;
    }
}
