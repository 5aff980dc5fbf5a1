// Stand-in for Google Mobile Ads' AdManagerAdView (the Mobile Ads SDK is not served here): loadAd records the
// request in AdManagerAdRequest.SENT, shows a plain "Ad" placeholder naming the ad unit, then reports it loaded.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Records each loadAd request in AdManagerAdRequest.SENT, then on the main thread shows a grey
 * text placeholder sized by the first ad size and reports it loaded; no ad is fetched over the
 * network.
 */
public class AdManagerAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AdSize[] adSizes = new AdSize[0];
    private String adUnitId;
    private AdListener adListener;
    private AppEventListener appEventListener;
    private boolean destroyed = false;

    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... sizes) {
        adSizes = sizes;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AppEventListener getAppEventListener() {
        return appEventListener;
    }

    public void setAppEventListener(AppEventListener appEventListener) {
        this.appEventListener = appEventListener;
    }

    public void loadAd(AdManagerAdRequest request) {
        List<String> sizeNames = new ArrayList<>();
        for (AdSize size : adSizes) {
            sizeNames.add(size.toString());
        }
        AdManagerAdRequest.SENT.add(new AdManagerAdRequest.Sent(adUnitId, sizeNames, request));

        mainHandler.post(() -> {
            if (destroyed) {
                return;
            }
            // A missing ad unit id or ad size is reported through onAdFailedToLoad here, unlike
            // the Mobile Ads SDK, which throws IllegalStateException from loadAd.
            if (TextUtils.isEmpty(adUnitId) || adSizes.length == 0) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(1, "Ad unit id and ad size must be set before loadAd"));
                }
                return;
            }
            showPlaceholder(adSizes[0]);
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    private void showPlaceholder(AdSize size) {
        removeAllViews();
        TextView placeholder = new TextView(getContext());
        placeholder.setText("Ad\n" + adUnitId);
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setBackgroundColor(Color.LTGRAY);
        placeholder.setTextColor(Color.DKGRAY);
        int width = size == AdSize.FLUID ? ViewGroup.LayoutParams.MATCH_PARENT : dp(size.getWidth());
        int height = size == AdSize.FLUID ? ViewGroup.LayoutParams.WRAP_CONTENT : dp(size.getHeight());
        addView(placeholder, new FrameLayout.LayoutParams(width, height, Gravity.CENTER));
    }

    private int dp(int value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics()));
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        destroyed = true;
        adListener = null;
        removeAllViews();
    }
}
