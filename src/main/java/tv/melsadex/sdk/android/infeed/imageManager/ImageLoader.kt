/*
 * A small builder-made loader: the Builder holds the application context and an optional listener,
 * ImageLoader copies the context, and each load call returns a new ImageRequestHandler for one Uri
 * that the caller configures and then starts with into.
 */
package tv.melsadex.sdk.android.infeed.imageManager

import android.content.Context
import android.net.Uri

internal class ImageLoader private constructor(builder: Builder) {

    private val context: Context = builder.getContext()

    init {
        builder.getListener()
    }

    fun getContext(): Context {
        return context
    }

    fun load(path: String): ImageRequestHandler {
        return this.load(Uri.parse(path))
    }

    fun load(uri: Uri): ImageRequestHandler {
        return ImageRequestHandler(this, uri)
    }

    interface Listener

    class Builder(context: Context) {
        /**
         * Storing the application context instead of the given one keeps loaders from holding a
         * reference to an Activity.
         */
        private val context: Context = context.applicationContext
        private var listener: Listener? = null

        fun setListener(listener: Listener): Builder {
            this.listener = listener
            return this
        }

        fun getContext(): Context {
            return context
        }

        fun getListener(): Listener? {
            return listener
        }

        fun build(): ImageLoader {
            return ImageLoader(this)
        }
    }
}
