package ie.brisavia.widget.listitemprovider;

import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.Entities.OBRecommendation;
import com.outbrain.OBSDK.FetchRecommendations.OBRequest;
import com.outbrain.OBSDK.Outbrain;
import com.outbrain.OBSDK.Viewability.OBFrameLayout;
import com.squareup.picasso.Picasso;

import ie.independent.sundayworld.R;
import ie.brisavia.manager.OutbrainManager;
import ie.brisavia.util.HtmlUtils;
import ie.brisavia.util.Logger;
import ie.brisavia.widget.OnSingleClickListener;

/**
 * List Item Provider responsible for Outbrain item management
 */
public class OutbrainProvider extends ListItemProvider {

    private static String OUTBRAIN_LOG_TAG = "Outbrain";
    private String mOutbrainByLabel = null;
    private OBRecommendation obRecommendation;
    private OutbrainManager mManager;
    private OutbrainManager.OutbrainListener mOutbrainListener = null; // Hold onto listener to remove on destruction
    private boolean mRecommendationRequested = false;

    /**
     * Initialise the Outbrain provider with the manager which will be used to get recommendation and listen for changes
     * @param outbrainManager manager providing Outbrain recommendations
     */
    public OutbrainProvider(OutbrainManager outbrainManager) {
        this.mManager = outbrainManager;

        // Make sure we can update when we get new Outbrain recommendations
        this.mOutbrainListener = new OutbrainManager.OutbrainListener() {
            @Override
            public void onReady(OBRecommendation obRecommendation, OBRequest req) {
                Logger.getInstance().debug(OUTBRAIN_LOG_TAG,"Provider "+hashCode()+" got new  OBRecommendation");
                OutbrainProvider.this.obRecommendation = obRecommendation;
                callUpdateListener();
            }

            @Override
            public void onFailed() {
            }
        };
    }

    /**
     * Attempt to fetch recommendation from Outbrain Manager and set us as listener
     */
    private void fetchRecommendation(){
        // Registers only on the first call. A flag is set right after, so later binds do not
        // request again.
        if(this.mManager != null && this.mOutbrainListener != null && !this.mRecommendationRequested){
            this.mManager.getRecommendation(this.mOutbrainListener);
            this.mRecommendationRequested = true; // We become listener once the Outbrain Manager has a recommendation
        }
    }

    /**
     * Remove the Outbrain Manager listener
     */
    @Override
    public void remove() {
        super.remove();
        if (this.mManager != null && this.mOutbrainListener != null){
            this.mManager.removeListener(this.mOutbrainListener); // Stop listening for Outbrain updates
            this.mManager = null;
            this.mOutbrainListener= null;
        }
    }

