/*
 * Receives ImageDownloader results and shows the bitmap in one ImageView with a fixed scale type;
 * errors are ignored and leave the view as it was.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader

internal class ImageAction(
        private val context: Context,
        private val target: ImageView,
        private val scaleType: ImageView.ScaleType
) : ImageDownloader.ImageDownloaderCallback {
    override fun onError(e: Exception?) {}
    override fun imageDownloaded(bitmap: Bitmap?) {
        // Passing the context's resources sets the drawable's density from them.
        target.setImageDrawable(BitmapDrawable(context.resources, bitmap))
        target.scaleType = scaleType
    }
}
