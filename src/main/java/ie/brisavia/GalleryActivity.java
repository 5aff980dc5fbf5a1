/*
 * Full-screen image gallery for the article held in the static article field. It first waits for
 * the general config behind a progress dialog, then builds the layout and fills galleryItems from
 * the launch intent in one of three ways: remote galleries fetched one id after another, captioned
 * images passed in the intent, or an image gallery picked from the article by index. When adverts
 * are allowed, a GalleryAd follows every fifth image, and Grapeshot and user-segment data are
 * fetched once for the adapter. A page-change listener keeps the counter, caption, overlays and
 * arrows in step. When a scroll settles, it tracks next or previous moves and jumps off the end
 * pages so that the gallery wraps around.
 */
package ie.brisavia;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.TrackingActivity;
import ie.brisavia.adapter.GalleryAdapter;
import ie.brisavia.adapter.ImmersiveModeAdapter;
import ie.brisavia.builder.DialogBuilder;
import ie.brisavia.interfaze.ImmersiveModeSwitch;
import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.ArticleExtensionsKt;
import ie.brisavia.model.article.GalleryList;
import ie.brisavia.model.article.media.ImageGallery;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.model.generalconfig.GeneralConfig;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.model.generalconfig.Snippet;
import ie.brisavia.net.JacksonRequest;
import ie.brisavia.net.NetworkClient;
import ie.brisavia.util.EnvironmentSwitch;
import ie.brisavia.util.ErrorMapper;
import ie.brisavia.util.GalleryUtils;
import ie.brisavia.util.GrapeshotUtils;
import ie.brisavia.util.LocalBroadcastUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.GalleryAd;
import ie.brisavia.util.datastructure.GalleryItem;
import ie.brisavia.viewmodel.GalleryViewModel;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;
import ie.brisavia.widget.GalleryViewPager;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.SerializableOnClickListener;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

public class GalleryActivity extends TrackingActivity implements ImmersiveModeSwitch{

    public static final String TAG = "GalleryActivity";

    /**
     * Keys of the intent extras read in initialiseGalleryFromStartingIntent; GALLERY_TYPE picks
     * the branch, and a missing or unknown type falls back to NEW_MEDIA_GALLERY_INDEX.
     */
    public interface Extra {
        String GALLERY_TYPE = "gallery_type";
        String IMAGES = "images";
        String GALLERY_IDS = "gallery_ids";
        String FIRST_ITEM = "first_item";
        String NEW_MEDIA_GALLERY_INDEX = "NEW_MEDIA_GALLERY_INDEX";
        String AD_UNIT_ID = "ad_unit_id";
        String ARTICLE_STATE = "ARTICLE_STATE";
    }

    /**
     * Values of Extra.GALLERY_TYPE: fetch galleries by the ids in GALLERY_IDS, or show the images
     * passed in IMAGES.
     */
    public interface ExtraValues {
        String GALLERY_TYPE_EXPLICIT_GALLERY = "explicit_gallery";
        String GALLERY_TYPE_INLINE_GALLERY = "inline_gallery";
    }

    private TextSwitcher captionTextView;
    private GalleryViewPager viewPagerGallery;
    private TextView positionTextview;
    private String adUnitId;
    /**
     * Pager page on screen, not an index in galleryItems; with more than one image it is one
     * higher than the item's index.
     */
    private int currentPosition;
    /**
     * Page the last settled scroll ended on; it is only advanced in onPageScrollStateChanged, so
     * onPageSelected can tell whether the user came from an ad.
     */
    private int previousPosition;
    /**
     * Count of images only, ads excluded; it is the counter's total and decides whether arrows are
     * shown.
     */
    private int totalImages;
    /**
     * Images in display order, with a GalleryAd after every fifth image when adverts are enabled;
     * the same list is handed to the adapter.
     */
    private ArrayList<GalleryItem> galleryItems;
    /**
     * Set by the arrow buttons so the next settled move is tracked with a swipe count of 0 instead
     * of 1; cleared after each tracked move.
     */
    private boolean wasChangedByButtonPress;
    private Group overlays;
    private Group navArrows;
    private GrapeshotUtils.GrapeshotListener mGrapeshotListener = null; //request in progress or cached
    /**
     * Targeting values parsed from the Grapeshot response; null until it arrives, then given to
     * the adapter either through its constructor or through setGrapeshot.
     */
    private String[] mGrapeshot = null;
    public static final int GALLERY_DEFAULT_START_POSITION = 0;

