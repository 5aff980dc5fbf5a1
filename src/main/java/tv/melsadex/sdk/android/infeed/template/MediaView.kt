/*
 * A FrameLayout that shows a single ad image: each addImage call clears earlier children, creates
 * a full-size ImageView, starts loading the Uri into it and adds it.
 */
package tv.melsadex.sdk.android.infeed.template

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import tv.melsadex.sdk.android.infeed.imageManager.ImageLoader

internal class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), ImageLoader.Listener {

    fun addImage(uri: Uri) {
        // Clearing first makes repeated calls replace the old image instead of stacking new views
        // on top of it.
        removeAllViews()
        val imageView = ImageView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        // No scale type is set here, so CENTER_CROP is used.
        ImageLoader.Builder(context).setListener(this).build().load(uri).into(imageView)
        addView(imageView)
    }

    fun onImageLoadFailed(tag: Uri, cause: Exception) {}
    fun onImageLoadSuccess(tag: Uri, cause: Exception) {}
}
