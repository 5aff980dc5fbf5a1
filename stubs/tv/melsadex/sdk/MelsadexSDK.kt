// Stand-in for the tv.melsadex.sdk public API (not public): requestAd records the request in MelsadexSDK.requests
// and answers with a plain "Ad" placeholder naming the placement.
package tv.melsadex.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Collections
import tv.melsadex.sdk.renderer.InReadAdView

object MelsadexSDK {
    /** One recorded ad request: the placement id and the request settings. */
    class Request(val placementId: Int, val settings: AdRequestSettings)

    /** Every ad request made, oldest first. */
    val requests: MutableList<Request> = Collections.synchronizedList(mutableListOf())

    fun createInReadPlacement(context: Context, placementId: Int, settings: AdPlacementSettings): InReadPlacement =
        InReadPlacement(context, placementId)
}

class InReadPlacement internal constructor(private val context: Context, private val placementId: Int) {
    fun requestAd(settings: AdRequestSettings, listener: InReadAdListener) {
        MelsadexSDK.requests.add(MelsadexSDK.Request(placementId, settings))
        Handler(Looper.getMainLooper()).post {
            listener.adOpportunityTrackerView(AdOpportunityTrackerView(context))
            listener.onAdReceived(InReadAdView(context, "Ad\nplacement $placementId"), AdRatio(16, 9))
        }
    }
}
