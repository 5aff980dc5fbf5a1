/*
 * Turns screen views and UI interactions into DataLayer records for analytics. View methods fill
 * page fields in a DataLayer, convert it with toMap and pass it to a ViewTracker built over the
 * same TrackingService. Event methods fill eventaction, eventcategory and eventlabel and send the
 * DataLayer straight to trackingService.trackEvent. Relative URLs are first made absolute against
 * trackingService.brandInfo.appUrl. Each public method issues exactly one tracking call.
 */
package com.velmevo.oneapps.sharedsdk

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * The service must already carry brandInfo, because enforceAbsolute reads its appUrl on every call
 * that records a URL.
 */
class MhnlTracker(private val trackingService: TrackingService) :
    IMhnlViewTracker,
    IMhnlEventTracker {

    /**
     * Built once at construction; view methods go through it, while event methods bypass it.
     */
    private val viewTracker = ViewTracker(trackingService)

    private fun enforceAbsolute(url: String): String =
        if (!url.startsWith("http")) {
            trackingService.brandInfo.appUrl + "/" + url.removePrefix("/")
        } else {
            url
        }

    /**
     * Has no override, so callers holding only IMhnlViewTracker cannot reach it. title fills both
     * pagetitle and articletitle, and sectionTree and tags are stored as given, even when null.
     */
    fun trackArticleView(
        uid: String,
        url: String,
        publicationDate: String,
        title: String,
        author: String,
        isVideoArticle: Boolean,
        premium: Boolean,
        paywall: Boolean,
        sectionTree: List<String>?,
        tags: List<String>?
    ) {
        val pageData = DataLayer {
            pageurl = enforceAbsolute(url)
            pagetitle = title
            pagetype = PageType.DETAIL.data
            pagesecure = premium
            articlecontenttype = "Article"
            articleid = uid
            articlepublicationdateinutc = publicationDate
            articletitle = title
            articleauthor = author
            articletype = if (isVideoArticle) ArticleType.VIDEO.data else ArticleType.NORMAL.data
            articletaglist = tags
            pagesectiontrees = sectionTree
            // Only the paywall flag drives this field and accessStatus below; premium sets just
            // pagesecure. A premium article with paywall false is therefore recorded with wall
            // NONE.
            accesswalltype = if (paywall) WallType.PLUS.data else WallType.NONE.data
        }
        // Only LOGGED_OUT or NONE are produced; this class never sends NEEDS_CONFIRMATION or
        // NO_ACCESS.
        val accessStatus =
            if (paywall) PaywallType.LOGGED_OUT else PaywallType.NONE
        viewTracker.trackArticleView(pageData.toMap(), accessStatus)
    }

    fun trackSectionView(sectionPath: String) {
        val pageData = DataLayer {
            pageurl = enforceAbsolute(sectionPath)
            // Only the exact path "/" counts as home; "" or "/home" are recorded as section
            // overviews.
            pagetype =
                if (sectionPath == "/") PageType.HOME.data
                else PageType.SECTION.data
            pagesecure = false
        }
        viewTracker.trackView(pageData.toMap())
    }

    /**
     * Sets pagetype alone, with no pageurl or pagesecure, unlike section and extra views. Extra
     * views add an absolute pageurl but still leave pagesecure unset.
     */
    private fun trackViewByPageType(pageType: PageType) {
        val pageData = DataLayer {
            pagetype = pageType.data
        }
        viewTracker.trackView(pageData.toMap())
    }

    override fun trackSettingsView() {
        trackViewByPageType(PageType.SETTINGS)
    }

    override fun trackTagOverviewView() {
        trackViewByPageType(PageType.TAG)
    }

    private fun trackExtraPageView(pageUrl: String) {
        val pageData = DataLayer {
            pagetype = PageType.EXTRA.data
            pageurl = enforceAbsolute(pageUrl)
        }
        viewTracker.trackView(pageData.toMap())
    }

    override fun trackMyNewsView() {
        trackExtraPageView("/mijnnieuws")
    }

    override fun trackMyReadingListView() {
        trackExtraPageView("/mijnleeslijst")
    }

    override fun trackServiceView() {
        trackExtraPageView("/service")
    }

    override fun trackAboutView() {
        trackExtraPageView("/about")
    }

    /**
     * Builds no DataLayer; the raw query goes straight to ViewTracker.
     */
    override fun trackSearchResultsView(query: String) {
        viewTracker.trackSearchView(query)
    }

    /**
     * Every event method funnels through here, so all events share these three fields.
     */
    private fun trackEvent(action: String, category: String, label: String) {
        trackingService.trackEvent(DataLayer {
            eventaction = action
            eventcategory = category
            eventlabel = label
        })
    }

    private fun trackHamburgerItemClickEvent(item: String) {
        trackEvent(
            EventAction.HAMBURGER_ITEM_CLICK.data,
            EventCategory.HAMBURGER.data,
            item
        )
    }

    override fun trackProfileItemClickEvent() {
        trackHamburgerItemClickEvent("PROFILE")
    }

    override fun trackSettingsItemClickEvent() {
        trackHamburgerItemClickEvent("SETTINGS")
    }

    override fun trackNewsItemClickEvent() {
        trackHamburgerItemClickEvent("NIEUWS")
    }

    override fun trackMyNewsItemClickEvent() {
        trackHamburgerItemClickEvent("MIJN_NIEUWS")
    }

    override fun trackMyReadingListItemClickEvent() {
        trackHamburgerItemClickEvent("MIJN_LEESLIJST")
    }

    override fun trackServiceItemClickEvent() {
        trackHamburgerItemClickEvent("SERVICE")
    }

    override fun trackAboutItemClickEvent() {
        trackHamburgerItemClickEvent("ABOUT")
    }

    /**
     * The label joins publication and issueDate with a slash: "p" and "d" give "p/d". Neither part
     * is escaped.
     */
    private fun trackPaywallNewspaperEvent(
        publication: String,
        issueDate: String,
        eventAction: EventAction
    ) {
        trackEvent(
            eventAction.data,
            EventCategory.PAYWALL_NEWSPAPER.data,
            "$publication/$issueDate"
        )
    }

    override fun trackShowPaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.SHOW)
    }

    override fun trackNoShowPaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.NO_SHOW)
    }

    override fun trackLoginPaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.LOGIN)
    }

    override fun trackSubscribePaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.SUBSCRIBE)
    }

    override fun trackEditionPaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.EDITION)
    }

    override fun trackCallPaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.CALL)
    }

    override fun trackWhatsappPaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.WHATSAPP)
    }

    override fun trackClosePaywallNewspaperEvent(
        publication: String,
        issueDate: String
    ) {
        trackPaywallNewspaperEvent(publication, issueDate, EventAction.CLOSE)
    }

    /**
     * The chosen tab's EventAction becomes the action, and the caller's item becomes the label.
     */
    private fun trackContentFlowEvent(
        item: String,
        eventAction: EventAction
    ) {
        trackEvent(eventAction.data, EventCategory.CONTENT_FLOW.data, item)
    }

    override fun trackNewsContentFlowEvent(item: String) {
        trackContentFlowEvent(item, EventAction.NEWS)
    }

    override fun trackNewspaperContentFlowEvent(item: String) {
        trackContentFlowEvent(item, EventAction.NEWSPAPER)
    }

    override fun trackMyNewsContentFlowEvent(item: String) {
        trackContentFlowEvent(item, EventAction.MY_NEWS)
    }

    /**
     * A back press is recorded as a logo click labelled "back".
     */
    override fun trackBackPressEvent() {
        trackEvent(EventAction.CLICK.data, EventCategory.LOGO.data, "back")
    }

    override fun trackHamburgerClickEvent() {
        trackEvent(
            EventAction.HAMBURGER_CLICK.data,
            EventCategory.HAMBURGER.data,
            "hamburger"
        )
    }

    /**
     * Direction selects SWIPE_NEXT or SWIPE_PREVIOUS, and the label is sent as an empty string.
     */
    override fun trackSwipeArticleEvent(isForward: Boolean) {
        trackEvent(
            if (isForward) EventAction.SWIPE_NEXT.data else EventAction.SWIPE_PREVIOUS.data,
            EventCategory.ARTICLE_DETAIL.data,
            ""
        )
    }

    /**
     * Same mapping as the article swipe, but under the section overview category.
     */
    override fun trackSwipeSectionEvent(isForward: Boolean) {
        trackEvent(
            if (isForward) EventAction.SWIPE_NEXT.data else EventAction.SWIPE_PREVIOUS.data,
            EventCategory.SECTION_OVERVIEW.data,
            ""
        )
    }

    /**
     * The setting name is appended to a fixed menu path, so "push" gives
     * "/menu/instellingen/push".
     */
    private fun trackSettingChangeEvent(setting: String) {
        trackEvent(
            EventAction.CHANGE_SETTINGS.data,
            EventCategory.SETTINGS.data,
            "/menu/instellingen/$setting"
        )
    }

    override fun trackPushSettingChangeEvent() {
        trackSettingChangeEvent("push")
    }

    override fun trackDarkModeSettingChangeEvent() {
        trackSettingChangeEvent("darkmode")
    }

    override fun trackFontSizeSettingChangeEvent() {
        trackSettingChangeEvent("fontsize")
    }
}
