/*
 * Base FrameLayout for native ad templates: assigning an ad registers this view with it and adds
 * the ad's AdChoices view, and touch interception decides which gestures reach the children.
 */
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import tv.melsadex.sdk.android.infeed.NativeAd
import tv.melsadex.sdk.android.infeed.bindAsset
import tv.melsadex.sdk.android.infeed.isPointInsideView

abstract class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Each non-null assignment registers this view and puts its AdChoices view in place of the
     * previous ad's. Assigning null only clears the field.
     */
    open var nativeAd: NativeAd? = null
        set(value) {
            field = value
            value?.let {
                it.registerContainerView(this)
                addAdChoicesIcon(it)
            }
        }

    /**
     * Kept so that the next ad's AdChoices view replaces this one instead of adding a second.
     */
    private var adChoicesView: View? = null

    private fun addAdChoicesIcon(nativeAd: NativeAd) {
        nativeAd.adChoices.let {
            adChoicesView?.let { previous -> removeView(previous) }
            val adChoiceContainerView = nativeAd.createAdChoicesView(context)
            adChoicesView = adChoiceContainerView
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            // No vertical gravity is given, so FrameLayout places the view in the top end corner.
            layoutParams.gravity = Gravity.END
            adChoiceContainerView.bringToFront()
            bindAsset(adChoiceContainerView, nativeAd.adChoices, nativeAd)
            // Added last, so it is drawn above the existing children.
            addView(adChoiceContainerView, layoutParams)
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return when (ev?.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // On a down event, returns true when isPointInsideView reports false, which sends
                // that gesture to this view's onTouchEvent instead of its children; other actions
                // and a null event give false.
                !isPointInsideView(this, ev.x, ev.y)
            }
            else -> {
                false
            }
        }
    }
}
