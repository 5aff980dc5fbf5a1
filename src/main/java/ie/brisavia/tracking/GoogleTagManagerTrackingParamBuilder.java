/*
 * Collects key/value parameters for one analytics hit into an Android Bundle. The constructor
 * seeds fixed app fields, the device language, the signed-in user id and, when a subscription
 * exists, its status and dates; callers then chain fluent setters and finally read the result with
 * getBundle. Most string setters write only non-empty values, so an absent value leaves the key
 * out rather than storing an empty string, and a later call for the same key replaces the earlier
 * one. Category setters turn a section path into a five-level siteSection value, and the product
 * methods build ecommerce item lists from subscription plans.
 */
package ie.brisavia.tracking;

import android.os.Bundle;
import android.text.TextUtils;

import ie.brisavia.billing.flip_pay.models.Subscription;
import ie.brisavia.billing.sdk.model.MeteredAccessResponse;
import ie.brisavia.billing.sdk.model.SubscriptionPlan;
import ie.brisavia.model.article.Article;
import ie.brisavia.model.generalconfig.Section;
import ie.brisavia.registration.GigyaManager;
import ie.brisavia.repository.SubscriptionRepository;
import ie.brisavia.util.ArticleUtils;
import ie.brisavia.util.SectionUtils;
import ie.brisavia.util.UrlUtils;
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GoogleTagManagerTrackingParamBuilder {
    private static final String TAG = "GoogleTagManagerTrackin";

    /**
     * The single Bundle every setter writes into; getBundle hands out this same object, so later
     * builder calls still change what was returned.
     */
    private Bundle bundle;

    public GoogleTagManagerTrackingParamBuilder() {
        bundle = new Bundle();

        bundle.putString("appPlatform", "android");
        bundle.putString("INMProduct", "app");
        bundle.putString("appBuildVersion", "6.32.1_android");
        bundle.putString("publication", "sundayworld.com");
        bundle.putString("language", Locale.getDefault().getLanguage());
        // Written even when the id is null, unlike the subscription fields below, which go through
        // addIfNotNullOrEmpty.
        bundle.putString("gigyaId", GigyaManager.getInstance().getUserId());

        // With no subscription the four subscription keys stay absent; addMeteredContentVariables
        // can fill them later from a metered response.
        Subscription subscription = SubscriptionRepository.Companion.getInstance().getSubscription();
        if (subscription != null) {
            addIfNotNullOrEmpty("subscriptionStatus", subscription.getSkuCode());
            addIfNotNullOrEmpty("subscriptionStartDate", subscription.getOriginalStartDate());
            addIfNotNullOrEmpty("subscriptionFinishDate", subscription.getFinishAt());
            addIfNotNullOrEmpty("userID", subscription.getUserId());
        }
    }

    public GoogleTagManagerTrackingParamBuilder eventName(String eventName) {
        if (eventName != null && !eventName.isEmpty())
            bundle.putString("", eventName);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pageName(String pageName) {
        if (pageName != null && !pageName.isEmpty())
            bundle.putString("pageName", pageName);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pageTitle(String text) {
        if (text != null && !text.isEmpty())
            bundle.putString("pageTitle", text);
        return this;
    }

    /**
     * Returns this so calls chain, as the other public setters do apart from articleSource and
     * meteredPaywall.
     */
    public GoogleTagManagerTrackingParamBuilder pageType(String text) {
        if (text != null && !text.isEmpty())
            bundle.putString("pageType", text);
        return this;
    }

    /**
     * Package-private, unlike the other setters, so only code in the tracking package can set
     * previousPageName.
     */
    GoogleTagManagerTrackingParamBuilder previousPage(String text) {
        if (text != null && !text.isEmpty())
            bundle.putString("previousPageName", text);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pagination(int pageNo) {
        if (!String.valueOf(pageNo).isEmpty())
            bundle.putString("pagination", String.valueOf(pageNo));
        return this;
    }

    /**
     * Resolves the article's section id to a colon-separated path via SectionUtils and splits it
     * into levels; a null article, an empty home section URL or an unresolved path still writes
     * siteSection, with all five levels set to "n/a".
     */
    public GoogleTagManagerTrackingParamBuilder category(Article article, ArrayList<Section> sectionList) {
        String sectionIdAsCategory[] = null;
        if (article != null && !TextUtils.isEmpty(article.getHomeSectionUrl())) {
            String path = SectionUtils.findSectionParentAdobeAnalyticsCategory(
                    ArticleUtils.extractSectionId(article), sectionList);

            if (path != null)
                sectionIdAsCategory = path.split(":");
        }

        insertCategoryData(sectionIdAsCategory);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder category(String categoryOrDeepLink) {
        String sectionIdAsCategory[] = null;

        // Deep links are split on slashes and other non-empty values on colons; e.g.
        // "news:ireland" becomes levels "news" and "ireland", giving "news|ireland|n/a|n/a|n/a".
        if (UrlUtils.isDeepLink(categoryOrDeepLink))
            sectionIdAsCategory = categoryOrDeepLink.split("/");
        else if (categoryOrDeepLink != null && !categoryOrDeepLink.isEmpty())
            sectionIdAsCategory = categoryOrDeepLink.split(":");

        insertCategoryData(sectionIdAsCategory);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder category(String sectionId, ArrayList<Section> sectionList) {
        String sectionIdAsCategory[] = null;
        // Unlike the other two overloads, an empty sectionId leaves siteSection untouched instead
        // of writing all "n/a"; an unresolved path still writes it.
        if (!TextUtils.isEmpty(sectionId)) {
            String path = SectionUtils.findSectionParentAdobeAnalyticsCategory(sectionId, sectionList);

            if (path != null)
                sectionIdAsCategory = path.split(":");

            insertCategoryData(sectionIdAsCategory);
        }

        return this;
    }

    /**
     * Set for siteSection param the sectionIdAsCategory values
     *
     * @param sectionIdAsCategory category levels, missing ones are filled with "n/a"
     */
    private void insertCategoryData(String sectionIdAsCategory[]) {
        // Always emits exactly five pipe-separated levels, and levels past the fifth are dropped,
        // so a six-part path loses its last part.
        StringBuilder stringBuilder = new StringBuilder();
        int storedSections = sectionIdAsCategory != null ? sectionIdAsCategory.length : 0;
        int requiredSections = 5;
        for (int idx = 0; idx < requiredSections; idx++) {
            if (idx > 0)
                stringBuilder.append("|");
            if (idx < storedSections)
                stringBuilder.append(sectionIdAsCategory[idx]);
            else
                stringBuilder.append("n/a");
        }
        bundle.putString("siteSection", stringBuilder.toString());
    }

    public GoogleTagManagerTrackingParamBuilder author(String authorNames) {
        if (authorNames != null && !authorNames.isEmpty())
            bundle.putString("author", authorNames);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder articleId(String articleId) {
        if (articleId != null && !articleId.isEmpty())
            bundle.putString("articleId", articleId);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder articleId(long articleId) {
        if (!String.valueOf(articleId).isEmpty())
            bundle.putString("articleId", String.valueOf(articleId));
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder articleType(String articleType) {
        if (articleType != null && !articleType.isEmpty())
            bundle.putString("articleType", articleType);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushOpened() {
        bundle.putString("", "1");
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushReceived() {
        bundle.putString("", "1");
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushTextAlert(String textAlert) {
        if (textAlert != null && !textAlert.isEmpty())
            bundle.putString("", textAlert);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushId(String pushId) {
        if (pushId != null && !pushId.isEmpty())
            bundle.putString("", pushId);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder pushTimeStamp(String pushTimeStamp) {
        if (pushTimeStamp != null && !pushTimeStamp.isEmpty())
            bundle.putString("", formatTimeStamp(pushTimeStamp));
        return this;
    }

    private static String formatTimeStamp(String unixTimeStamp) {
        // Locale.ENGLISH keeps month and day names in English whatever the device language; the
        // quoted literals put labels such as "year=" before each field, and hh with a gives a
        // 12-hour clock.
        SimpleDateFormat sfd = new SimpleDateFormat("'year='yyyy' | month='MMMM' | date='dd' | day='EEEE' | time='hh:mm a", Locale.ENGLISH);
        // The input is Unix seconds, so it is scaled to milliseconds for Date, e.g. "1000" becomes
        // 1,000,000 ms; a non-numeric string makes Long.parseLong throw NumberFormatException.
        return sfd.format(new Date(Long.parseLong(unixTimeStamp) * 1000));
    }

    /**
     * Unlike the optional setters, this always writes virtualView, as the string "true" or
     * "false".
     */
    public GoogleTagManagerTrackingParamBuilder virtualScreenView(boolean val) {
        if (val) {
            bundle.putString("virtualView", "true");
        } else {
            bundle.putString("virtualView", "false");
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder addArticleDefaults(Article article, SingleArticleFragmentViewModel.ArticleState articleState) {
        // A null article leaves the bundle unchanged; otherwise each article setter applies its
        // usual non-empty check.
        if (article != null) {
            articleType(article.getArticleType());
            articleId(article.getId());
            author(article.getByline());
            pageTitle(article.getHeadline());
            addIfNotNullOrEmpty("wallType", getArticleWallType(article));
            // Always written, since the ternary yields a non-empty string.
            addIfNotNullOrEmpty("wallVisible", GoogleTagManagerTrackingParamBuilderExtensionsKt.isWallVisible(articleState) ? "true" : "false");
            addIfNotNullOrEmpty("article_userWall", GoogleTagManagerTrackingParamBuilderExtensionsKt.getUserWallString(articleState));
            addIfNotNullOrEmpty("relatedContent", GoogleTagManagerTrackingParamBuilderExtensionsKt.getArticleRelatedContent(article));
        }
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder virtualSource(String virtualSource) {
        if (virtualSource != null && !virtualSource.isEmpty())
            bundle.putString("virtualSource", virtualSource);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder hitIdentifier(String hitIdentifier) {
        if (hitIdentifier != null && !hitIdentifier.isEmpty())
            bundle.putString("hitIdentifier", hitIdentifier);
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Checks the key too, so a null or empty key skips the write just as a null or empty value
     * does.
     */
    private void addIfNotNullOrEmpty(String key, String value) {
        if (key != null && key.length() > 0 && value != null && value.length() > 0)
            bundle.putString(key, value);
    }

    /**
     * Checks run in priority order, so an article that is both premium and metered reports
     * "premium"; one with no wall flag reports "none".
     */
    private static String getArticleWallType(Article article) {
        if (article.isPremium())
            return "premium";
        if (article.isMetered())
            return "meter";
        if (article.requiresRegistration())
            return "registration";
        return "none";
    }

    public GoogleTagManagerTrackingParamBuilder addViewedProductList(ArrayList<SubscriptionPlan> plans, String listName, String listId) {
        ArrayList<Bundle> itemList = new ArrayList<>();

        // Indexes are 1-based positions in the list's order, e.g. three plans get 1, 2 and 3.
        int idx = 1;
        for (SubscriptionPlan plan : plans) {
            Bundle item = getSubscriptionBundle(plan);
            item.putLong("index", idx++);
            itemList.add(item);
        }

        // Each product method replaces the whole "items" list, so only the last one called on a
        // builder survives.
        bundle.putParcelableArrayList("items", itemList);
        addEcommerceItemList(listName, listId);

        return this;
    }

    public GoogleTagManagerTrackingParamBuilder addSelectedProduct(SubscriptionPlan plan, int idx, String listName, String listId) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        Bundle item = getSubscriptionBundle(plan);
        // Here the caller supplies the index rather than it being counted, so it can match the
        // plan's position from addViewedProductList.
        item.putLong("index", idx);
        itemList.add(item);
        bundle.putParcelableArrayList("items", itemList);
        addEcommerceItemList(listName, listId);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder addCheckoutProduct(SubscriptionPlan plan, String listName, String listId) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        Bundle item = getSubscriptionBundle(plan);
        // Checkout and purchase items carry a quantity of 1 instead of an index.
        item.putLong("quantity", 1);
        itemList.add(item);
        bundle.putParcelableArrayList("items", itemList);
        addEcommerceItemList(listName, listId);
        return this;
    }

    public GoogleTagManagerTrackingParamBuilder addPurchasedProduct(SubscriptionPlan plan, Subscription subscription, String listName, String listId) {
        ArrayList<Bundle> itemList = new ArrayList<>();
        Bundle item = getSubscriptionBundle(plan);
        item.putLong("quantity", 1);
        itemList.add(item);
        bundle.putParcelableArrayList("items", itemList);
        // Transaction id, value and currency go on the top-level bundle, while price and currency
        // also sit on the item built by getSubscriptionBundle.
        bundle.putString("transaction_id", subscription.getId());
        bundle.putDouble("value", plan.getPrice());
        bundle.putString("currency", plan.getIapProduct().getPriceCurrencyCode());
        addEcommerceItemList(listName, listId);
        return this;
    }

    private void addEcommerceItemList(String listName, String listId) {
        // Joins name and id with an underscore, e.g. "plans" and "main" give "plans_main".
        bundle.putString("item_list_name", listName + "_" + listId);
    }

    private Bundle getSubscriptionBundle(SubscriptionPlan plan) {
        Bundle item = new Bundle();
        // SKU and name come from getFlipPayProduct while price and currency come from
        // getIapProduct, so a plan needs both products set.
        item.putString("item_id", plan.getFlipPayProduct().getSkuCode());
        item.putString("item_name", plan.getFlipPayProduct().getName());
        item.putDouble("price", plan.getPrice());
        item.putString("currency", plan.getIapProduct().getPriceCurrencyCode());

        return item;
    }

    /**
     * Returns void and writes even a null value, so it cannot be chained and skips the non-empty
     * check the other setters use.
     */
    public void articleSource(String source) {
        bundle.putString("source", source);
    }

    public void meteredPaywall(String meteredPaywall) {
        bundle.putString("meteredPaywall", meteredPaywall);
    }

    public GoogleTagManagerTrackingParamBuilder addMeteredContentVariables(SingleArticleFragmentViewModel.ArticleState articleState) {
        MeteredAccessResponse meteredAccessResponse = articleState != null ? articleState.getMeteredAccessResponse() : null;
        Subscription subscription = SubscriptionRepository.getInstance().getSubscription();

        // Applies only to readers without a subscription: when the constructor already wrote
        // subscription fields, the metered response is ignored so those values are not
        // overwritten; a null articleState or response leaves the bundle unchanged.
        if (subscription == null && meteredAccessResponse != null) { // user with metered content
            addIfNotNullOrEmpty("subscriptionStatus", meteredAccessResponse.getSkuCode());
            addIfNotNullOrEmpty("subscriptionStartDate", meteredAccessResponse.getOriginalStartDate());
            addIfNotNullOrEmpty("subscriptionFinishDate", meteredAccessResponse.getFinishAt());
            addIfNotNullOrEmpty("userID", meteredAccessResponse.getUserId());
        }

        return this;
    }
}
