/*
 * Shows a subscriber onboarding card in an article with two buttons. Dismiss runs the dismissal
 * use case. Discover more asks a use case for a URL, built from the current app sections config,
 * and opens it in Custom Tabs. The listeners are wired once in init, and load and destroy only
 * defer to the base class.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import ie.independent.sundayworld.R
import ie.brisavia.interfaze.Bridge
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.article.Article
import ie.brisavia.model.generalconfig.Section
import ie.brisavia.usecase.UserClickedDiscoverMoreOnBoardingUseCase
import ie.brisavia.usecase.UserDismissedOnBoardingUseCase
import ie.brisavia.util.ExternalBrowserUtils
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeSubscriberOnBoarding @JvmOverloads constructor(
    val article: Article,
    val section: Section,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val bridge: Bridge,
    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = LayoutInflater.from(context)
        .inflate(R.layout.layout_subscriber_onboarding, null, false) as ViewGroup
) : ArticleNativeView(
    context,
    mainView,
    nativeInsert,
    FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
) {
    companion object {
        private const val TAG = "ArticleNativeSubscriberOnBoarding"
    }

    init {
        mainView.findViewById<Button>(R.id.btnOnBoardingDismiss).setOnClickListener {
            UserDismissedOnBoardingUseCase().invoke(it.context)
        }

        mainView.findViewById<Button>(R.id.btnOnBoardingDiscoverMore).setOnClickListener {
            // The sections config is read at click time, so the latest value is used; the use case
            // turns it into the URL to open.
            ExternalBrowserUtils.openWithCustomTabs(
                it.context,
                UserClickedDiscoverMoreOnBoardingUseCase(
                    AppStateManager.getInstance().appSectionsConfig.value
                )
                    .invoke(it.context)
            )
        }
    }

    /**
     * Adds nothing to the base behaviour, because the content is inflated up front and needs no
     * request.
     */
    override fun load() {
        super.load()
    }

    override fun destroy() {
        super.destroy()
    }
}
