// Stand-in for the tv.melsadex.sdk public API (not public): the answers to an in-read ad request.
package tv.melsadex.sdk

import tv.melsadex.sdk.renderer.InReadAdView

interface InReadAdListener {
    fun adOpportunityTrackerView(trackerView: AdOpportunityTrackerView)
    fun onAdReceived(inReadAdView: InReadAdView, adRatio: AdRatio)
    fun onAdRatioUpdate(adRatio: AdRatio)
}
