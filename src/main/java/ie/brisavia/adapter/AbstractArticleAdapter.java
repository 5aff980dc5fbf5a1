/*
 * Turns a list of ListItemProvider entries into RecyclerView rows. Each provider supplies its own
 * view type, stable id, holder builder and binding, while this class adds the click handlers that
 * send taps to the Bridge, the MarketingTileManager or the Outbrain helpers. onBindViewHolder
 * first adds or refreshes an optional debug row-number label, then binds the provider and attaches
 * the handler that matches the holder or provider type. A single looping ValueAnimator drives the
 * live icon in every article holder, and it is started and cancelled as the RecyclerView attaches
 * to and detaches from its window.
 */
package ie.brisavia.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.outbrain.OBSDK.R;

import ie.brisavia.UtilsKt;
import ie.brisavia.billing.sdk.model.HomeDeliverySubscription;
import ie.brisavia.interfaze.Bridge;
import ie.brisavia.interfaze.MarketingTileManager;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.model.generalconfig.Sections;
import ie.brisavia.tracking.performance.PerformanceManager;
import ie.brisavia.util.ArticleListUtils;
import ie.brisavia.util.LogUtils;
import ie.brisavia.util.OutbrainUtils;
import ie.brisavia.util.Prefs;
import ie.brisavia.util.UrlUtilsKt;
import ie.brisavia.widget.AbstractArticleViewHolder;
import ie.brisavia.widget.OnSingleClickListener;
import ie.brisavia.widget.SponsoredArticleViewHolder;
import ie.brisavia.widget.listitemprovider.AbstractArticleProvider;
import ie.brisavia.widget.listitemprovider.ArticleProvider;
import ie.brisavia.widget.listitemprovider.BannerProvider;
import ie.brisavia.widget.listitemprovider.HomeDeliverySubscribeProvider;
import ie.brisavia.widget.listitemprovider.ListItemProvider;
import ie.brisavia.widget.listitemprovider.OutbrainProvider;
import ie.brisavia.widget.listitemprovider.SponsoredArticleProvider;
import ie.brisavia.widget.listitemprovider.SubscriberOnBoardingProvider;
import ie.brisavia.widget.listitemprovider.WidgetProvider;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AbstractArticleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Section currentSection;
    /**
     * Built from the subclass ArticleAdapter's simple name, so log lines from this base class
     * carry that name.
     */
    public static final String TAG = ArticleAdapter.class.getSimpleName();
    /**
     * Lets onReplaceWithFallback post its change notification to the UI thread, whichever thread
     * reports the fallback.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Generated once per adapter, so later binds can find the debug label again with findViewById
     * without clashing with ids from the row layouts.
     */
    private final int DEBUG_ROW_NUMBER_ID = ViewCompat.generateViewId();
    /**
     * Cache from view type to the builder that creates its holder. It is filled lazily from items,
     * and the first provider seen for a given type supplies that type's builder.
     */
    HashMap<Integer, ListItemProvider.ViewHolderBuilder> mViewHolderBuilders = new HashMap<>();
    /**
     * The caller's list object itself, not a copy; fallback replacement changes it in place, so
     * the caller sees that change too.
     */
    private ArrayList<ListItemProvider> items;
    private String sectionAdUnitId;
    private Context context;
    private Bridge bridge;
    private MarketingTileManager mMarketingTileManager;
    private ArrayList<Section> sections;
    protected String sectionName;
    private int currentSectionColor;
    /**
     * One animator shared by the live icon of every article holder. It is created and started in
     * the constructor, then started or cancelled as the RecyclerView's window attachment changes.
     */
    private ValueAnimator valueAnimator;
    /**
     * Registered on the RecyclerView in onAttachedToRecyclerView, so the live-icon animation runs
     * only while the list is on a window. The isStarted check keeps a running animator from being
     * restarted.
     */
    private final View.OnAttachStateChangeListener mLiveIconAttachListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (!valueAnimator.isStarted()) valueAnimator.start();
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            valueAnimator.cancel();
        }
    };
    /**
     * Passed to every provider's bind call, so a provider can ask for its own row to be redrawn or
     * swapped for another provider.
     */
    private ListItemProvider.UpdateListener mItemUpdateListener = new ListItemProvider.UpdateListener() {
        @Override
        public void onUpdate(ListItemProvider item) {
            // Finds the provider with indexOf, so a provider that is no longer in the list (index
            // -1) triggers nothing.
            final int position = items.indexOf(item);
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        @Override
        public void onReplaceWithFallback(ListItemProvider stale, ListItemProvider fallback) {
            final int position = items.indexOf(stale);
            if (position >= 0) {
                // Replaces the entry in place and keeps the row count the same, so a change
                // notification is enough and no insert or remove is needed.
                items.set(position, fallback);
                // The position is captured now, so the later notification on the main thread
                // targets the row that was replaced.
                mainHandler.post(() -> notifyItemChanged(position));
            }
        }
    };

    /**
     * currentSection must not be null, because its category name, color and ad unit name are read
     * at once. setHasStableIds is called here because RecyclerView refuses that change once the
     * adapter has observers; getItemId supplies the ids.
     */
    AbstractArticleAdapter(Context context, ArrayList<ListItemProvider> items, Bridge bridge, MarketingTileManager marketingTileManager, Sections config, ArrayList<Section> sections, Section currentSection) {
        initSectionVariables(config, currentSection);
        initMiscVariables(context, items, bridge, marketingTileManager, sections);
        initLiveIconValueAnimator();
        setHasStableIds(true);
    }

    /**
     * Scans every item and caches one builder per view type, skipping types already cached. It
     * runs only when onCreateViewHolder meets an unknown type, which lets providers added after
     * construction be picked up then.
     */
    private void getAllUniqueViewHolderBuilders(ArrayList<ListItemProvider> items) {
        for (ListItemProvider item : items) {
            if (!mViewHolderBuilders.containsKey(item.getItemViewType())) {
                mViewHolderBuilders.put(item.getItemViewType(), item.getViewHolderBuilder());
            }
        }
    }

    public ArrayList<ListItemProvider> getItems() {
        return items;
    }

    public Context getContext() {
        return context;
    }

    public Bridge getBridge() {
        return bridge;
    }

    public int getCurrentSectionColor() {
        return this.currentSectionColor;
    }

    private void initMiscVariables(Context context, ArrayList<ListItemProvider> items, Bridge bridge,
                                   MarketingTileManager marketingTileManager, ArrayList<Section> sections) {
        this.bridge = bridge;
        this.mMarketingTileManager = marketingTileManager;
        this.sections = sections;
        this.items = items;
        this.context = context;
    }

    private void initSectionVariables(Sections config, Section currentSection) {
        // Read once here; these copies are what openArticlesNavigator receives on every article
        // tap.
        this.sectionName = currentSection.getCategoryName();
        this.currentSectionColor = currentSection.getCategoryHexColor();
        this.sectionAdUnitId = currentSection.getAdUnitName();
        this.currentSection = currentSection;

    }

    private void initLiveIconValueAnimator() {
        // Animates from 1 to 0 over 1000 ms and back again, forever, so an icon tied to the value
        // fades out and in on a two-second cycle. It starts right away, and the attach listener
        // restarts it after a cancel.
        valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.setDuration(1000);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setRepeatMode(ValueAnimator.REVERSE);
        valueAnimator.start();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // A null entry gets the id -99, so any rows that hold null share that id.
        if (items.get(position) != null) {
            return items.get(position).getItemId();
        }
        return -99L;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Log.i(TAG, "onCreateViewHolder: viewType=" + viewType);
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // A view type not yet in the cache triggers a full rescan of items before the lookup.
        if (!mViewHolderBuilders.containsKey(viewType)) getAllUniqueViewHolderBuilders(items);
        ListItemProvider.ViewHolderBuilder viewHolderBuilder = mViewHolderBuilders.get(viewType);
        if (viewHolderBuilder != null) return viewHolderBuilder.getViewHolder(layoutInflater, parent);
        // Used when no provider in the list declares this view type: an empty plain View inside an
        // anonymous holder, so RecyclerView still gets a holder that is not null.
        return new RecyclerView.ViewHolder(new View(layoutInflater.getContext())) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Runs before the provider binds, so every row except the subscriber onboarding holder
        // gets its debug label added and refreshed.
        updateDebugRowNumberTextView(viewHolder, position);

        // True for any entry that is not null, so this check only skips null items, which then get
        // no binding and no click handlers.
        if (items.get(position) instanceof ListItemProvider) {
            ListItemProvider item = items.get(position);
            item.bind(viewHolder, position, mItemUpdateListener);
            // The branches are checked in order and at most one applies. The holder type decides
            // the first three cases, the provider type decides the widget case, and banners need
            // both the provider type and the holder type to match.
            if (viewHolder instanceof AbstractArticleViewHolder) {
                final AbstractArticleViewHolder articleViewHolder = (AbstractArticleViewHolder) viewHolder;
                setupArticleClickListener(articleViewHolder);
                // Handlers are set on each bind. The article listener reads the position at tap
                // time, so a reused holder opens the article it shows now.
                articleViewHolder.setupLiveIconAnimatorListener(valueAnimator);
            } else if (viewHolder instanceof SponsoredArticleViewHolder) {
                final SponsoredArticleViewHolder sponsoredArticleViewHolder = (SponsoredArticleViewHolder) viewHolder;
                setupSponsoredArticleClickListener(sponsoredArticleViewHolder);
            } else if ((viewHolder instanceof OutbrainProvider.OutBrainArticleViewHolder) && (item instanceof OutbrainProvider)) {
                final OutbrainProvider outbrainProvider = (OutbrainProvider) item;
                final OutbrainProvider.OutBrainArticleViewHolder outBrainArticleViewHolder = (OutbrainProvider.OutBrainArticleViewHolder) viewHolder;
                setupOutbrainClickListener(outBrainArticleViewHolder, outbrainProvider);
            } else if (item instanceof WidgetProvider) {
                // Home delivery providers are WidgetProviders too, but they get their own handler
                // instead of the generic widget one.
                if (item instanceof HomeDeliverySubscribeProvider) {
                    final HomeDeliverySubscribeProvider homeDeliverySubscribeProvider = (HomeDeliverySubscribeProvider) item;
                    setupHomeDeliveryClickListener(homeDeliverySubscribeProvider);
                } else {
                    setupWidgetClickListener((WidgetProvider) item);
                }
            } else if (item instanceof BannerProvider && viewHolder instanceof BannerProvider.BannerViewHolder) {
                setupBannerClickListener((BannerProvider.BannerViewHolder) viewHolder);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        if (holder instanceof AbstractArticleViewHolder) {
            AbstractArticleViewHolder articleViewHolder = (AbstractArticleViewHolder) holder;
            // Gives the holder the shared animator as it goes back to the pool; this pairs with
            // setupLiveIconAnimatorListener in onBindViewHolder.
            articleViewHolder.recycle(valueAnimator);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(mLiveIconAttachListener);
        // Covers a RecyclerView that is already on a window when the adapter is set, because the
        // attach listener would not fire until the next attach.
        if (ViewCompat.isAttachedToWindow(recyclerView) && !valueAnimator.isStarted()) valueAnimator.start();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(mLiveIconAttachListener);
        // Stops the shared animation once the list no longer uses this adapter.
        valueAnimator.cancel();
    }

    private void setupBannerClickListener(BannerProvider.BannerViewHolder viewHolder) {
        // Passes each banner tap unchanged to the MarketingTileManager given at construction.
        viewHolder.setBannerClickHandler(new BannerProvider.BannerViewHolder.BannerClickHandler() {
            @Override
            public void onMarketingTileArticleClick(String articleId, String articleType, int offsetPosition, String link) {
                mMarketingTileManager.onMarketingTileArticleClick(articleId, articleType, offsetPosition, link);
            }

            @Override
            public void onMarketingTileSectionClick(String sectionPath, String sectionName) {
                mMarketingTileManager.onMarketingTileSectionClick(sectionPath, sectionName);
            }

            @Override
            public void onMarketingTileLinkClick(String linkUrl) {
                mMarketingTileManager.onMarketingTileLinkClick(linkUrl);
            }
        });
    }

    private void setupWidgetClickListener(WidgetProvider item) {

        WidgetProvider.WidgetUrlHandler widgetTranslator = new WidgetProvider.WidgetUrlHandler() {
            @Override
            public void openRelatedArticle(String itemId, String articleUrl, int itemIndex, Bridge.RelatedArticleType relatedArticleType, long ss, String relatedArticleRail) {
                // Always opens a DEEP_LINK related article, whatever type the widget passes, and
                // flags whether the item id comes from the new feed.
                bridge.openRelatedArticle(articleUrl, itemIndex, Bridge.RelatedArticleType.DEEP_LINK, UtilsKt.isUrlFromNewFeed(itemId));
            }

            @Override
            public void openExternalUrl(String url) {
                bridge.openExternalUrl(url);
            }

            @Override
            public boolean openSectionIfValidSectionUrl(String url) {
                // Returns the bridge's answer, so the widget learns whether the URL was handled as
                // a section.
                return bridge.openSectionIfValidSectionUrl(url);
            }
        };
        item.setWidgetUrlHandler(widgetTranslator);
    }

    private void setupHomeDeliveryClickListener(HomeDeliverySubscribeProvider item) {
        HomeDeliverySubscribeProvider.HomeDeliveryClickHandler homeDeliveryTranslator = new HomeDeliverySubscribeProvider.HomeDeliveryClickHandler() {
            @Override
            public void openHomeDelivery() {
                // Opens home delivery for the current section, with null as the first argument.
                bridge.openHomeDelivery(null, currentSection);
            }

            @Override
            public void openUrl(String url) {
                bridge.openExternalUrl(url);
            }
        };
        item.setHomeDeliveryClickHandler(homeDeliveryTranslator);
    }


    @Override
    public int getItemViewType(int position) {
        // Delegates to the provider. ArticleAdapter overrides this to change provider state before
        // the type is returned.
        return items.get(position).getItemViewType();
    }

    private void setupArticleClickListener(final AbstractArticleViewHolder articleViewHolder) {
        articleViewHolder.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                try {
                    // Read at tap time rather than bind time, so the tap matches the item the
                    // holder shows now. NO_POSITION gives -1, and items.get then throws, which the
                    // catch below logs.
                    final int position = articleViewHolder.getAdapterPosition();
                    if (items.get(position) instanceof ArticleProvider) {
                        Article article = ((ArticleProvider) items.get(position)).getArticle();
                        handleArticleClick(article);
                    }
                } catch (Exception ex) {
                    // Any failure during the tap, such as a position out of range or a null
                    // article, is logged and the tap is dropped.
                    LogUtils.e(ArticleAdapter.class, ex);
                }
            }
        });
    }

    private void setupSponsoredArticleClickListener(final SponsoredArticleViewHolder sponsoredArticleViewHolder) {
        sponsoredArticleViewHolder.getView().setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                final int position = sponsoredArticleViewHolder.getAdapterPosition();
                // Ignores taps on a holder that is no longer tied to an adapter position, for
                // example while it is being removed.
                if (position == RecyclerView.NO_POSITION) return;
                if (items.get(position) instanceof SponsoredArticleProvider) {
                    SponsoredArticleProvider sponsoredArticleProvider = (SponsoredArticleProvider) items.get(position);
                    Article article = sponsoredArticleProvider.getArticle();
                    handleArticleClick(article);
                }
            }
        });
    }

    /**
     * Chooses one of three routes. A teaser opens its external URL in a web view or, if it has
     * none, the section its home URL maps to. A competition article opens its URL in a web view.
     * Any other article opens the article pager with a reading list built from this adapter's
     * items.
     */
    private void handleArticleClick(Article article) {
        if ("teaser".equals(article.getType())) {
            if (!TextUtils.isEmpty(article.getExternalUrl())) {
                bridge.openArticleUrlInWebView(article.getExternalUrl());
            } else {
                final String sectionPath = UrlUtilsKt.getSectionIdFromUrlIfSectionExists(article.getHomeSectionUrl(), sections);
                // A teaser with no external URL, whose home URL matches no known section, does
                // nothing.
                if (!TextUtils.isEmpty(sectionPath)) {
                    bridge.openTeaserSection(sectionPath, article.getExternalUrl());
                }
            }
        } else if (article.isCompetitionArticle()) {
            // Open in webview
            bridge.openArticleUrlInWebView(article.getUrl());
        } else {
            // Open article (read more)
            // Need to extract all articles from current adapter content and pass them to the fragment
            ArrayList<Article> articles = new ArrayList<>();
            // The bookmarks service is matched by its exact service name, trailing slash included;
            // its reading list is pulled from items with the flag set to false.
            if ("bookmarks/".equals(currentSection.getServiceName())) {
                ArticleListUtils.extractArticlesFromList(articles, items, false);
            } else {
                // A native article opens on its own, giving a pager of one page. Any other article
                // gets a list pulled from items with the flag set to true, so the pager can page
                // through it.
                if (article.isNative()) {
                    articles.add(article);
                } else {
                    // Extract articles to add to reading list for paging
                    ArticleListUtils.extractArticlesFromList(articles, items, true);
                }
            }
            // Reposition the list as will be opened from specific pos
            int articlePosition = ArticleListUtils.findArticlePosition(articles, article);
            // Load all these articles in the pager

            bridge.openArticlesNavigator(articles, articlePosition, currentSectionColor, sectionAdUnitId, sectionName, currentSection);

            // Starts a load trace, keyed by the article id and labelled Section_List, after the
            // pager has been asked to open.
            PerformanceManager.getInstance().startArticleLoadTrace(article.getId(), "Section_List");
        }
    }

    /**
     * The listener captures the provider given at bind time, so clicks use the recommendation of
     * the provider last bound to this holder.
     */
    private void setupOutbrainClickListener(OutbrainProvider.OutBrainArticleViewHolder holder, final OutbrainProvider outbrainProvider) {
        holder.setOutbrainClickListener(new OutbrainProvider.OutBrainArticleViewHolder.OutbrainClickListener() {
            @Override
            public void onAdChoiceClick(View view) {
                OutbrainUtils.handleAdChoiceClick(view, outbrainProvider.getOutbrainRecommendation());
            }

            @Override
            public void onLogoClick(View view) {
                OutbrainUtils.handleLogoClick(view);
            }

            @Override
            public void onArticleClick(View view) {
                OutbrainUtils.handleAdClick(view, outbrainProvider.getOutbrainRecommendation());
            }
        });
    }

    //===============================================
    //
    //      Helpers
    //
    //===============================================
    boolean checkIfThisIsFirstStoryInList(int position) {
        // Stays true when the list contains no article at all
        boolean isFirstStory = true;
        // Searches the whole list, so the answer concerns the first ArticleProvider anywhere, not
        // the first row. For items [banner, article, article], position 1 gives true and position
        // 2 gives false.
        ArrayList<ListItemProvider> items = getItems();

        // Check if really first story in list (in case adview may be before first story)
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof ArticleProvider) {
                isFirstStory = position == i; // Is first ?
                break; // Done with check
            }
        }
        return isFirstStory;
    }

    private void updateDebugRowNumberTextView(RecyclerView.ViewHolder viewHolder, int position) {
        // The onboarding holder is excluded outright and never gets a debug label.
        if (viewHolder == null || viewHolder instanceof SubscriberOnBoardingProvider.SubscriberOnBoardingViewHolder) return;
        insertDebugRowNumberIfValid(viewHolder);
        View debugRowNumberTextTextView = viewHolder.itemView.findViewById(DEBUG_ROW_NUMBER_ID);
        if (debugRowNumberTextTextView instanceof TextView) {
            View view = debugRowNumberTextTextView;
            // The preference is read on every bind, so turning it off hides labels that were
            // already added without removing them.
            boolean appearsEnabledForContext = Prefs.debugSectionRowNumbersEnabled(view.getContext());
            if (!appearsEnabledForContext) {
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                String meteredString = isMeteredArticle(position) ? ", Metered" : "";
                // When the list starts with the onboarding provider the offset is 0, so the first
                // row after it shows 1; otherwise each position is shifted by 1. Example: position
                // 4 in a list without onboarding, holding a metered article, shows "5, Metered".
                int ARTICLE_ROW_OFFSET = items.get(0) instanceof SubscriberOnBoardingProvider ? 0 : 1;
                ((TextView) view).setText((position + ARTICLE_ROW_OFFSET) + meteredString);
            }
        }
    }

    private boolean isMeteredArticle(int position) {
        ListItemProvider itemProvider = items.get(position);
        // Only article providers can be metered; every other row reports false.
        if (itemProvider instanceof AbstractArticleProvider) {
            final AbstractArticleProvider provider = (AbstractArticleProvider) itemProvider;
            final Article article = provider.getArticle();
            return article.isMetered();
        }
        return false;
    }

    private void insertDebugRowNumberIfValid(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) return;
        View view = viewHolder.itemView;
        // No label is added while the debug preference is off, so rows bound earlier get their
        // label on their next bind after it is turned on.
        if (!Prefs.debugSectionRowNumbersEnabled(view.getContext())) return;

        // Check if there is already a debug TextView attached. This is done to avoid attaching multiple views
        final View itemView = view;
        boolean debugRowNumberViewAttached = (itemView.findViewById(DEBUG_ROW_NUMBER_ID) != null);
        if (debugRowNumberViewAttached) return;

        // Only a ViewGroup root can hold the label, so a row whose root is a single view never
        // shows one.
        if (view instanceof ViewGroup) {
            // Create debug TextView
            TextView debugRowNumberTextView = new TextView(view.getContext());
            debugRowNumberTextView.setBackgroundColor(ContextCompat.getColor(debugRowNumberTextView.getContext(), R.color.white));
            debugRowNumberTextView.setTextColor(ContextCompat.getColor(debugRowNumberTextView.getContext(), R.color.black));

            // Converts 5 dp to pixels with the screen density; at density 2.0 the padding is 10 px
            // on each side.
            float dp = view.getContext().getResources().getDisplayMetrics().density;
            int horizonalPaddingInPixels = (int) (5 * dp);
            debugRowNumberTextView.setPadding(horizonalPaddingInPixels, 0, horizonalPaddingInPixels, 0);
            debugRowNumberTextView.setId(DEBUG_ROW_NUMBER_ID);
            debugRowNumberTextView.setGravity(Gravity.CENTER);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            debugRowNumberTextView.setLayoutParams(layoutParams);

            // Append it to the root ViewGroup
            ViewGroup root = (ViewGroup) itemView;
            // Added as the root's last child, so where it appears depends on the root's own layout
            // rules.
            root.addView(debugRowNumberTextView);
        }
    }

    /**
     * Passes the subscription to each home delivery provider in the list. This method sends no
     * change notification itself.
     */
    public void updateHomeDeliverySubscription(HomeDeliverySubscription homeDeliverySubscription) {
        for (ListItemProvider item : items) {
            if (item instanceof HomeDeliverySubscribeProvider) {
                HomeDeliverySubscribeProvider homeDeliverySubscribeProvider = (HomeDeliverySubscribeProvider) item;
                homeDeliverySubscribeProvider.updateHomeDeliverySubscription(homeDeliverySubscription);
            }
        }
    }
}