    public static final String REQUEST_TAG = "BrisaVia_Request_" + GalleryActivity.class.getSimpleName();

    /**
     * Set by the Cancel button so that a config result arriving afterwards does not build the
     * gallery.
     */
    private boolean mUserCancelledLoad = false;
    /**
     * Static, so it must already hold the article when this activity is created; onCreate leaves
     * through an error dialog while it is null, and the gallery, advert rules and tracking all
     * read it.
     */
    public static Article article = null;
    private Sections mSections;
    /**
     * Read from the launch intent and passed with every next/previous tracking call.
     */
    private SingleArticleFragmentViewModel.ArticleState articleState=null;
    private GalleryViewModel viewModel;
    private ProgressDialog progressDialog;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(article==null){
            showGenericErrorMessageAndExit();
            return;
        }

        viewModel = new ViewModelProvider(this).get(GalleryViewModel.class);
        // Back and outside touches cannot dismiss it, so while the config loads, Cancel is the
        // only way out.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Gallery");
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUserCancelledLoad = true;
                dialog.dismiss();
                finish();
            }
        });
        progressDialog.show();
        // setContentView waits for this callback, so every view lookup and the gallery setup
        // depend on the config arriving.
        final GeneralConfigManager generalConfigManager = GeneralConfigManager.getInstance(getApplicationContext());
        generalConfigManager.getConfig(new GeneralConfigManager.ConfigListener() {
            @Override
            public void onConfigObtained(final Sections sections, GeneralConfig.ArticleTemplates articleTemplates, ArrayList<Snippet> snippets) {
                // The config may arrive after Cancel has finished the activity, or after the
                // activity was destroyed (onDestroy dismisses the dialog), so the layout is only
                // built if neither happened.
                if(!mUserCancelledLoad && !isDestroyed()) {
                    progressDialog.dismiss();
                    setContentView(R.layout.activity_gallery);
                    mSections = sections;
                    setSections(sections.getSections());
                    setupUIComponents();
                    initialiseGalleryFromStartingIntent(sections);
                }
            }

            @Override
            public void onConfigError(VolleyError error) {
                // No gallery can be built without the config, so the activity simply closes.
                progressDialog.dismiss();
                finish();
            }
        });

    }

    /**
     * Method to show an error message indicating that the gallery cannot be opened and close activity after the user clicks ok
     */
    private void showGenericErrorMessageAndExit() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage(getString(R.string.message_generic_error));
        dialog.setPositiveButton("OK", (dialog1, which) -> {
            dialog1.dismiss();
            finish();
        });

        // Back and outside touches are ignored, so the activity only closes through OK.
        Dialog d = dialog.create();
        d.setCancelable(false);
        d.setCanceledOnTouchOutside(false);
        d.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops gallery-id requests still queued under REQUEST_TAG so that Volley does not deliver
        // their callbacks after destruction.
        NetworkClient.getInstance().cancelPendingRequests(REQUEST_TAG);

        // The dialog is dismissed here so that its window does not outlive the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (null != viewPagerGallery) {
            viewPagerGallery.clearOnPageChangeListeners();
        }

        // Stops an outstanding Grapeshot request, whose result would otherwise reach into the
        // pager.
        if(mGrapeshotListener != null){
            mGrapeshotListener.stopRequest();
        }
    }

    /**
     * Back, the home button and the close view all leave through closeGalleryAndTrackClose.
     */
    @Override
    public void onBackPressed() {
        closeGalleryAndTrackClose();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                closeGalleryAndTrackClose();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs only after setContentView in the config callback, because every view comes from
     * activity_gallery.
     */
    private void setupUIComponents() {
        positionTextview = findViewById(R.id.tvGalleryPosition);
        viewPagerGallery = findViewById(R.id.viewPager_gallery);
        captionTextView = findViewById(R.id.ts_caption);
        overlays = findViewById(R.id.clgOverlays);
        navArrows = findViewById(R.id.clgGalleryNavArrows);
        setupArrows();
        View closeGallery = findViewById(R.id.ivGalleryClose);
        closeGallery.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                closeGalleryAndTrackClose();
            }
        });
    }

    private void setupArrows() {
        View rightGalleryArrow = findViewById(R.id.ivGalleryArrowRight);
        rightGalleryArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagerAdapter pagerAdapter = viewPagerGallery.getAdapter();
                if (pagerAdapter != null) {
                    int nextItem = viewPagerGallery.getCurrentItem()+1;
                    if(nextItem>pagerAdapter.getCount()){
                        nextItem=0;
                    }
                    viewPagerGallery.setCurrentItem(nextItem);
                    // The flag is set after the move; trackNextOrPreviousImageAction reads it once
                    // the scroll settles and reports a swipe count of 0.
                    wasChangedByButtonPress = true;
                }
            }
        });

        View leftGalleryArrow = findViewById(R.id.ivGalleryArrowLeft);
        leftGalleryArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PagerAdapter pagerAdapter = viewPagerGallery.getAdapter();
                if (pagerAdapter != null) {
                    int previousItem = viewPagerGallery.getCurrentItem()-1;
                    // Wraps backwards past page 0 to the last page; for example, with 12 pages, -1
                    // becomes 11.
                    if(previousItem<0){
                        previousItem= pagerAdapter.getCount()-1;
                    }
                    viewPagerGallery.setCurrentItem(previousItem);
                    wasChangedByButtonPress = true;
                }
            }
        });
    }

    /**
     * The preference is written only in the OK handler, so the guide keeps appearing on later
     * openings until OK is pressed.
     */
    private void showGalleryGuideDialogIfFirstTime() {
        if (!Prefs.galleryDialogShown(this)) {
            // Shown after a 1000 ms delay, so the activity may already be finishing or destroyed
            // (as by rotation) when it runs, which is why both are checked.
            positionTextview.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Dialog dialog = DialogBuilder.createOKDialog(getString(R.string.gallery_dialog_message), getString(R.string.gallery_dialog_title), new SerializableOnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Prefs.setGalleryDialogShown(GalleryActivity.this, true);
                        }
                    }, GalleryActivity.this);
                    if(!isFinishing() && !isDestroyed()){
                        dialog.show();
                    }
                }
            }, 1000);
        }
    }

    /**
     * A missing GALLERY_TYPE becomes the empty string, which takes the default branch.
     */
    private void initialiseGalleryFromStartingIntent(Sections sections) {
        final Intent intent = getIntent();
        if (intent != null) {
            String galleryType = intent.getStringExtra(Extra.GALLERY_TYPE);
            if (null == galleryType) {
                galleryType = "";
            }
            // The ad unit id must be read before any branch builds items, because displayAdverts
            // requires it.
            extractAdMobIdFromBundle(intent);

            switch (galleryType){
                case ExtraValues.GALLERY_TYPE_EXPLICIT_GALLERY:
                    // Ids are fetched one at a time from index 0 into one new list, and the result
                    // is shown once the last id is handled.
                    final String[] galleryIds = intent.getStringArrayExtra(Extra.GALLERY_IDS);
                    buildExternalGallery(0, galleryIds, sections, new ArrayList<>());
                    showGalleryGuideDialogIfFirstTime();
                    break;
                case ExtraValues.GALLERY_TYPE_INLINE_GALLERY:
                    final ArrayList<CaptionedImage> images = intent.getParcelableArrayListExtra(Extra.IMAGES);
                    if (!Utils.isArrayListEmpty(images)) {
                        // FIRST_ITEM is an image index, 0 by default; manageGallery moves it past
                        // any ads placed before it.
                        final int firstItem = intent.getIntExtra(Extra.FIRST_ITEM, 0);
                        manageGallery(images, firstItem);
                        showGalleryGuideDialogIfFirstTime();
                    } else {
                        notifyEmptyGallery();
                    }
                    break;

                default:
                    // A missing or negative index leaves the gallery empty and the activity open.
                    int imagesIndex = intent.getIntExtra(Extra.NEW_MEDIA_GALLERY_INDEX,-1);
                    if (imagesIndex >= 0) {
                        ImageGallery gallery = ArticleExtensionsKt.getImageGalleryAtIndex(article,imagesIndex);
                        if(gallery!=null) {
                            setupMediaGallery(gallery);
                        } else {
                            showGenericErrorMessageAndExit();
                        }
                    }
            }
        }

        if(intent!=null){
         // Read after the gallery is built; only the tracking calls use it, and those run from
         // later scroll callbacks.
         articleState = intent.getParcelableExtra(Extra.ARTICLE_STATE);

        }
    }

    private void extractAdMobIdFromBundle(final Intent intent) {
        adUnitId = intent.getStringExtra(Extra.AD_UNIT_ID);
    }

    /**
     * Hands RESULT_OK with an empty intent to the caller before finishing.
     */
    private void closeGalleryAndTrackClose() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * mGrapeshot can still be null here; the callback set up in fetchGrapeshot passes it to the
     * adapter later.
     */
    private void setupGalleryAdapter() {
        final GalleryAdapter galleryAdapter = new GalleryAdapter(this, galleryItems, this, article, mSections.getDisableSendingGrapeshot(),mGrapeshot);
        viewPagerGallery.setAdapter(galleryAdapter);
    }

    /**
     * Turns an index in galleryItems into a pager page. With more than one image, page 0 is a wrap
     * page that handleUserReachingLimitsOfGallery jumps away from, so item 8 becomes page 9.
     * previousPosition starts equal, so the first settle is not tracked as a move.
     */
    private void initializeCurrentPosition(int firstItem) {
        if (totalImages > 1) {
            currentPosition = firstItem + 1;
        } else {
            currentPosition = 0;
        }
        previousPosition = currentPosition;
    }

    /**
     * Always starts on the first item: with firstItem 0, initializeGalleryItems returns 0, because
     * the list already holds at least one item when it compares.
     */
    private void setupMediaGallery(ImageGallery gallery) {
        galleryItems = new ArrayList<>();
        // Ads need article and gallery adverts enabled, an ad unit id, a non-empty article id and
        // a non-native article.
        boolean displayAdverts = article.isArticleAdsEnabled() && article.isGalleryAdsEnabled()
                && !TextUtils.isEmpty(adUnitId)
                && !article.getId().isEmpty()
                && !article.isNative();

        initializeGalleryItems(gallery.getImages(), 0, displayAdverts);
        initializeCurrentPosition(0);
        setupGalleryAdapter();
        setupViewPagerGallery(galleryItems.get(0).getItemType());
        setArrowsVisibility(true);
    }


    private void manageGallery(ArrayList<CaptionedImage> images, int firstItem) {
        galleryItems = new ArrayList<>();
        // Same advert conditions as in setupMediaGallery.
        boolean displayAdverts = article.isArticleAdsEnabled() && article.isGalleryAdsEnabled()
                && !TextUtils.isEmpty(adUnitId)
                && !article.getId().isEmpty()
                && !article.isNative();

        // adverts holds the starting item's index in galleryItems after the ads have shifted it,
        // not a count of ads.
        int adverts = initializeGalleryItems(images.toArray(new GalleryItem[0]), firstItem, displayAdverts);
        initializeCurrentPosition(adverts);
        setupGalleryAdapter();
        setupViewPagerGallery(galleryItems.get(adverts).getItemType());
        setArrowsVisibility(true);
    }

    /**
     * Returns firstItem shifted past the ads inserted before it. Each check runs with the current
     * image already added, so an ad lands before firstItem when the size is at most firstItem. For
     * example, with firstItem 7: at i = 4 the size is 5, so firstItem becomes 8; at i = 9 the size
     * is 11, which exceeds 8, so 8 is returned.
     */
    private int initializeGalleryItems(final GalleryItem[] images, int firstItem, boolean displayAdverts) {
        for (int i = 0; i < images.length; i++) {
            galleryItems.add(images[i]);
            if (displayAdverts && (i + 1) % 5 == 0) {
                if(galleryItems.size() <= firstItem){
                    firstItem++;
                }
                galleryItems.add(new GalleryAd(adUnitId));
                // Both fetches are called once per ad but start only once, because of the guards
                // in fetchGrapeshot and fetchSegments.
                fetchGrapeshot();
                fetchSegments();
            }
        }
        // Counts images only, so ads never raise the counter's total.
        totalImages = images.length;
        return firstItem;
    }

    /**
     * Only image pages are tracked; landing on an ad still clears the button flag, without a
     * tracking call.
     */
    private void performTrackNextImageAction(final int swipeCount, final Article article) {
        final GalleryItem.ItemType itemType = ((GalleryAdapter) viewPagerGallery.getAdapter()).getItemType(currentPosition);
        if (itemType == GalleryItem.ItemType.CAPTIONED_IMAGE
                || itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            trackVPIGalleryImageShownOnNext(swipeCount, article,articleState);
        }
        wasChangedByButtonPress = false;
    }

    /**
     * Backward counterpart of performTrackNextImageAction, with the same image-only rule.
     */
    private void performTrackPreviousImageAction(final int swipeCount, final Article article) {
        final GalleryItem.ItemType itemType = ((GalleryAdapter) viewPagerGallery.getAdapter()).getItemType(currentPosition);
        if (itemType == GalleryItem.ItemType.CAPTIONED_IMAGE
                || itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            trackVPIGalleryImageShownOnPrevious(swipeCount, article,articleState);
        }
        wasChangedByButtonPress = false;
    }

    /**
     * The direction comes from comparing pages; equal pages track nothing and leave the button
     * flag set. A button move reports 0 swipes and a swipe reports 1.
     */
    private void trackNextOrPreviousImageAction() {
        if (currentPosition > previousPosition) {
            performTrackNextImageAction(wasChangedByButtonPress ? 0 : 1, article);
        } else if (currentPosition < previousPosition) {
            performTrackPreviousImageAction(wasChangedByButtonPress ? 0 : 1, article);
        }
    }

    /**
     * Each request is started from the previous one's callback, so images are appended in id
     * order. A failed id is skipped. Once the last id is handled, the collected images are shown,
     * or an empty or error message appears if none arrived. An empty id array only hides the
     * progress dialog.
     */
    private void buildExternalGallery(final int index, final String[] galleryIds, final Sections config, final ArrayList<CaptionedImage> completeImageList) {
        if (index >= galleryIds.length) {
            performHideProgressDialog();
            return;
        }

        final String url = EnvironmentSwitch.getGalleryUrl(config, galleryIds[index], article);

        // Volley can deliver twice for one request, a cached response followed by a refreshed one;
        // this flag lets only the first delivery continue the chain, so no id is fetched twice.
        final AtomicBoolean isStillWaiting = new AtomicBoolean(true);
        final JacksonRequest<GalleryList> request = new JacksonRequest<>(Request.Method.GET, url, null,
                new Response.Listener<GalleryList>() {
                    @Override
                    public void onResponse(GalleryList response) {
                        if (isStillWaiting.get()) {
                            isStillWaiting.set(false);
                            // A finishing activity ends the chain here, discarding the images
                            // collected so far.
                            if (!isFinishing()) {
                                GalleryUtils.addImagesInList(response.getImages(), completeImageList);
                                if (index != galleryIds.length - 1) {
                                    buildExternalGallery(index + 1, galleryIds, config, completeImageList);
                                } else {
                                    performHideProgressDialog();
                                    if (!Utils.isArrayListEmpty(completeImageList)) {
                                        manageGallery(completeImageList, 0);
                                    } else {
                                        notifyEmptyGallery();
                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isStillWaiting.get()) {
                            isStillWaiting.set(false);
                            if (!isFinishing()) {
                                if (index != galleryIds.length - 1) {
                                    buildExternalGallery(index + 1, galleryIds, config, completeImageList);
                                } else {
                                    if (!Utils.isArrayListEmpty(completeImageList)) {
                                        manageGallery(completeImageList, 0);
                                    } else {
                                        // Reached only when the last id fails and nothing has been
                                        // collected.
                                        notifyError(error, url);
                                    }
                                }
                            }
                        }
                    }
                }, GalleryList.class);
        NetworkClient.getInstance().addToRequestQueue(request, REQUEST_TAG);
    }

    /**
     * Hides the progress dialog, then shows a message whose button closes the activity.
     */
    private void notifyEmptyGallery() {
        performHideProgressDialog();
        LocalBroadcastUtils.showMessage(this, getTag(), getString(R.string.message_empty_gallery_list), getString(R.string.message_error), new SerializableOnClickListener() {

            private static final long serialVersionUID = -4048413950272900998L;

            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
    }

    private void notifyError(VolleyError error, String url) {
        // The error message is skipped when NetworkClient reports url as cached.
        if (!NetworkClient.getInstance().isCached(url)) {
            performHideProgressDialog();
            LocalBroadcastUtils.showMessage(this, getTag(), ErrorMapper.getErrorMessage(error, this), getString(R.string.message_error), new SerializableOnClickListener() {

                private static final long serialVersionUID = 7846875094287278887L;

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    /**
     * Shows "index label total", with the total counting images only, for example 6, the label,
     * then 10; Locale.ENGLISH keeps the digits ASCII. A single-image gallery hides the counter.
     */
    private void updateGalleryPositionText(int position, int size, GalleryItem.ItemType itemType) {
        if (size > 1) {
            position = calculateCurrentIndex(position,size);
            positionTextview.setText(String.format(Locale.ENGLISH, "%d %s %d",
                    position,
                    getString(R.string.label_tips_counter),
                    size));
        } else {
            positionTextview.setVisibility(View.GONE);
        }
    }

    /**
     * Works out the current index taking into account if ads were inserted in the gallery and the position of the cursor
     *
     * @param position - position of the cursor.
     * @param size     - size of the gallery.
     * @return the correct current index to show in the gallery.
     */
    private int calculateCurrentIndex(int position, int size) {
        // Ads follow every fifth image, so each run of six pages holds one ad, and subtracting
        // position / 6 removes the ads before it. For example, page 7 gives 7 - 1 = 6, the sixth
        // image.
        if (!article.isNative()
                && containsAds()) {
            position = position - (position / 6);
        }
        // Pages 0 and size show the total; higher values wrap. For example, with size 10, page 13
        // becomes 13 - 2 = 11, then 11 % 10 = 1.
        return ((position == 0 || position == size) ? size : position % size);
    }

    /**
     * Scans until it finds an ad; the result is false whenever adverts were disabled.
     */
    private boolean containsAds() {
        for (GalleryItem item : galleryItems) {
            if (item.getItemType() == GalleryItem.ItemType.AD) {

                return true;
            }
        }
        return false;
    }

    /**
     * setCurrentItem runs before the listener is added, so the starting page is not tracked, and
     * the counter and caption are set directly here.
     */
    private void setupViewPagerGallery(GalleryItem.ItemType itemType) {
        viewPagerGallery.setCurrentItem(currentPosition);
        updateGalleryPositionText(currentPosition, totalImages, itemType);
        displayImageCaptionIfValid(currentPosition);

        // An empty gallery gets no listener.
        if (totalImages > 0) {
            viewPagerGallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int page) {
                    currentPosition = page;
                    updateGalleryCounterIfValid(page);
                    displayImageCaptionIfValid(page);
                    GalleryAdapter adapter = ((GalleryAdapter) viewPagerGallery.getAdapter());
                    // An ad page hides the overlays. Coming back to an image from an ad restores
                    // them, judged by previousPosition, the page where the last scroll settled.
                    if (adapter.getItemType(page) == GalleryItem.ItemType.AD) {
                        overlays.setVisibility(View.GONE);
                        setArrowsVisibility(true);
                    } else if(adapter.getItemType(previousPosition)== GalleryItem.ItemType.AD){
                        overlays.setVisibility(View.VISIBLE);
                        setArrowsVisibility(true);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // 0 is ViewPager.SCROLL_STATE_IDLE. Tracking uses the page the user landed on;
                    // the wrap jump may then move to the matching page, and previousPosition is
                    // taken last so that the jump is not tracked as a move.
                    if (state == 0) {
                        trackNextOrPreviousImageAction();
                        handleUserReachingLimitsOfGallery();
                        previousPosition = currentPosition;
                    }
                }

            });

        }
    }

    /**
     * The end pages are wrap pages: landing on one jumps without animation to its counterpart. For
     * example, with 12 pages, page 0 goes to 10 and page 11 goes to 1.
     */
    private void handleUserReachingLimitsOfGallery() {
        final int count = viewPagerGallery.getAdapter().getCount();
        if (currentPosition == 0) {
            viewPagerGallery.setCurrentItem(count - 2, false);
        } else if (currentPosition == count - 1) {
            viewPagerGallery.setCurrentItem(1, false);
        }
    }

    /**
     * On ad pages the counter keeps showing the last image's number.
     */
    private void updateGalleryCounterIfValid(int page) {
        final GalleryItem.ItemType itemType = ((ImmersiveModeAdapter) viewPagerGallery.getAdapter()).getItemType(page);
        if (itemType == GalleryItem.ItemType.CAPTIONED_IMAGE
                || itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            updateGalleryPositionText(currentPosition, totalImages, itemType);
        }
    }

    /**
     * Ad pages leave the caption unchanged.
     */
    private void displayImageCaptionIfValid(int page) {
        final GalleryItem.ItemType itemType = ((ImmersiveModeAdapter) viewPagerGallery.getAdapter()).getItemType(page);
        final String caption = ((ImmersiveModeAdapter) viewPagerGallery.getAdapter()).getItemCaption(page);
        if (itemType == GalleryItem.ItemType.CAPTIONED_IMAGE
                || itemType == GalleryItem.ItemType.MEDIA_IMAGE) {
            captionTextView.setText(caption);
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }

    /**
     * true hides the overlays and arrows and false shows them, though setArrowsVisibility still
     * hides the arrows for single-image galleries.
     */
    @Override
    public void toggleImmersiveMode(boolean isImmersibe) {
        if (isImmersibe) {
            overlays.setVisibility(View.GONE);
            setArrowsVisibility(false);
        } else {
            overlays.setVisibility(View.VISIBLE);
            setArrowsVisibility(true);
        }
    }

    /**
     * A non-null mGrapeshotListener means one request has already been made, so a single request
     * serves every ad.
     */
    private void fetchGrapeshot(){
        if (mGrapeshotListener == null) {
            mGrapeshotListener = new GrapeshotUtils.GrapeshotListener() {

                @Override
                protected void onFetched(String grapeshotJson) {
                    mGrapeshot = GrapeshotUtils.getGrapeshotAsStringArray(grapeshotJson);
                    // If the result arrives before the adapter exists, mGrapeshot reaches the
                    // adapter through its constructor instead.
                    final PagerAdapter pagerAdapter = viewPagerGallery.getAdapter();
                    if (pagerAdapter instanceof GalleryAdapter) {
                        ((GalleryAdapter) pagerAdapter).setGrapeshot(mGrapeshot);
                    }
                }

            };
            GrapeshotUtils.requestGrapeshot(NetworkClient.getInstance(), mSections, article, mGrapeshotListener);
        }
    }

    /**
     * Observes the Altetra user segments once and passes them to the gallery adapter for its ad requests.
     */
    private void fetchSegments() {
        // hasObservers keeps the per-ad calls from adding more than one observer; the observer is
        // bound to this activity's lifecycle.
        if (!viewModel.getAltetraUserSegments().hasObservers()) {
            viewModel.getAltetraUserSegments().observe(this, segments -> {
                PagerAdapter pagerAdapter = viewPagerGallery.getAdapter();
                if(pagerAdapter instanceof  GalleryAdapter) {
                    ((GalleryAdapter)pagerAdapter).setAltetraUserSegments(segments);
                }
            });
        }
    }

    private void setArrowsVisibility(boolean visible) {
        // Hide arrows for galleries with a single image
        if (totalImages <= 1) {
            visible = false;
        }

        navArrows.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
