/*
 * Turns user interactions into analytics events and hands them to a TrackingService. Most public
 * methods build a label from fixed words and caller values joined by hyphens, then pass it through
 * a small private helper that fixes the action (click, show, toggle…) and category (articledetail,
 * settings…). All paths end in trackEvent, which fills a fresh DataLayer and sends it. The one
 * exception is trackVideoEvent, which starts from a caller-supplied map. The tracker keeps no
 * state of its own beyond the service, so calls can come in any order.
 */
package com.velmevo.oneapps.sharedsdk

import com.velmevo.oneapps.sharedsdk.model.core.DataLayer
import com.velmevo.oneapps.sharedsdk.service.TrackingService

/**
 * Holds only the tracking service; each public call makes exactly one trackingService.trackEvent
 * call, with nothing queued, merged or deduplicated here.
 */
class EventTracker(
    private val trackingService: TrackingService
) {

    /**
     * Unlike the section helpers below, the category comes from the caller and the tab element is
     * the whole label, so ("home", "more") sends click/home/more.
     */
    fun tabbarTapElement(category: String, tabBarElement: String) =
        trackEvent("click", category, tabBarElement)

    //-------------------------HOME-------------------------

    fun homepageTapConfigurationWheel() =
        clickHomepage("settings")

    //-------------------------ARTICLEDETAIL-------------------------

    fun articleDetailTapReadLaterAdded(articleId: String) =
        articleDetailTapReadLater("add", articleId)

    /**
     * The two read-later states use the words "add" and "deleted", so article "42" gives
     * "read-later-add-42" or "read-later-deleted-42".
     */
    fun articleDetailTapReadLaterDeleted(articleId: String) =
        articleDetailTapReadLater("deleted", articleId)

    /**
     * Shared by both read-later variants so the "read-later-" prefix is built in one place.
     */
    private fun articleDetailTapReadLater(state: String, articleId: String) =
        clickArticleDetail("read-later-$state-$articleId")

    /**
     * Goes out with the action "show-overlay" rather than "show", keeping overlay views apart from
     * screen views in the articledetail category.
     */
    fun articleDetailShowOverlayFontsize() =
        showOverlayArticleDetail("fontsize-options")

    fun articleDetailTapChangeFontsize() =
        clickArticleDetail("change-fontsize")

    /**
     * The size string is appended as given; for example, "large" gives "choose-fontsize-large".
     */
    fun articleDetailTapChooseFontsize(size: String) =
        clickArticleDetail("choose-fontsize-$size")

    fun articleDetailTapShare(articleId: String) =
        clickArticleDetail("share-$articleId")

    /**
     * The label is only the article id; the swipe direction lives in the action ("swipe-next" or
     * "swipe-previous").
     */
    fun articleDetailSwipeNextArticle(articleId: String) =
        swipeNextArticleDetail(articleId)

    fun articleDetailSwipePreviousArticle(articleId: String) =
        swipePreviousArticleDetail(articleId)

    fun articleDetailTapBackArrow(articleId: String) =
        clickArticleDetail("back-$articleId")

    fun articleDetailTapFollow(tagName: String, articleId: String) =
        articleDetailTapFollowTag("follow", tagName, articleId)

    fun articleDetailTapUnfollow(tagName: String, articleId: String) =
        articleDetailTapFollowTag("unfollow", tagName, articleId)

    /**
     * Option, tag and id are joined in that order, so ("follow", "politics", "42") gives
     * "read-more-about-follow-politics-42".
     */
    private fun articleDetailTapFollowTag(option: String, tagName: String, articleId: String) =
        clickArticleDetail("read-more-about-$option-$tagName-$articleId")

    fun articleDetailTapPersonalizedArticle(articleId: String) =
        clickArticleDetail("personalized-read-article-$articleId")

    fun articleDetailShowSaveArticle(articleId: String) =
        showArticleDetail("save-article-$articleId")

    fun articleDetailShowFollowTags(tagName: String, articleId: String) =
        clickArticleDetail("follow-tags-$tagName-$articleId")

    fun articleDetailTapLoginSaveArticle(articleId: String) =
        articleDetailTapLoginPersonalisedAction("save article", articleId)

    fun articleDetailTapLoginFollowTag(articleId: String) =
        articleDetailTapLoginPersonalisedAction("follow tag", articleId)

    /**
     * The overlay words contain a space that is kept as is, so "save article" and "42" give
     * "login-save article-42".
     */
    private fun articleDetailTapLoginPersonalisedAction(
        overlay: String,
        articleId: String
    ) =
        clickArticleDetail("login-$overlay-$articleId")

    fun articleDetailTapRegisterSaveArticle(articleId: String) =
        articleDetailTapRegisterPersonalisedAction("save article", articleId)

    fun articleDetailTapRegisterFollowTag(articleId: String) =
        articleDetailTapRegisterPersonalisedAction("follow tag", articleId)

    /**
     * Mirrors the login variant with a "register-" prefix, so ("follow tag", "42") gives
     * "register-follow tag-42".
     */
    private fun articleDetailTapRegisterPersonalisedAction(
        overlay: String,
        articleId: String
    ) =
        clickArticleDetail("register-$overlay-$articleId")

    /**
     * Show and click on the conversion wall send the same label "login-<id>"; only the action
     * tells them apart.
     */
    fun articleDetailShowConversionWall(articleId: String) =
        showConversionWall("login-$articleId")

    fun articleDetailLoginConversionWall(articleId: String) =
        clickConversionWall("login-$articleId")

    /**
     * The metered value sits between the fixed words and the id, so ("x", "42") gives
     * "read-porous-x-42" under show/conversionwall.
     */
    fun articleDetailOpenedPorous(metered: String, articleId: String) =
        showConversionWall("read-porous-$metered-$articleId")

    fun articleDetailTapReadPorous(metered: String, articleId: String) =
        clickConversionWall("read-porous-$metered-$articleId")

    /**
     * The offer, product and subscriber taps all share the "porous-<metered>-" prefix, then a step
     * word, then the article id.
     */
    fun articleDetailTapOfferOverview(metered: String, articleId: String) =
        clickConversionWall("porous-$metered-offer-overview-$articleId")

    fun articleDetailTapChooseOffer(metered: String, articleId: String) =
        clickConversionWall("porous-$metered-select-product-$articleId")

    fun articleDetailTapAlreadySubscriber(metered: String, articleId: String) =
        clickConversionWall("porous-$metered-subscriber-$articleId")

    fun articleDetailTapContactUs(articleId: String) =
        clickConversionWall("contact-us-$articleId")

    /**
     * Help page taps are filed under the conversionwall category, not a separate help category,
     * and share the "porous-<metered>-" prefix.
     */
    fun helpPageTapLoginOtherEmail(metered: String, articleId: String) =
        clickConversionWall("porous-$metered-login-$articleId")

    fun helpPageTapActivateDigitalAccess(metered: String, articleId: String) =
        clickConversionWall("porous-$metered-activate-$articleId")

    fun helpPageTapContactUs(metered: String, articleId: String) =
        clickConversionWall("porous-$metered-contact-us-$articleId")

    /**
     * Here "back-" comes first, so ("x", "42") gives "back-porous-x-42".
     */
    fun helpPageTapBack(metered: String, articleId: String) =
        clickConversionWall("back-porous-$metered-$articleId")

    //-------------------------SECTION-------------------------

    fun sectionTapMore(section: String, subSection: String) =
        clickSection("read-more-about-$subSection-$section")

    /**
     * With only the sub-section, "politics" gives "back-politics" under click/section.
     */
    fun sectionTapBack(subSection: String) =
        clickSection("back-$subSection")

    //-------------------------TAGOVERVIEW-------------------------

    fun tagOverviewTapFollow(tagName: String) =
        tagOverviewFollow("follow", tagName)

    fun tagOverviewTapUnfollow(tagName: String) =
        tagOverviewFollow("unfollow", tagName)

    /**
     * The action word leads the label, so ("unfollow", "sport") gives "unfollow-sport" under
     * click/tagoverview.
     */
    private fun tagOverviewFollow(action: String, tagName: String) =
        clickTagOverview("$action-$tagName")

    fun tagOverviewTapBack(tagName: String) =
        clickTagOverview("back-$tagName")

    //-------------------------MORE-------------------------

    fun moreTapConfigurationWheel() =
        clickMore("settings")

    /**
     * Routed through showMore, which sends the action click under the more category, with the
     * label "search".
     */
    fun moreTapSearch() =
        showMore("search")

    fun moreTapSearchRecentItem(item: String) =
        clickSearch("recent-$item")

    fun moreTapSearchFoundItem(item: String) =
        clickSearch("found-$item")

    /**
     * The search type is sent as the whole label, with no prefix added.
     */
    fun moreTapSearchCancel(searchType: String) =
        clickSearch(searchType)

    fun moreTapListItem(item: String) =
        clickMore(item)

    /**
     * Produces the same event as moreTapListItem for the same item; both pass the item straight to
     * clickMore.
     */
    fun moreTapPersonalisedItem(item: String) =
        clickMore(item)

    fun moreTapBackSavedArticles(item: String) =
        clickMore("back-$item")

    /**
     * Delete and undo carry the same id, so "42" gives "delete-saved-42" and then
     * "undo-delete-saved-42".
     */
    fun moreTapDeleteSavedArticle(articleId: String) =
        clickMore("delete-saved-$articleId")

    fun moreTapUndoDeleteSavedArticle(articleId: String) =
        clickMore("undo-delete-saved-$articleId")

    fun moreTapEditThemes() =
        clickMore("edit-themes")

    fun moreEditThemesTapDone() =
        moreEditThemesTap("done")

    fun moreEditThemesTapFollowing() =
        moreEditThemesTap("followed")

    fun moreEditThemesTapRecommended() =
        moreEditThemesTap("recommended")

    fun moreEditThemesTapFollow(theme: String) =
        moreEditThemesTap("follow-recommended-$theme")

    fun moreEditThemesTapUnfollowRecommended(theme: String) =
        moreEditThemesTapUnfollow(theme, "recommended")

    fun moreEditThemesTapUnfollowFollowed(theme: String) =
        moreEditThemesTapUnfollow(theme, "followed")

    /**
     * The collection comes before the theme, so unfollowing recommended "sport" goes through
     * moreEditThemesTap and becomes "edit-themes-unfollow-recommended-sport".
     */
    private fun moreEditThemesTapUnfollow(theme: String, themeCollection: String) =
        moreEditThemesTap("unfollow-$themeCollection-$theme")

    /**
     * Every edit-themes label gets the "edit-themes-" prefix here, so "done" becomes
     * "edit-themes-done" under click/more.
     */
    private fun moreEditThemesTap(label: String) =
        clickMore("edit-themes-$label")

    //-------------------------SETTINGS-------------------------

    fun settingsPopupTapRegister() =
        clickSettings("popup-register")

    fun settingsPopupTapLogin() =
        clickSettings("popup-login")

    /**
     * The section name follows "done-", so "account" gives "done-account".
     */
    fun settingsTapDone(settingsSection: String) =
        clickSettings("done-$settingsSection")

    fun settingsTapItem(item: String) =
        clickSettings(item)

    fun settingsShowPopupLogout() =
        showSettings("warning-logout")

    fun settingsTapFontSize(fontSize: String) =
        clickSettings("choose-fontsize-$fontSize")

    /**
     * Page and link name are joined directly, so ("about", "privacy") gives "about-privacy".
     */
    fun settingsTapLink(page: String, linkName: String) =
        clickSettings("$page-$linkName")

    fun settingsTapSocial(type: String) =
        clickSettings("social-media-$type")

    fun settingsPopupLogoutTapCancel() =
        settingsPopupLogout("cancel")

    fun settingsPopupLogoutTapAccept() =
        settingsPopupLogout("accept")

    /**
     * Both logout choices are sent with the action show, as "cancel-logout" or "accept-logout".
     */
    private fun settingsPopupLogout(action: String) =
        showSettings("$action-logout")

    /**
     * The on/off state is carried by the action (toggle-on or toggle-off); the label is
     * "push-<name>" in both cases.
     */
    fun settingsTogglePushSectionOn(name: String) =
        toggleOnSettings("push-$name")

    fun settingsTogglePushSectionOff(name: String) =
        toggleOffSettings("push-$name")

    //-------------------------REGION-------------------------

    fun regionTapEditRegion() =
        clickRegion("edit-region")

    fun regionEditRegionTapBack() =
        clickRegion("back-edit-region")

    /**
     * Recent and full-list picks differ only in the label word, so postal code "1000" gives
     * "select-recent-region-1000" or "select-all-region-1000".
     */
    fun regionEditRegionTapRecentCity(postalCode: String) =
        clickRegion("select-recent-region-$postalCode")

    fun regionEditRegionTapCity(postalCode: String) =
        clickRegion("select-all-region-$postalCode")

    //-------------------------AUTH-------------------------

    fun authShowInsertEmail(category: String, articleId: String? = null) {
        // Block-bodied, so it returns Unit, unlike the expression-bodied methods above that return
        // whatever trackEvent returns. A null article id leaves "email"; "42" gives "email-42".
        trackEvent("show", category, "email".plus(articleId.setOptionalArticleId()))
    }

    fun authEmailTapContinue(category: String, articleId: String? = null) {
        // The category comes from the caller, so the same email step can be logged under whichever
        // screen opened the login flow.
        trackEvent(
            "click",
            category,
            "email-continue".plus(articleId.setOptionalArticleId())
        )
    }

    fun authEmailTapCancel(category: String, articleId: String? = null) {
        trackEvent("click", category, "email-cancel".plus(articleId.setOptionalArticleId()))
    }

    fun authEmailTapContactUs(category: String, articleId: String? = null) {
        trackEvent("click", category, "email-contact-us".plus(articleId.setOptionalArticleId()))
    }


    //-------------------------LOGIN-------------------------
    fun loginShowPasswordField(category: String, articleId: String? = null) {
        // Uses the same optional-id rule as the auth methods; "password" or "password-42".
        trackEvent("show", category, "password".plus(articleId.setOptionalArticleId()))
    }

    fun loginPaywallTapSignIn(category: String, articleId: String? = null) {
        trackEvent("click", category, "password-login".plus(articleId.setOptionalArticleId()))
    }

    fun loginPaywallTapChangeEmail(category: String, articleId: String? = null) {
        trackEvent("click", category, "password-change-email".plus(articleId.setOptionalArticleId()))
    }

    fun loginPaywallTapForgotPassword(category: String, articleId: String? = null) {
        trackEvent(
            "click",
            category,
            "password-forgot-password".plus(articleId.setOptionalArticleId())
        )
    }

    /**
     * The label is only "cancel" (or "cancel-<id>"); the caller's category is what places it in
     * the login flow.
     */
    fun loginPaywallTapCancel(category: String, articleId: String? = null) {
        trackEvent("click", category, "cancel".plus(articleId.setOptionalArticleId()))
    }

    fun loginPaywallTapBack(category: String, articleId: String? = null) {
        trackEvent("click", category, "back".plus(articleId.setOptionalArticleId()))
    }

    fun loginPaywallTapContactUs(category: String, articleId: String? = null) {
        trackEvent("click", category, "contact-us".plus(articleId.setOptionalArticleId()))
    }

    fun loginTapViaEmail(category: String, articleId: String? = null) {
        trackEvent("click", category, "login-via-email".plus(articleId.setOptionalArticleId()))
    }

    fun loginShowOpenEmail(category: String, articleId: String? = null) {
        // Sent as a show event; the matching open and resend taps extend the same "magiclink-sent"
        // stem.
        trackEvent("show", category, "magiclink-sent".plus(articleId.setOptionalArticleId()))
    }

    fun loginTapOpenEmail(category: String, articleId: String? = null) {
        trackEvent(
            "click",
            category,
            "magiclink-sent-open-e-mail".plus(articleId.setOptionalArticleId())
        )
    }

    fun loginTapResendEmail(category: String, articleId: String? = null) {
        trackEvent(
            "click",
            category,
            "magiclink-sent-resend-e-mail".plus(articleId.setOptionalArticleId())
        )
    }

    //-------------------------REGISTRATION-------------------------

    fun registrationTapCancel(overlay: String) =
        clickRegistration("cancel-$overlay")

    /**
     * The overlay name is appended after the step word, so "address" gives "back-address" under
     * click/registration.
     */
    fun registrationTapBack(overlay: String) =
        clickRegistration("back-$overlay")

    fun registrationTapContinue(overlay: String) =
        clickRegistration("next-$overlay")

    fun registrationTapOpenEmail(overlay: String) =
        clickRegistration("open-e-mail-$overlay")

    fun registrationTapResendEmail(overlay: String) =
        clickRegistration("resend-e-mail-$overlay")

    fun registrationTapContactUs(overlay: String) =
        clickRegistration("contact-us-$overlay")

    fun registrationTapTermsConditions(overlay: String) =
        clickRegistration("terms-and-conditions-$overlay")

    /**
     * Both confirmation variants are sent through clickRegistration, so they carry the action
     * click.
     */
    fun registrationShowConfirmation() =
        clickRegistration("email-confirmation")

    fun registrationShowConfirmationLight() =
        clickRegistration("email-confirmation-light")

    fun registrationClickChangeEmail() =
        clickRegistration("change-email")

    /**
     * Each registration screen is a show event whose label names the screen step.
     */
    fun registrationShowPassword() =
        showRegistration("password")

    fun registrationShowName() =
        showRegistration("name")

    fun registrationShowAddress() =
        showRegistration("address")

    fun registrationShowPhone() =
        showRegistration("phonenumber")

    fun registrationShowBirthday() =
        showRegistration("birthday")

    fun registrationShowNewsletter() =
        showRegistration("choose-newsletter")

    fun registrationToggleNewsletterOn(type: String) =
        registrationToggleNewsletter(type, "toggle-on")

    fun registrationToggleNewsletterOff(type: String) =
        registrationToggleNewsletter(type, "toggle-off")

    /**
     * Status comes first, so ("daily", "toggle-on") gives "toggle-on-newsletter-daily", sent with
     * the action toggle.
     */
    private fun registrationToggleNewsletter(type: String, status : String) =
        toggleRegistration("$status-newsletter-$type")

    fun registrationClickConfirmNewsletter() =
        clickRegistration("confirm-newsletter")

    fun registrationShowCompleteRegistration() =
        showRegistration("complete-registration")

    fun registrationTapCompleteRegistration() =
        clickRegistration("complete-registration")

    //-------------------------PASSWORD RESET-------------------------
    fun passwordResetShow(overlay: String) {
        // In the password reset group the overlay argument becomes the event category, not part of
        // the label.
        trackEvent("show", overlay, "email-confirmation-reset-password")
    }

    /**
     * The overlay type goes in the label, so ("reset", "email") gives category "reset" and label
     * "contact-us-email".
     */
    fun passwordResetTapContactUs(overlay: String, overlayType: String) {
        trackEvent("click", overlay, "contact-us-$overlayType")
    }

    fun passwordResetTapOpenEmail(overlay: String) {
        trackEvent("click", overlay, "open-e-mail")
    }

    fun passwordResetTapCancel(overlay: String, overlayType: String) {
        trackEvent("click", overlay, "cancel-$overlayType")
    }

    fun passwordResetTapBack(overlay: String, overlayType: String) {
        trackEvent("click", overlay, "back-$overlayType")
    }

    fun passwordResetTapResendEmail(overlay: String) {
        trackEvent("click", overlay, "resend-e-mail")
    }

    fun passwordResetShowChooseNewPassword(overlay: String) {
        trackEvent("show", overlay, "choose-new-password")
    }

    fun passwordResetTapChangePassword(overlay: String) {
        trackEvent("click", overlay, "confirm-new-password")
    }

    fun passwordResetShowSuccess(overlay: String) {
        trackEvent("show", overlay, "password-reset-success")
    }

    fun passwordResetSuccessTapContinue(overlay: String) {
        // The success screen's continue tap is labelled "start-reading".
        trackEvent("click", overlay, "start-reading")
    }

    //-------------------------SUBSCRIPTIONSHOP-------------------------

    /**
     * The subscription id is the label, followed by the article id when the purchase started from
     * an article. For example, "sub-1" and "42" give "sub-1-42"; without an article, "sub-1".
     */
    fun trackSubscriptionPurchaseEvent(articleId: String?, subscriptionId: String?) =
        trackEvent("purchase", "subscriptionshop", "${subscriptionId.orEmpty()}${articleId.setOptionalArticleId()}")

    //region ***** private *****
    private fun clickHomepage(eventlabel: String) =
        trackEvent("click", "home", eventlabel)

    /**
     * Each private helper below fixes an action and a category and forwards the label unchanged to
     * trackEvent.
     */
    private fun showOverlayArticleDetail(eventlabel: String) =
        trackEvent("show-overlay", "articledetail", eventlabel)

    private fun swipeNextArticleDetail(eventlabel: String) =
        trackEvent("swipe-next", "articledetail", eventlabel)

    private fun swipePreviousArticleDetail(eventlabel: String) =
        trackEvent("swipe-previous", "articledetail", eventlabel)

    private fun showArticleDetail(eventlabel: String) =
        trackEvent("show", "articledetail", eventlabel)

    private fun clickArticleDetail(eventlabel: String) =
        trackEvent("click", "articledetail", eventlabel)

    private fun showConversionWall(eventlabel: String) =
        trackEvent("show", "conversionwall", eventlabel)

    private fun clickConversionWall(eventlabel: String) =
        trackEvent("click", "conversionwall", eventlabel)

    private fun clickSection(eventlabel: String) =
        trackEvent("click", "section", eventlabel)

    private fun clickTagOverview(eventlabel: String) =
        trackEvent("click", "tagoverview", eventlabel)

    private fun clickSearch(eventlabel: String) =
        trackEvent("click", "search", eventlabel)

    /**
     * Sends the action click, the same action as clickMore, under the category more.
     */
    private fun showMore(eventlabel: String) =
        trackEvent("click", "more", eventlabel)

    private fun clickMore(eventlabel: String) =
        trackEvent("click", "more", eventlabel)

    private fun showSettings(eventlabel: String) =
        trackEvent("show", "settings", eventlabel)

    private fun toggleOnSettings(eventlabel: String) =
        trackEvent("toggle-on", "settings", eventlabel)

    private fun toggleOffSettings(eventlabel: String) =
        trackEvent("toggle-off", "settings", eventlabel)

    private fun clickSettings(eventlabel: String) =
        trackEvent("click", "settings", eventlabel)

    private fun clickRegion(eventlabel: String) =
        trackEvent("click", "region", eventlabel)

    private fun clickRegistration(eventlabel: String) =
        trackEvent("click", "registration", eventlabel)

    private fun showRegistration(eventlabel: String) =
        trackEvent("show", "registration", eventlabel)

    /**
     * Registration toggles use the single action toggle; on or off is carried in the label, unlike
     * settings, which uses separate toggle-on/toggle-off actions.
     */
    private fun toggleRegistration(eventlabel: String) =
        trackEvent("toggle", "registration", eventlabel)

    /**
     * A null id adds nothing; any other value, even an empty string, adds a hyphen and the value,
     * so "42" becomes "-42" and "" becomes "-".
     */
    private fun String?.setOptionalArticleId(): String = this?.let { "-$it" } ?: ""

    /**
     * Builds a new DataLayer for every event so that no fields carry over between calls. It sets
     * the three fields and returns whatever trackingService.trackEvent returns.
     */
    private fun trackEvent(
        eventaction: String,
        eventcategory: String,
        eventlabel: String
    ) = trackingService.trackEvent(DataLayer().also {
        it.eventaction = eventaction
        it.eventcategory = eventcategory
        it.eventlabel = eventlabel
    })


    /**
     * Starts from a mutable copy of the caller's map, so the map passed in is not the one the
     * DataLayer is built on. The media flag and the action are set after construction, from the
     * values given here.
     */
    fun trackVideoEvent(dataLayer: Map<String, Any?>, action: String) =
        trackingService.trackEvent(DataLayer(dataLayer.toMutableMap()).also {
            it.ismediaevent = true
            it.eventaction = action
        })


    //endregion


}
