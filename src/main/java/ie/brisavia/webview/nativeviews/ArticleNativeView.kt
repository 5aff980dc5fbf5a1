/*
 * Wraps an optional child view in a FrameLayout container so it can sit inside a web view as a
 * native element, and reports the container's size to an optional listener. The constructor builds
 * the container, points its size callback at `sizeChangedListener`, then adds the child and
 * applies any given layout params. The container measures its height without limit, so the
 * reported height follows the content. `destroy` clears both the listener and the callback, after
 * which no size changes are reported; subclasses overriding it must call super. `load` does
 * nothing unless a subclass overrides it.
 */
package ie.brisavia.webview.nativeviews

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.CallSuper
import ie.brisavia.webview.NativeInsertJavascriptInterface

/**
 * Contains a view that is intended to be added into a web view as a native element.
 */
abstract class ArticleNativeView(
    context: Context,
    childView: View? = null,
    val nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    parentLayoutParams: FrameLayout.LayoutParams? = null
) {

    /** Defines callbacks for size changes.  */
    interface SizeChangedListener {
        fun onSizeChanged(articleNativeView: ArticleNativeView, width: Int, height: Int)
    }

    /**
     * Always the container itself, so `hide`, `show` and any parent placement act on the container
     * and everything added to it.
     */
    val view: View
    var loaded = false
        protected set
    var destroyed = false
        protected set
    var sizeChangedListener: SizeChangedListener? = null

    @CallSuper
    open fun destroy() {
        sizeChangedListener = null
        articleNativeViewContainer.sizeChangeCallback = null
    }

    fun hide() {
        view.visibility = View.GONE
    }

    fun show() {
        view.visibility = View.VISIBLE
    }

    /**
     * Requires the container to already have layout params, either from `parentLayoutParams` or
     * from being added to a parent; otherwise the `!!` throws. Assigning the params back is what
     * makes the new width take effect through a new layout pass.
     */
    fun setWidth(width: Int) {
        val layoutParams = articleNativeViewContainer.layoutParams
        layoutParams!!.width = width
        articleNativeViewContainer.layoutParams = layoutParams
    }

    fun addChildView(childView: View) {
        articleNativeViewContainer.addView(childView)
    }

    open fun load() {}
    /**
     * Assigned in the `init` block below; Kotlin runs initializers in declaration order, so it is
     * set before any method can be called.
     */
    private val articleNativeViewContainer: ArticleNativeViewContainer

    /** Parent container of the child view that reports its size changes through a callback.  */
    private class ArticleNativeViewContainer : FrameLayout {
        constructor(context: Context) : this(context, null, 0)
        constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)
        constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

        var sizeChangeCallback: ((Int, Int) -> Unit)? = null

        // The height is measured without constraint so the container can grow to fit its content.
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            // The width spec is passed through unchanged, so the width still follows the parent.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            // Runs after super with the new size; once `destroy` has nulled the callback, nothing
            // is forwarded.
            sizeChangeCallback?.invoke(w, h)
        }
    }

    init {
        articleNativeViewContainer = ArticleNativeViewContainer(context)
        view = articleNativeViewContainer
        // The lambda reads `sizeChangedListener` on each call, so a listener set after
        // construction still receives later size changes.
        articleNativeViewContainer.sizeChangeCallback = { width: Int, height: Int ->
            if (sizeChangedListener != null) {
                sizeChangedListener!!.onSizeChanged(this@ArticleNativeView, width, height)
            }
        }

        // The cast cannot fail because `view` was just set to the FrameLayout container.
        childView?.let { (view as ViewGroup).addView(it) }

        parentLayoutParams?.let { view.layoutParams = it }
    }
}
