// Stand-in for the tv.melsadex.sdk public API (not public): the in-read ad view, here a plain placeholder text.
package tv.melsadex.sdk.renderer

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

class InReadAdView(context: Context, text: String) : FrameLayout(context) {
    init {
        val placeholder = TextView(context)
        placeholder.text = text
        placeholder.gravity = Gravity.CENTER
        placeholder.setBackgroundColor(Color.LTGRAY)
        placeholder.setTextColor(Color.DKGRAY)
        placeholder.minHeight = (180 * resources.displayMetrics.density).toInt()
        addView(placeholder, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun clean() {
        removeAllViews()
    }
}
