package ie.brisavia.util;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import ie.brisavia.interfaze.Bridge;
import ie.brisavia.model.UserAction;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;

/**
 * Loads one interstitial ad ahead of time and shows it after a user action, at most once per rate
 * cap. The time of the last shown interstitial is kept in preferences, so the cap holds across
 * activities and app restarts.
 *
 * Rate cap, in seconds from the config's interstitialRateCapInSeconds: another interstitial may be
 * loaded or shown once that many seconds have passed since the last one was shown. 0 means no cap;
 * a negative cap turns interstitials off.
 */
public class InterstitialAdsDelegate {
    private static final String TAG = "InterstitialAdsDelegate";

    private final Activity activity;
    private final String baseMobAd;
    private final Sections sections;

    private AdManagerInterstitialAd interstitialAd = null;
    private boolean isLoading = false;
    private boolean isActivityOn = true;
    private int rateCapInSeconds = 0;

    /**
     * The bridge is taken for symmetry with the other ad helpers; interstitials need none of it.
     */
    public InterstitialAdsDelegate(Activity activity, String baseMobAd, Bridge bridge, Sections sections) {
        this.activity = activity;
        this.baseMobAd = baseMobAd;
        this.sections = sections;
    }

    /**
     * Off while the activity is paused: a loaded ad is then kept, not shown.
     */
    public void setIsActivityOn(boolean isActivityOn) {
        this.isActivityOn = isActivityOn;
    }

    /**
     * Starts loading an interstitial for the section's ad unit, unless one is loaded or loading,
     * or the rate cap has not passed yet.
     */
    public void loadInterstitialAd(Section section, int rateCapInSeconds) {
        this.rateCapInSeconds = rateCapInSeconds;
        if (interstitialAd != null || isLoading || !isRateCapPassed()) {
            return;
        }

        String adUnitId = Utils.createAdUnitId(baseMobAd, section.getAdUnitName(), "interstitial");
        AdManagerAdRequest.Builder builder = Utils.createBasePubAdRequestForSection(section);
        if (sections != null && sections.getGrapeshotDefaultString() != null) {
            GrapeshotUtils.addGrapeshotToAdRequest(builder,
                    GrapeshotUtils.getGrapeshotAsStringArray(sections.getGrapeshotDefaultString()),
                    sections.getDisableSendingGrapeshot());
        }

        isLoading = true;
        AdManagerInterstitialAd.load(activity, adUnitId, builder.build(), new AdManagerInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd ad) {
                isLoading = false;
                interstitialAd = ad;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                isLoading = false;
                Log.i(TAG, "onAdFailedToLoad: " + loadAdError);
            }
        });
    }

    /**
     * Shows the loaded interstitial, if any, while the activity is on and the rate cap has passed.
     * The ad is used once; the next one must be loaded again.
     */
    public void displayInterstitialAd(UserAction userAction, String sectionId) {
        if (interstitialAd == null || !isActivityOn || !isRateCapPassed()) {
            return;
        }
        Log.i(TAG, "displayInterstitialAd: after " + userAction + " in " + sectionId);
        interstitialAd.show(activity);
        interstitialAd = null;
        Prefs.setInterstitialLastShownTimeStamp(activity, System.currentTimeMillis());
    }

    private boolean isRateCapPassed() {
        if (rateCapInSeconds < 0) {
            return false;
        }
        long lastShown = Prefs.getInterstitialLastShownTimeStamp(activity);
        return lastShown < 0 || System.currentTimeMillis() - lastShown >= rateCapInSeconds * 1000L;
    }
}
