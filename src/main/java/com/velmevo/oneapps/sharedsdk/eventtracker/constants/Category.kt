/*
 * Holds the lowercase category strings used as Event.category; being const vals, they are copied
 * into each call site at compile time.
 */
package com.velmevo.oneapps.sharedsdk.eventtracker.constants

object Category {
    const val ARTICLE_DETAIL = "articledetail"
    const val ACCOUNT_CONSENT = "accountconsent"
    const val HOME = "home"
    const val HOME_PAGE = "homepage"
    const val SUBSCRIPTION_SHOP = "subscriptionshop"
    const val CONVERSION_WALL = "conversionwall"
    const val PUSH_CAMPAIGN = "pushcampaign"
    const val REFRESH_TOKEN = "refreshtoken"
    const val REGION_SELECT = "regionselect"
}
