/*
 * Shows one bottom banner per section using two ad views: a loading view built for each new
 * request and a front view that is on screen. changeAdUnitId sets the section and starts a load,
 * and the request is held until the view model's user-segment LiveData emits. On success the
 * loading view replaces the front view in the container and the host AdManager shows the bottom
 * container. On failure, or when the section has no ad unit, the container is hidden and both
 * views are destroyed. Both views are paused, resumed and destroyed with the fragment.
 */
package ie.brisavia.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.AdManager;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.util.AppUtils;
import ie.brisavia.util.GrapeshotUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.viewmodel.BottomAdFragmentViewModel;

import java.util.ArrayList;
import java.util.List;

@UiThread
public class AdFragment extends BaseFragment {
    public static final String TAG = "AdFragment";

    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String BUNDLE_KEY_BASE_URL = "base_url";
    private static final String BUNDLE_KEY_GRAPESHOT = "grapeshot";
    private static final String BUNDLE_KEY_GRAPESHOT_DISABLED = "grapeshot_disabled";

    private String mBaseUrl;
    /**
     * Grapeshot values used for any load that gets no override.
     */
    private String[] mDefaultGrapeshot;
    private boolean mGrapeshotDisabled;
    private FrameLayout mContentView;
    /**
     * Built for each request and kept off-screen until its ad loads; only then does swapViews add
     * it to mContentView.
     */
    private AdManagerAdView mAdViewAdvertisementForLoading;
    /**
     * The view currently in mContentView; null until the first successful load.
     */
    private AdManagerAdView mAdViewAdvertisementFront;
    private AdManager mAdManager;
    private BottomAdFragmentViewModel viewModel;
    /**
     * Kept together with its observer so a pending request can be cancelled by
     * removeAltetraObserver.
     */
    private LiveData<List<String>> altetraSegmentsLiveData = null;
    private Observer<List<String>> altetraSegmentsObserver = null;
    /**
     * Null until changeAdUnitId is called, so the first loadAd from onActivityCreated finds no ad
     * unit and hides the container.
     */
    private Section currentSection = null;

    /**
     * Arguments must be set through this factory, because onCreate reads them without a null
     * check.
     */
    public static AdFragment newInstance(String baseUrl, String[] grapeshot, boolean grapeshotDisabled) {
        AdFragment adFragment = new AdFragment();

        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_BASE_URL, baseUrl);
        bundle.putStringArray(BUNDLE_KEY_GRAPESHOT, grapeshot);
        bundle.putBoolean(BUNDLE_KEY_GRAPESHOT_DISABLED, grapeshotDisabled);

        adFragment.setArguments(bundle);

        return adFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBaseUrl = getArguments().getString(BUNDLE_KEY_BASE_URL);
        mDefaultGrapeshot = getArguments().getStringArray(BUNDLE_KEY_GRAPESHOT);
        mGrapeshotDisabled = getArguments().getBoolean(BUNDLE_KEY_GRAPESHOT_DISABLED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mContentView = (FrameLayout) inflater.inflate(R.layout.fragment_ad, container, false);

        return mContentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewModel = new ViewModelProvider(this).get(BottomAdFragmentViewModel.class);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAdManager = (AdManager) getActivity();
        // Runs once the activity is known as the AdManager; with currentSection still null this
        // hides the container until a section is set.
        loadAd(null);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses both views, including one still waiting for its ad.
        pauseAdViewsIfValid();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeAdViewsIfValid();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A loading view was never added to the container, so removing it changes nothing and only
        // the destroy applies.
        destroyAndRemoveAdView(mAdViewAdvertisementFront);
        destroyAndRemoveAdView(mAdViewAdvertisementForLoading);
    }

    @Override
    public String getLocalTag() {
        return TAG;
    }

    private void pauseAdViewsIfValid() {
        if (mAdViewAdvertisementFront != null) {
            mAdViewAdvertisementFront.pause();
        }
        if (mAdViewAdvertisementForLoading != null) {
            mAdViewAdvertisementForLoading.pause();
        }
    }

    private void resumeAdViewsIfValid() {
        if (mAdViewAdvertisementFront != null) {
            mAdViewAdvertisementFront.resume();
        }
        if (mAdViewAdvertisementForLoading != null) {
            mAdViewAdvertisementForLoading.resume();
        }
    }

    private String getAdUnitId(Section section) {
        if (section == null) {
            return null;
        }
        String adUnitId = section.getAdUnitName();
        if (TextUtils.isEmpty(adUnitId)) {
            return null;
        }
        // Example: mBaseUrl "base" and ad unit name "news-sport" give "base/news_sport/home"; a
        // null section or empty name gives null.
        return mBaseUrl + "/" + adUnitId.replace("-", "_") + "/home";
    }

    public void clear() {
        // The pending observer is removed first so a late segment emission cannot load into a
        // destroyed view.
        removeAltetraObserver();
        destroyAndRemoveAdView(mAdViewAdvertisementForLoading);
        mAdViewAdvertisementForLoading = null;

        destroyAndRemoveAdView(mAdViewAdvertisementFront);
        mAdViewAdvertisementFront = null;
    }

    private void removeAltetraObserver() {
        if (altetraSegmentsLiveData != null && altetraSegmentsObserver != null) {
            altetraSegmentsLiveData.removeObserver(altetraSegmentsObserver);
            altetraSegmentsLiveData = null;
            altetraSegmentsObserver = null;
        }
    }

