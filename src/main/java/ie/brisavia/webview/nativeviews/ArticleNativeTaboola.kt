/*
 * Wraps a new empty FrameLayout as the main view of an article insert; unlike the other inserts,
 * it passes no layout params and relies on the base constructor's default.
 */
package ie.brisavia.webview.nativeviews

import android.content.Context
import android.widget.FrameLayout
import ie.brisavia.model.article.Article
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeTaboola @JvmOverloads constructor(
    val article: Article,
    context: Context,
    insert: NativeInsertJavascriptInterface.NativeInsert,
    private val mainView: FrameLayout =
        FrameLayout(context)
) : ArticleNativeView(
    context,
    mainView,
    insert
) {

}
