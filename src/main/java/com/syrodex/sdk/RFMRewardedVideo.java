/*
 * Runs rewarded video ads through RFMInterstitialAd objects kept in a static map keyed by app id.
 * requestAd creates or resets the ad for an app id and sets a load listener for that call. It also
 * sets a video listener that forwards playback events to the current show listener, then starts a
 * cached ad request. show, called after a load for the same app id, stores the listener, plays the
 * ad and reports failure through that listener. destroy resets one ad in place; destroyAll drops
 * the map and the show listener.
 */
package com.syrodex.sdk;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syrodex.util.RFMLog;

import java.util.HashMap;

public class RFMRewardedVideo {

    public interface LoadRewardedVideoListener {
        void onRewardedVideoAdLoadSuccess(String appId);

        void onRewardedVideoAdLoadFailure(String appId, String message);
    }

    public interface ShowRewardedVideoListener {
        void onRewardedVideoAdStarted(String appId);

        void onRewardedVideoAdPlaybackError(String appId, String message);

        void onRewardedVideoAdCompleted(String appId, String rewardName);

        void onRewardedVideoAdClosed(String appId);
    }

    /**
     * App id to RFMInterstitialAd; destroyAll sets it to null, so each method checks for null
     * before use.
     */
    private static HashMap ads = new HashMap();
    /**
     * One listener shared by every ad, replaced on each show call, so video events from any app id
     * go to whoever called show last.
     */
    private static ShowRewardedVideoListener showListener = null;

    /**
     * Always returns true, even when loading later fails; the real outcome arrives through
     * loadListener.
     */
    public static boolean requestAd(@NonNull final Context context, @NonNull final RFMAdRequest request, @NonNull final LoadRewardedVideoListener loadListener) {

        if (ads == null) {
            ads = new HashMap();
        }

        // A second request for the same app id reuses the existing ad after a reset instead of
        // building a new one.
        RFMInterstitialAd ad = (RFMInterstitialAd) ads.get(request.getRFMAppId());

        if (ad != null) {
            ad.reset();
        } else {
            ad = new RFMInterstitialAd(context);
        }

        // The put runs in both branches, so a missing entry is added and an existing one stays
        // mapped to the same object.
        ads.put(request.getRFMAppId(), ad);

        // Listeners are set on every request, so the newest loadListener replaces the one from an
        // earlier request for this app id.
        ad.setRFMInterstitialAdListener(new RFMInterstitialAdViewListener() {
            @Override
            public void onAdReceived(RFMAdView adView) {
                if (loadListener != null) {
                    // Reports the app id from the displayed view's own request when one is given,
                    // and otherwise the app id of the request captured by this call.
                    if(adView == null) {
                        loadListener.onRewardedVideoAdLoadSuccess(request.getRFMAppId());
                    } else {
                        loadListener.onRewardedVideoAdLoadSuccess(adView.getAdRequest().getRFMAppId());
                    }
                }
            }

            @Override
            public void onAdFailed(RFMAdView adView) {
                if (loadListener != null) {
                    if(adView == null) {
                        // The failure message is always empty, so callers can't tell failure
                        // causes apart from this callback.
                        loadListener.onRewardedVideoAdLoadFailure(request.getRFMAppId(), "");
                    } else {
                        loadListener.onRewardedVideoAdLoadFailure(adView.getAdRequest().getRFMAppId(), "");
                    }
                }
            }

            @Override
            public void onAdRequested(String s, boolean b) {

            }

            @Override
            public void onInterstitialAdWillDismiss(RFMAdView rfmAdView) {

            }

            @Override
            public void onInterstitialAdDismissed(RFMAdView rfmAdView) {

            }

            @Override
            public void onAdResized(RFMAdView rfmAdView, int i, int i1) {

            }

            @Override
            public void didDisplayAd(RFMAdView d) {
                if (RFMLog.canLogVerbose()) {
                    RFMLog.v("RFMRewardedVideo", "RFMRewardedVideo", "RFM Ad: " + "Into didDisplayAd");
                }
            }

            @Override
            public void didFailedToDisplayAd(RFMAdView d, String e) {

            }

            @Override
            public void onAdStateChangeEvent(RFMAdView d, RFMAdViewListener.RFMAdViewEvent event) {

            }
        });

        // Each callback reads the static showListener when the event fires, not when it is
        // registered, so a show call made after loading still receives these events.
        ad.setRewardedVideoListener(new RFMInterstitialAd.RewardedVideoListener() {
            @Override
            public void onVideoStarted(String adspace) {
                if (showListener != null) {
                    showListener.onRewardedVideoAdStarted(adspace);
                }
            }

            @Override
            public void onVideoPlaybackError(String adspace, String message) {
                if (showListener != null) {
                    showListener.onRewardedVideoAdPlaybackError(adspace, message);
                }
            }

            @Override
            public void onVideoCompleted(String adspace, String rewardName) {
                if (showListener != null) {
                    showListener.onRewardedVideoAdCompleted(adspace, rewardName);
                }
            }

            @Override
            public void onVideoClosed(String adspace) {
                if (showListener != null) {
                    showListener.onRewardedVideoAdClosed(adspace);
                }
            }
        });

        // The listeners above must already be set here so that a result arriving at once still
        // reaches them.
        ad.requestCachedRFMAd(request);
        return true;
    }

    public static boolean show(@NonNull String appId, @NonNull ShowRewardedVideoListener listener) {

        boolean ret = false;

        // Stored before the null check, so even an early false return leaves this listener in
        // place for later video events.
        showListener = listener;

        // After destroyAll the map is gone; this path returns false without calling the listener.
        if (ads == null) {
            return ret;
        }

        RFMInterstitialAd ad = (RFMInterstitialAd) ads.get(appId);

        if (ad != null) {
            ret = ad.show();
        } else {
            // ret stays false here; return now so the listener gets a single playback error.
            showListener.onRewardedVideoAdPlaybackError(appId, "RFM Ad request missing");
            return ret;
        }
        // ad.show() returned false, for example when no ad has loaded yet for this id, so the
        // caller gets a playback error as well as false.
        if (!ret) {
            showListener.onRewardedVideoAdPlaybackError(appId, "RFM Ad has invalid state");
        }

        return ret;
    }

    /**
     * Resets the ad but keeps its map entry, so a later requestAd for this app id reuses the same
     * object.
     */
    public static void destroy(@NonNull String appId) {
        if (ads != null && !ads.isEmpty()) {
            RFMInterstitialAd ad = (RFMInterstitialAd) ads.get(appId);
            if (ad != null) {
                ad.reset();
            }
        }
    }

    /**
     * The next requestAd builds a new map, so requestAd may be called again after this.
     */
    public static void destroyAll() {
        showListener = null;
        if (ads != null) {
            ads.clear();
            ads = null;
        }
    }

}
