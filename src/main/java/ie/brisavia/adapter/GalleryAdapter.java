/*
 * Pages a gallery of images and ads in a ViewPager and reports each page's type and caption
 * through `ImmersiveModeAdapter`. A gallery with more than one item is wrapped with a copy of the
 * last item in front and of the first item behind. Image pages load through Picasso and become
 * zoomable once loaded. A tap toggles immersive mode through the supplied switch. Ad pages stay
 * empty until Altetra segments are set and Grapeshot is disabled or supplied. The two setters then
 * call `notifyDataSetChanged`, and `getItemPosition` makes the pager rebuild those pending pages.
 */
package ie.brisavia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoViewAttacher;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import ie.independent.sundayworld.R;
import ie.brisavia.interfaze.ImmersiveModeSwitch;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.article.media.Image;
import ie.brisavia.model.captionedimage.CaptionedImage;
import ie.brisavia.util.AppUtils;
import ie.brisavia.util.GrapeshotUtils;
import ie.brisavia.util.ImageUrlUtils;
import ie.brisavia.util.Utils;
import ie.brisavia.util.datastructure.GalleryAd;
import ie.brisavia.util.datastructure.GalleryItem;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdapter extends PagerAdapter implements ImmersiveModeAdapter, OnPhotoTapListener {

   public static final String TAG = "GalleryAdapter";
   private static final int LAYOUT_RESOURCE_IMAGE = R.layout.layout_gallery_image;
   private static final int LAYOUT_RESOURCE_AD = R.layout.layout_gallery_ad;
   private Article article;
   private Context context;
   /**
    * Holds the wrapped list when there are two or more items, and otherwise the list as passed in.
    */
   private ArrayList<GalleryItem> galleryItems;
   /**
    * Starts false and is flipped by each photo tap.
    */
   private boolean isImmersiveMode;
   private ImmersiveModeSwitch immersiveModeSwitch;
   private boolean mGrapeshotDisabled;
   private String[] mGrapeshot;
   /**
    * Stays null until `setAltetraUserSegments` is called, and while it is null ad pages do not
    * load.
    */
   private List<String> altetraSegments = null;


   public GalleryAdapter(Context context, ArrayList<GalleryItem> galleryItems, ImmersiveModeSwitch immersiveModeSwitch, Article article, boolean grapeshotDisabled, String[] grapeshot) {
      this.context = context;
      isImmersiveMode = false;
      this.immersiveModeSwitch = immersiveModeSwitch;
      this.article = article;
      mGrapeshotDisabled = grapeshotDisabled;
      mGrapeshot = grapeshot;
      setupGalleryItems(galleryItems);
   }

   /**
    * With items A, B, C the wrapped list is C, A, B, C, A, so the count is 5. With one item or
    * none, the list is used unwrapped.
    */
   private void setupGalleryItems(ArrayList<GalleryItem> galleryItems) {
      if (galleryItems.size() > 1) {
         createFakeBoundElements(galleryItems);
      } else {
         this.galleryItems = galleryItems;
      }
   }

   // Surrounds the items with a copy of the last item at the start and of the first item at the end.
   private void createFakeBoundElements(ArrayList<GalleryItem> galleryItems) {
      int NO_OF_FAKE_BOUND_ELEMENTS_TO_CREATE = 2;
      this.galleryItems = new ArrayList<>(galleryItems.size() + NO_OF_FAKE_BOUND_ELEMENTS_TO_CREATE);
      this.galleryItems.add(galleryItems.get(galleryItems.size() - 1));
      this.galleryItems.addAll(galleryItems);
      this.galleryItems.add(galleryItems.get(0));
   }

   @Override
   public int getCount() {
      return galleryItems.size();
   }

   @Override
   public boolean isViewFromObject(View view, Object item) {
      // The object returned from `instantiateItem` is the page layout itself, so a reference
      // comparison is enough.
      return view == (RelativeLayout) item;
   }

   /**
    * Ad pages that were not ready return a null object and get POSITION_NONE, so
    * `notifyDataSetChanged` destroys and re-creates them. Every other page keeps the superclass
    * result and is left alone.
    */
   @Override
   public int getItemPosition(Object object) {
      if (object == null) {
         return POSITION_NONE;
      }

      return super.getItemPosition(object);
   }

   @Override
   public Object instantiateItem(ViewGroup container, int position) {
      LayoutInflater inflater;
      ViewGroup itemLayout = null;
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      switch (galleryItems.get(position).getItemType()) {
         case MEDIA_IMAGE:
         case CAPTIONED_IMAGE:
            itemLayout = (ViewGroup) inflater.inflate(LAYOUT_RESOURCE_IMAGE, null);
            final ImageView mGalleryImageView = itemLayout.findViewById(R.id.imageView_galleryItem);
            final ProgressBar mGalleryProgress = itemLayout.findViewById(R.id.progress_gallery_image);
            Object galleryItem = galleryItems.get(position);
            // Captioned images use the URL with the crop replaced by "w1240". Media images use the
            // article and gallery URL helper. Anything else gets an empty string.
            final String imageUrl = (galleryItem instanceof CaptionedImage)
                    ? ImageUrlUtils.getImageUrlWithCropReplacement(((CaptionedImage) galleryItem).getUrl(), "w1240")
                    : (galleryItem instanceof Image
                    ? ImageUrlUtils.getArticleAndGalleryImageUrl((Image) galleryItem, context)
                    : "");
            displayGalleryImage(mGalleryImageView, imageUrl, mGalleryProgress);
            break;
         case AD:
            // An ad loads only once Altetra segments are set and Grapeshot is either disabled or
            // supplied. Otherwise the page stays null until one of the setters below triggers a
            // rebuild.
            if (altetraSegments != null && (mGrapeshotDisabled || mGrapeshot != null)) {

               // The cast relies on every AD-typed item being a GalleryAd.
               GalleryAd galleryAd = (GalleryAd) galleryItems.get(position);

               itemLayout = (ViewGroup) inflater.inflate(LAYOUT_RESOURCE_AD, null);
               final AdManagerAdView mAdViewGalleryAd = initializeGalleryMPUAd(galleryAd);
               itemLayout.addView(mAdViewGalleryAd);

               Bundle targetBundle = initializeGalleryAdRequestTargetParameters();
               final AdManagerAdView adViewGalleryAd = mAdViewGalleryAd;
               setupGalleryAdListener(adViewGalleryAd);

               AdManagerAdRequest.Builder pubAdRequestBuilder = Utils.createBasePubAdRequest(article);
               GrapeshotUtils.addGrapeshotToAdRequest(pubAdRequestBuilder, mGrapeshot, mGrapeshotDisabled);

               //add altetra segments.
               pubAdRequestBuilder.addCustomTargeting("CxSegments", altetraSegments);

               // The network extras bundle carries the article id and slot positions alongside the
               // custom targeting already added.
               AdManagerAdRequest adRequestGalleryAd = pubAdRequestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, targetBundle).build();
               adViewGalleryAd.loadAd(adRequestGalleryAd);
            }
            break;
         default:
            break;
      }
      if (itemLayout != null) {
         container.addView(itemLayout);
         // The page position is stored as the layout's tag.
         itemLayout.setTag(position);
      }
      return itemLayout;
   }

   /**
    * The progress bar is shown before loading and hidden only on success. The error callback does
    * nothing, so after a failure the bar stays visible.
    */
   private void displayGalleryImage(final ImageView imageView, String imageUrl, final ProgressBar galleryProgress) {
      imageUrl = sanitizeImageUrl(imageUrl);
      galleryProgress.setVisibility(View.VISIBLE);
      Picasso.get()
             .load(imageUrl)
             .fit()
             .centerInside()
             .into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                   galleryProgress.setVisibility(View.GONE);
                   // The attacher is added only after the bitmap is in place, and it routes taps
                   // to `onPhotoTap`.
                   new PhotoViewAttacher(imageView)
                         .setOnPhotoTapListener(GalleryAdapter.this);
                }

                @Override
                public void onError(Exception e) {

                }
             });
   }

   /**
    * After an ad loads, a long press on its first touchable view opens the Mobile Ads debug menu
    * for that ad unit.
    */
   private void setupGalleryAdListener(final AdManagerAdView adViewGalleryAd) {
      adViewGalleryAd.setAdListener(new AdListener() {
         @Override
         public void onAdLoaded() {
            super.onAdLoaded();
            ArrayList<View> touchables = adViewGalleryAd.getTouchables();
            if (touchables != null && touchables.size() > 0) {
               touchables.get(0).setOnLongClickListener(new View.OnLongClickListener() {
                  @Override
                  public boolean onLongClick(View v) {
                     MobileAds.openDebugMenu(context, adViewGalleryAd.getAdUnitId());
                     return true;
                  }
               });
            }
         }
      });
   }

   @NonNull
   private Bundle initializeGalleryAdRequestTargetParameters() {
      Bundle targetBundle = new Bundle();
      targetBundle.putString("art_id", "" + article.getId());
      targetBundle.putStringArray("pos", new String[]{"gallery", "article_roadblock"});
      return targetBundle;
   }

   @NonNull
   private AdManagerAdView initializeGalleryMPUAd(GalleryAd galleryAd) {
      final AdManagerAdView adViewGalleryAd = new AdManagerAdView(context);
      adViewGalleryAd.setBackgroundColor(ContextCompat.getColor(context, com.outbrain.OBSDK.R.color.white));
      adViewGalleryAd.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
      if (AppUtils.isInTestMode()) {
         adViewGalleryAd.setAdUnitId("ca-app-pub-3940256099942544/6300978111");
      } else {
         adViewGalleryAd.setAdUnitId(galleryAd.getAdUnitId());
      }
      adViewGalleryAd.setAdSizes(AdSize.MEDIUM_RECTANGLE);
      return adViewGalleryAd;
   }

   @Override
   public void destroyItem(ViewGroup container, int position, Object object) {
      ViewGroup mParent = (ViewGroup) object;
      container.removeView(mParent);
      if (mParent != null) {
         for (int i = 0; i < mParent.getChildCount(); i++) {
            if (mParent.getChildAt(i) instanceof AdManagerAdView) {
               ((AdManagerAdView) mParent.getChildAt(i)).destroy();
            }
         }
      }
   }

   @Override
   public GalleryItem.ItemType getItemType(int position) {
      GalleryItem galleryItem = galleryItems.get(position);
      return galleryItem != null ? galleryItem.getItemType() : GalleryItem.ItemType.NO_TYPE;
   }

   @Override
   public String getItemCaption(int position) {
      Object galleryItem = galleryItems.get(position);
      return galleryItem instanceof CaptionedImage
            ? ((CaptionedImage) galleryItem).getCaption()
            : galleryItem instanceof Image
            ? ((Image) galleryItem).getCaption()
            : "";
   }

   @Override
   public boolean isInImmersiveMode() {
      return isImmersiveMode;
   }

   @Nullable
   private String sanitizeImageUrl(String imageUrl) {
      return !TextUtils.isEmpty(imageUrl)
            ? imageUrl.replace(" ", "+")
            : imageUrl;
   }

   @Override
   public void onPhotoTap(ImageView view, float x, float y) {
      isImmersiveMode = !isImmersiveMode;
      immersiveModeSwitch.toggleImmersiveMode(isImmersiveMode);
   }

   /**
    * Setting segments re-runs the readiness check for pending ad pages through `getItemPosition`.
    */
   public void setAltetraUserSegments(List<String> altetraSegments) {
      //Assign segments to ad request when loading the ad.
      this.altetraSegments = altetraSegments;
      notifyDataSetChanged();
   }

   /**
    * Supplying Grapeshot values lets pending ad pages load when Grapeshot is not disabled,
    * provided segments are already set.
    */
   public void setGrapeshot(String[] mGrapeshot){
      this.mGrapeshot = mGrapeshot;
      notifyDataSetChanged();
   }

}
