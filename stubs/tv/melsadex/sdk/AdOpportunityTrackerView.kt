// Stand-in for the tv.melsadex.sdk public API (not public): the empty view that marks where an ad could show.
package tv.melsadex.sdk

import android.content.Context
import android.view.View

class AdOpportunityTrackerView(context: Context) : View(context)