    /**
     * Get the Outbrain recommendation giver to the view holder
     * @return recommendation
     */
    public OBRecommendation getOutbrainRecommendation() {
        return obRecommendation;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    ViewType getViewType() {
        return ViewType.VIEW_TYPE_OUTBRAIN;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ViewHolderBuilder getViewHolderBuilder() {
        return new ViewHolderBuilder() {
            @Override
            public RecyclerView.ViewHolder getViewHolder(LayoutInflater layoutInflater, ViewGroup parent) {
                // New holders start hidden so nothing half-filled shows before a recommendation is
                // bound.
                OutBrainArticleViewHolder vh = new OutBrainArticleViewHolder(layoutInflater.inflate(R.layout.layout_outbrain_list_item, parent, false));
                vh.setHidden(true);
                return vh;
            }
        };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    void updateViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Attempt to fetch recommendation when drawing the view holder
        fetchRecommendation();
        OutBrainArticleViewHolder outBrainViewHolder = (OutBrainArticleViewHolder) viewHolder;

        // With no recommendation only the placeholder shows. Empty content also hides the row,
        // though the remaining fields are still bound.
        if (obRecommendation == null) {
            outBrainViewHolder.setHidden(true);
        } else {
            // setHidden(false) makes the AdChoice icon visible, and displayOutBrainAdChoiceImage
            // may then hide it. Keep this call before that one.
            outBrainViewHolder.setHidden(obRecommendation.getContent().isEmpty());
            outBrainViewHolder.tvOutBrainArticleTitle.setText(Html.fromHtml(HtmlUtils.replaceNewLines(obRecommendation.getContent())));
            // A missing thumbnail yields an empty url, which falls through to the placeholder
            // image.
            String url = obRecommendation.getThumbnail() != null ? obRecommendation.getThumbnail().getUrl() : "";
            displayOutBrainThumbnailImage(outBrainViewHolder, url);
            displayOutBrainBylineLabel(outBrainViewHolder, obRecommendation.getSourceName());
            displayOutBrainAdChoiceImage(outBrainViewHolder, obRecommendation);
            // Holders are recycled, so viewability is re-attached to the root frame with the
            // current recommendation on every bind.
            Outbrain.configureViewabilityPerListingFor(outBrainViewHolder.obFrameLayout, obRecommendation);
        }
    }

    /**
     * Display the Outbrain image for the view holder
     * @param outBrainViewHolder where to display image
     * @param url image source
     */
    private void displayOutBrainThumbnailImage(OutBrainArticleViewHolder outBrainViewHolder, String url) {
        // TextUtils.isEmpty treats null and "" alike.
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(Uri.parse(url))
                    .placeholder(R.drawable.thumbnail_placeholder)
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(outBrainViewHolder.ivOutBrainArticleThumbnail);
        } else {
            // The placeholder is loaded through Picasso rather than set directly, so any pending
            // thumbnail request for this recycled view is replaced.
            Picasso.get().load(R.drawable.thumbnail_placeholder)
                    .into(outBrainViewHolder.ivOutBrainArticleThumbnail);
        }
    }

    /**
     * Display the Outbrain AdChoice icon
     * @param outBrainViewHolder where to display the icon
     * @param obRecommendation recommendation to show the icon for
     */
    private void displayOutBrainAdChoiceImage(OutBrainArticleViewHolder outBrainViewHolder, OBRecommendation obRecommendation) {
        // The icon appears only for paid items flagged for disclosure. Otherwise it is set GONE,
        // so a recycled holder never keeps an earlier icon.
        if (obRecommendation.isPaid() && obRecommendation.shouldDisplayDisclosureIcon()) {
            outBrainViewHolder.ivOutbrainAdChoice.setVisibility(View.VISIBLE);
            Picasso.get().load(obRecommendation.getDisclosure().getIconUrl())
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(outBrainViewHolder.ivOutbrainAdChoice);

        } else {
            outBrainViewHolder.ivOutbrainAdChoice.setVisibility(View.GONE);
        }
    }

    /**
     * Setup the Outbrain by label with the recommendation article source
     * @param outBrainViewHolder where to display the label
     * @param source article source
     */
    private void displayOutBrainBylineLabel(OutBrainArticleViewHolder outBrainViewHolder, String source) {
        // The label is resolved on first use and cached for the provider's lifetime.
        if (mOutbrainByLabel == null) {
            mOutbrainByLabel = outBrainViewHolder.itemView.getContext().getString(R.string.label_outbrain_by);
        }
        outBrainViewHolder.tvOutBrainArticleByline.setText(Html.fromHtml(mOutbrainByLabel + " " + source));
    }

    /**
     * Container holding the Outbrain item views
     */
    public static class OutBrainArticleViewHolder extends RecyclerView.ViewHolder {
        TextView tvOutBrainArticleTitle;
        TextView tvOutBrainArticleByline;
        ImageView ivOutBrainArticleThumbnail;
        ViewGroup layoutArticleListItem;
        ImageView ivPlaceholder;
        ImageView ivOutBrainLogo;
        OBFrameLayout obFrameLayout;
        TextView tvRecommendedToYou;
        ImageView ivOutbrainAdChoice;
        int hiddenBackgroundColor;
        int visibleBackgroundColor;
        LinearLayout outbrainLogoGroup;
        OutbrainClickListener mOutbrainClickListener = null;

        /**
         * View Holder constructor
         * @param rootView Outbrain parent view
         */
        OutBrainArticleViewHolder(View rootView) {
            super(rootView);
            // The inflated root must be an OBFrameLayout, or this cast throws.
            obFrameLayout = (OBFrameLayout) rootView;
            tvOutBrainArticleTitle = (TextView) rootView.findViewById(R.id.textView_itemTitle);
            tvOutBrainArticleByline = (TextView) rootView.findViewById(R.id.textView_sponsored_by);
            layoutArticleListItem = (ViewGroup) rootView.findViewById(R.id.layout_articleListItem);
            ivOutBrainArticleThumbnail = (ImageView) rootView.findViewById(R.id.imageView_thumbnail);
            ivOutBrainLogo = (ImageView) rootView.findViewById(R.id.imageView_outbrainLogo);
            ivPlaceholder = (ImageView) rootView.findViewById(R.id.imageView_placeholder);
            tvRecommendedToYou = (TextView) rootView.findViewById(R.id.textView_outbrainRecommendedToYou);
            ivOutbrainAdChoice = (ImageView) rootView.findViewById(R.id.imageView_outbrain_disclosure);
            // Both background colours are resolved once here so setHidden can switch between them
            // cheaply.
            hiddenBackgroundColor = ContextCompat.getColor(rootView.getContext(), R.color.white_d8);
            visibleBackgroundColor = ContextCompat.getColor(rootView.getContext(), R.color.outbrain_background);
            outbrainLogoGroup = rootView.findViewById(R.id.llOutbrainClickableGroup);
            setupClickListeners();
        }

        /**
         * Listeners are installed once and read mOutbrainClickListener at click time. The listener
         * can therefore be set or replaced later, and while it is null, clicks are ignored.
         */
        private void setupClickListeners() {
            ivOutbrainAdChoice.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mOutbrainClickListener != null) {
                        mOutbrainClickListener.onAdChoiceClick(v);
                    }
                }
            });

            outbrainLogoGroup.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mOutbrainClickListener != null) {
                        mOutbrainClickListener.onLogoClick(v);
                    }
                }
            });

            layoutArticleListItem.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mOutbrainClickListener != null) {
                        mOutbrainClickListener.onArticleClick(v);
                    }
                }
            });
        }

        /**
         * Sets the background as appropriate depending on whether the outbrain story is hidden or not
         * @param isHidden hide the outbrain
         */
        public void setHidden(Boolean isHidden) {
            // Hidden content uses INVISIBLE rather than GONE, so the row keeps its size when
            // filled in. The AdChoice icon is the exception and uses GONE.
            ivPlaceholder.setVisibility((isHidden) ? View.VISIBLE : View.INVISIBLE);
            tvOutBrainArticleByline.setVisibility((isHidden) ? View.INVISIBLE : View.VISIBLE);
            tvRecommendedToYou.setVisibility((isHidden) ? View.INVISIBLE : View.VISIBLE);
            tvOutBrainArticleTitle.setVisibility((isHidden) ? View.INVISIBLE : View.VISIBLE);
            ivOutBrainArticleThumbnail.setVisibility(isHidden ? View.INVISIBLE : View.VISIBLE);
            ivOutBrainLogo.setVisibility((isHidden) ? View.INVISIBLE : View.VISIBLE);
            layoutArticleListItem.setBackgroundColor((isHidden) ? hiddenBackgroundColor : visibleBackgroundColor);
            ivOutbrainAdChoice.setVisibility((isHidden) ? View.GONE : View.VISIBLE);
            outbrainLogoGroup.setVisibility((isHidden) ? View.INVISIBLE : View.VISIBLE);
        }

        public void setOutbrainClickListener(OutbrainClickListener listener) {
            this.mOutbrainClickListener = listener;
        }

        /**
         * One callback for each clickable area: the disclosure icon, the logo group and the
         * article body.
         */
        public interface OutbrainClickListener {
            void onAdChoiceClick(View view);
            void onLogoClick(View view);
            void onArticleClick(View view);
        }
    }
}
