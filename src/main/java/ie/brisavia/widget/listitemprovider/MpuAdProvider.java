/*
 * Shows a single medium-rectangle ad as one row in a list. On the first bind, updateViewHolder
 * builds one AdManagerAdView and a request that carries section targeting, a position extra and
 * grapeshot values. Loading then waits until the segments fetcher hands back segments. When the ad
 * loads, a flag is set and the update listener asks for a rebind, so the holder swaps its
 * placeholder for the ad view. remove destroys the view and unregisters the segments listener, at
 * most once.
 */
package ie.brisavia.widget.listitemprovider;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import ie.independent.sundayworld.R;
import ie.brisavia.feed.AltetraSegmentsFetcher;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.AppUtils;
import ie.brisavia.util.GrapeshotUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.MPUAd;

import java.util.ArrayList;

public class MpuAdProvider extends ListItemProvider {
    private AdManagerAdView mPublisherAdView = null;
    private MPUAd mMpuAd;
    private Section mSection;
    /**
     * Stays false until onAdLoaded runs, and bind keeps the placeholder visible while it is false.
     * A failed load leaves it false for good.
     */
    private boolean mFetchedAd = false;
    /**
     * Guards remove so that destroy and removeCallback run at most once, even if remove is called
     * again.
     */
    private boolean mDestroyed = false;
    private boolean mGrapeshotDisabled;
    private String[] mGrapeshot;
    private AltetraSegmentsFetcher altetraSegmentsFetcher;
    private AltetraSegmentsFetcher.Listener altetraSegmentsListener;

    public MpuAdProvider(Section section, MPUAd mMpuAd, boolean mGrapeshotDisabled, String[] mGrapeshot, AltetraSegmentsFetcher altetraSegmentsFetcher) {
        this.mSection = section;
        this.mMpuAd = mMpuAd;
        this.mGrapeshotDisabled = mGrapeshotDisabled;
        this.mGrapeshot = mGrapeshot;
        this.altetraSegmentsFetcher = altetraSegmentsFetcher;
    }

    private void setupPublisherAdView(Context context) {
        // The view is built once per provider and reused by later binds, so only the first bind
        // sends an ad request.
        if (mPublisherAdView != null) {
            return;
        }

        // The application context is used, so the view does not hold on to the context of
        // whichever holder happened to be bound first.
        mPublisherAdView = new AdManagerAdView(context.getApplicationContext());

        // In test mode a fixed ad unit ID replaces the one from mMpuAd. Everything else in the
        // request stays the same.
        if (AppUtils.isInTestMode()) {
            mPublisherAdView.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        } else {
            mPublisherAdView.setAdUnitId(mMpuAd.getAdUnitId());
        }

        mPublisherAdView.setAdSizes(AdSize.MEDIUM_RECTANGLE); // mpu

        Bundle extras = new Bundle();
        extras.putStringArray("pos", new String[]{mMpuAd.getPosition()});

        // The listener is attached before any load can start, so the loaded and failed callbacks
        // cannot be missed.
        setupAdListener();

        AdManagerAdRequest.Builder adRequestBuilder =
                Utils.createBasePubAdRequestForSection(mSection);
        adRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        GrapeshotUtils.addGrapeshotToAdRequest(adRequestBuilder, mGrapeshot, mGrapeshotDisabled);

        // The load waits until segments are delivered, and the builder is captured so segment
        // targeting is added last. The listener is kept in a field so remove can unregister it.
        altetraSegmentsListener = altetraSegments -> {
            adRequestBuilder.addCustomTargeting("CxSegments", altetraSegments);
            mPublisherAdView.loadAd(adRequestBuilder.build());
        };
        altetraSegmentsFetcher.getSegments(altetraSegmentsListener);
    }

    private void setupAdListener() {
        mPublisherAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mFetchedAd = true;
                // A long press on the first touchable child of a loaded ad opens the debug menu
                // for this ad unit.
                ArrayList<View> touchables = mPublisherAdView.getTouchables();
                if (touchables != null && touchables.size() > 0) {
                    touchables.get(0).setOnLongClickListener(
                            new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    MobileAds.openDebugMenu(
                                            mPublisherAdView.getContext(),
                                            mPublisherAdView.getAdUnitId()
                                    );
                                    return true;
                                }
                            }
                    );
                }
                // Triggers a rebind, so bind runs again with mFetchedAd now true and shows the ad.
                callUpdateListener();
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // A failure only logs an analytics event with the unit ID, or "unknown" when
                // mMpuAd is null. No retry is made, and the placeholder stays.
                Context context = mPublisherAdView.getContext();
                if (context != null) {
                    Bundle params = new Bundle();
                    params.putString("AdUnitID", mMpuAd != null ? mMpuAd.getAdUnitId() : "unknown");
                    FirebaseAnalytics.getInstance(context)
                            .logEvent("DFP_MPU_No_Response_Returned", params);
                }
            }
        });
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The holder's context is needed only to build the view on the first bind.
        setupPublisherAdView(viewHolder.itemView.getContext());
        ((MpuViewHolder) viewHolder).bind(mPublisherAdView, mFetchedAd);
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_MPU;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return MpuViewHolder::newInstance;
    }

    @Override
    public void remove() {
        super.remove();
        // If no bind ever happened the view is null, so there is nothing to destroy and no
        // listener to remove.
        if (mPublisherAdView != null && !mDestroyed) {
            mPublisherAdView.destroy();
            altetraSegmentsFetcher.removeCallback(altetraSegmentsListener);
            mDestroyed = true;
        }
    }

    public static class MpuViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup mpuParent;
        private ImageView placeholder;

        public static MpuViewHolder newInstance(LayoutInflater layoutInflater, ViewGroup parent) {
            return new MpuViewHolder(
                    layoutInflater.inflate(R.layout.layout_article_list_mpu, parent, false)
            );
        }

        private MpuViewHolder(View rootView) {
            super(rootView);
            mpuParent = rootView.findViewById(R.id.flMpuParent);
            placeholder = rootView.findViewById(R.id.ivMpuPlaceholder);
        }

        public void bind(AdManagerAdView publisherAdView, boolean fetchedAd) {
            // A recycled holder may still hold the ad view from an earlier bind, so the container
            // is emptied first.
            if (mpuParent.getChildCount() > 0) {
                mpuParent.removeAllViews();
            }

            if (fetchedAd) {
                // A view can have only one parent, and addView throws if it still has one. So the
                // ad is detached first by clearing every child of its old container.
                ViewGroup viewToRemoveFrom = (ViewGroup) publisherAdView.getParent();
                if (viewToRemoveFrom != null) {
                    viewToRemoveFrom.removeAllViews();
                }

                mpuParent.addView(publisherAdView);
                placeholder.setVisibility(View.GONE);
            } else {
                placeholder.setVisibility(View.VISIBLE);
            }
        }
    }
}
