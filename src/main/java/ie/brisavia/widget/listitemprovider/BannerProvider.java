/*
 * Supplies one marketing banner row to the list. The provider stores the banner model, the section
 * list and the current section's color and name, and passes them to BannerViewHolder.bind each
 * time the row is updated. The holder creates its own vertical LinearLayout as a host and inflates
 * the banner layout into it. On bind it sets the background color, loads the phone image with
 * Picasso and installs a click listener. A click goes to a handler that is set from outside; based
 * on the banner's site URL, it opens an article or a section, or falls back to a plain link.
 */
package ie.brisavia.widget.listitemprovider;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.R;
import com.squareup.picasso.Picasso;

import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.provider.BannerProviderModel;
import ie.brisavia.util.UrlUtilsKt;

import java.util.ArrayList;

public class BannerProvider extends ListItemProvider {
    private BannerProviderModel mBannerProviderModel;
    private ArrayList<Section> mSections;
    private String mCurrentSection;
    private int mCurrentSectionColor;

    public BannerProvider(BannerProviderModel bannerProviderModel, ArrayList<Section> sections, Section currentSection) {
        mBannerProviderModel = bannerProviderModel;
        mSections = sections;
        // The section's color and name are read once here, so later changes to that Section object
        // do not reach the banner.
        mCurrentSectionColor = currentSection.getCategoryHexColor();
        mCurrentSection = currentSection.getCategoryName();
    }

    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((BannerViewHolder) viewHolder).bind(
                mBannerProviderModel,
                mSections,
                mCurrentSectionColor,
                mCurrentSection
        );
    }

    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_BANNER;
    }

    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater inflater, ViewGroup parent) {
                // Each holder gets a fresh LinearLayout built from the inflater's context, and the
                // holder fills it with the banner layout.
                return new BannerViewHolder(new LinearLayout(inflater.getContext()));
            }
        };
    }

    public static class BannerViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageViewSectionBanner;
        private LinearLayout mParentLayout;
        private BannerProviderModel mBannerProviderModel;
        private ArrayList<Section> sections;
        private String currentSection;
        private int currentSectionColor;

        /**
         * Until setBannerClickHandler is called, tapping the banner does nothing.
         */
        private BannerViewHolder.BannerClickHandler mBannerClickHandler = null;


        public BannerViewHolder(@NonNull LinearLayout parentLayout) {
            super(parentLayout);

            mParentLayout = parentLayout;
            mParentLayout.setOrientation(LinearLayout.VERTICAL);
            mParentLayout.setGravity(Gravity.CENTER_VERTICAL);
            // White is the starting background; bind replaces it only when the model supplies a
            // usable color.
            mParentLayout.setBackgroundColor(ContextCompat.getColor(mParentLayout.getContext(), R.color.white));
            inflateBannerViewLayout();
            getUIComponentReferences();
        }

        private void inflateBannerViewLayout() {
            LayoutInflater inflater = (LayoutInflater) mParentLayout.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to the host is what lets getUIComponentReferences find the image view
            // inside it.
            inflater.inflate(ie.independent.sundayworld.R.layout.layout_section_banner, mParentLayout, true);
        }

        private void getUIComponentReferences() {
            imageViewSectionBanner = mParentLayout.findViewById(ie.independent.sundayworld.R.id.imageView_sectionBanner);
        }

        /**
         * The values are kept in fields because the click listener reads them later, at click
         * time, not when bind runs.
         */
        public void bind(BannerProviderModel bannerProviderModel, ArrayList<Section> allSections, int currentSectionColor, String currentSection) {
            mBannerProviderModel = bannerProviderModel;
            sections = allSections;
            this.currentSection = currentSection;
            this.currentSectionColor = currentSectionColor;
            setupBannerBackgroundColor();
            displayBannerImage();
            setupBannerClickListener();
        }

        private void setupBannerClickListener() {
            imageViewSectionBanner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resolution order is: an article id parsed from the site URL, then a section
                    // id that matches one of the known sections, then the raw URL as a link. A URL
                    // that yields no article id but names a known section opens that section.
                    if (mBannerClickHandler != null) {
                        String articleId = UrlUtilsKt.extractArticleId(mBannerProviderModel.getSiteUrl());
                        if (!articleId.isEmpty()) {
                            mBannerClickHandler.onMarketingTileArticleClick(articleId, mBannerProviderModel.getSiteUrl(), currentSectionColor, currentSection);
                        } else {
                            String sectionId = UrlUtilsKt.getSectionIdFromUrlIfSectionExists(mBannerProviderModel.getSiteUrl(), sections);
                            if (!TextUtils.isEmpty(sectionId)) {
                                mBannerClickHandler.onMarketingTileSectionClick(sectionId, mBannerProviderModel.getSiteUrl());
                            } else {
                                mBannerClickHandler.onMarketingTileLinkClick(mBannerProviderModel.getSiteUrl());
                            }
                        }
                    }
                }
            });
        }

        private void setupBannerBackgroundColor() {
            // The color components are all read before either view is changed, so an exception,
            // such as one from a short or missing background array, leaves both backgrounds as
            // they were; the exception is swallowed.
            try {
                mParentLayout.setBackgroundColor(Color.rgb(mBannerProviderModel.getBackground()[0], mBannerProviderModel.getBackground()[1], mBannerProviderModel.getBackground()[2]));
                imageViewSectionBanner.setBackgroundColor(Color.rgb(mBannerProviderModel.getBackground()[0], mBannerProviderModel.getBackground()[1], mBannerProviderModel.getBackground()[2]));
            } catch (Exception ex) {
            }
        }

        private void displayBannerImage() {
            // When the model has no phone image, nothing is loaded and the image view keeps
            // whatever it last displayed.
            if (!TextUtils.isEmpty(mBannerProviderModel.getPhoneImage())) {
                // fit waits until the view has been measured and then scales the image down to it;
                // centerInside keeps the whole image visible without cropping.
                Picasso.get()
                        .load(Uri.parse(mBannerProviderModel.getPhoneImage()))
                        .fit()
                        .centerInside()
                        .noFade()
                        .into(imageViewSectionBanner);
            }
        }

        /**
         * The handler is read only when a click happens, so it can be set either before or after
         * bind.
         */
        public void setBannerClickHandler(BannerClickHandler bannerClickHandler){
            mBannerClickHandler = bannerClickHandler;
        }

        /**
         * Exactly one of these three callbacks is chosen per click, following the resolution order
         * in the click listener.
         */
        public interface  BannerClickHandler {
            void onMarketingTileArticleClick(String articleId, String articleUrl, int sectionColor, String sectionName);
            void onMarketingTileSectionClick(String sectionId, String articleUrl);
            void onMarketingTileLinkClick(String link);
        }
    }
}
