/*
 * Holds one Uri and a scale type and, on into, starts an ImageDownloader whose ImageAction applies
 * both to the target view.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.net.Uri
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import tv.melsadex.sdk.android.engine.ui.player.vpaidPlayer.utils.ImageDownloader
import tv.melsadex.sdk.android.infeed.assertMainThread

internal class ImageRequestHandler(
    private val imageLoader: ImageLoader,
    private val uri: Uri
) {

    private var scaleType: ScaleType = ScaleType.CENTER_CROP

    fun setScaleType(scaleType: ScaleType): ImageRequestHandler {
        this.scaleType = scaleType
        return this
    }

    fun into(target: ImageView) {
        // assertMainThread is called before any download starts, so into is meant to be used from
        // the main thread.
        assertMainThread()
        ImageDownloader().getBitmap(uri.toString(), ImageAction(imageLoader.getContext(), target, scaleType))
    }
}