    /**
     * Cancels only the pending request and leaves the front ad shown; the loading view is
     * destroyed without removeView because it has not been added to the container yet.
     */
    public void clearLoadingAd() {
        removeAltetraObserver();
        if (mAdViewAdvertisementForLoading != null) {
            mAdViewAdvertisementForLoading.setAdListener(null);
            mAdViewAdvertisementForLoading.destroy();
            mAdViewAdvertisementForLoading = null;
        }
    }

    public void changeAdUnitId(Section section, String grapeshotOverride) {
        currentSection = section;
        // Passing null keeps mDefaultGrapeshot for this request.
        loadAd(grapeshotOverride);
    }

    private void loadAd(String grapeshotOverride) {
        // Skips loading while detached, since the ad view needs the activity as its context.
        if (getActivity() == null) {
            return;
        }

        String adUnitId = getAdUnitId(currentSection);
        // Hides the container and clears both views, so a section without an ad unit shows no
        // banner left from the previous section.
        if (adUnitId == null || currentSection == null) {
            // destroy view
            mAdManager.hideBottomAdContainer(true);
            clear();
            return;
        }

        // Drops any earlier request still waiting, so only the newest section's ad can reach the
        // screen.
        clearLoadingAd();
        mAdViewAdvertisementForLoading = new AdManagerAdView(getActivity());
        mAdViewAdvertisementForLoading.setAdSizes(AdSize.BANNER);

        if (AppUtils.isInTestMode()) {
            // Test mode uses this fixed unit id instead of the section's.
            mAdViewAdvertisementForLoading.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
        } else {
            mAdViewAdvertisementForLoading.setAdUnitId(adUnitId);
        }

        setupAdListener(mAdViewAdvertisementForLoading);

        AdManagerAdRequest.Builder builder = Utils.createBasePubAdRequestForSection(currentSection);
        String[] grapeshotArray = mDefaultGrapeshot;
        if (grapeshotOverride != null) {
            // A non-null override replaces the default values entirely rather than adding to them.
            grapeshotArray = GrapeshotUtils.getGrapeshotAsStringArray(grapeshotOverride);
        }
        GrapeshotUtils.addGrapeshotToAdRequest(builder, grapeshotArray, mGrapeshotDisabled);
        // The request is only sent once the user segments are available.
        altetraSegmentsLiveData = viewModel.getAltetraUserSegments();
        // Removes itself before loading so later segment emissions do not reload the same view;
        // the segments are sent as custom targeting under CxSegments.
        Observer<List<String>> altetraSegmentsObserver = segments -> {
          removeAltetraObserver();
          builder.addCustomTargeting("CxSegments", segments);
          mAdViewAdvertisementForLoading.loadAd(builder.build());
        };
        this.altetraSegmentsObserver = altetraSegmentsObserver;
        // Tied to the view lifecycle, so if segments never arrive the observation ends with the
        // view and no request is sent.
        this.altetraSegmentsLiveData.observe(getViewLifecycleOwner(), altetraSegmentsObserver);
    }

    private void setupAdListener(AdManagerAdView adView) {
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
                super.onAdFailedToLoad(errorCode);
                // A failed load also removes the banner currently shown, not just the failed view.
                mAdManager.hideBottomAdContainer(true);
                clear();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Swap the views from background ad view (consequence the view with the new ad) with the container view (consequence showing front ad view).
                if (swapViews()) {
                    // Runs only when swapViews had a loading view to bring to the front.
                    mAdManager.showBottomAdContainer(true);
                }
            }
        });
    }

    /**
     * Removes the front ad view reference and displays the new view that's loading ads. And updates references to point to views correctly.
     * @return true if success or false if failed to swap.
     */
    private boolean swapViews() {
        // Null when the request was cleared or already swapped, so there is nothing to show.
        if (mAdViewAdvertisementForLoading == null) {
            return false;
        }

        if (mAdViewAdvertisementFront != null) {
            // The old front view is destroyed and removed before the new one is added, so the
            // container ends up holding one ad view.
            destroyAndRemoveAdView(mAdViewAdvertisementFront);
            mAdViewAdvertisementFront = null;
        }

        // Set the front view front.
        mAdViewAdvertisementFront = mAdViewAdvertisementForLoading;
        mAdViewAdvertisementForLoading = null;

        ArrayList<View> touchables = mAdViewAdvertisementFront.getTouchables();
        // Long-pressing the first touchable child opens the Mobile Ads debug menu for the front
        // view's ad unit.
        if (touchables != null && touchables.size() > 0) {
            // Add a way to show the debug menu.
            touchables.get(0).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MobileAds.openDebugMenu(v.getContext(), mAdViewAdvertisementFront.getAdUnitId());
                    return true;
                }
            });
        }

        mAdViewAdvertisementFront.setBackgroundColor(ContextCompat.getColor(mContentView.getContext(), android.R.color.white));

        // Change visibility of the views.
        TransitionManager.beginDelayedTransition(mContentView, new Slide(Gravity.BOTTOM));
        // The delayed transition begun just before makes this add slide in from the bottom; the
        // banner fills the width and wraps its height.
        mContentView.addView(mAdViewAdvertisementFront, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        return true;
    }

    private void destroyAndRemoveAdView(AdManagerAdView adView) {
        if (adView != null) {
            // The listener is removed first so a destroyed view cannot call back into clear or
            // swapViews.
            adView.setAdListener(null);
            mContentView.removeView(adView);
            adView.destroy();
        }
    }
}
