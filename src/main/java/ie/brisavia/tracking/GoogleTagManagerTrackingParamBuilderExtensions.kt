package ie.brisavia.tracking

import ie.brisavia.billing.sdk.model.MeteredAccessResponse
import ie.brisavia.model.article.Article
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel.ArticleState.Companion.isBlockedState

/**
 * The metered-paywall value of a purchase event: "metered:<items used>/<items limit>" when the
 * purchase started on a metered article with a known meter, otherwise "none".
 */
fun MeteredAccessResponse?.meteredPaywallTransactionString(article: Article?): String =
    if (this == null || article == null || !article.isMetered) "none" else "metered:$itemsUsed/$itemsLimit"

/**
 * True while the article is blocked by any wall. An unknown state shows no wall.
 */
fun isWallVisible(articleState: ArticleState?): Boolean = articleState != null && isBlockedState(articleState)

/**
 * Which wall, if any, the user sees on the article. "" for an unknown state, which leaves the
 * parameter out.
 */
fun getUserWallString(articleState: ArticleState?): String = when (articleState) {
    null -> ""
    is ArticleState.NotBlocked -> "none"
    is ArticleState.NotBlockedShowMetering -> "metered"
    is ArticleState.NotBlockedShowMeteringSoftNudge -> "metered soft block"
    is ArticleState.BlockedShowMeteringExpired,
    is ArticleState.BlockedShowMeteringExpiredPackagesError -> "metered limit reached"
    is ArticleState.BlockedShowMeteringRegisterOrLogIn -> "metered registration"
    is ArticleState.BlockedShowMeteringIncompleteUserData -> "metered incomplete user data"
    is ArticleState.BlockedShowRegistration -> "registration"
    is ArticleState.BlockedShowSubscribe,
    is ArticleState.BlockedShowSubscribePackagesError -> "subscription"
}

/**
 * The media the article holds, e.g. "galleries=1|photos=2|videos=0|soundcloud=0".
 */
fun getArticleRelatedContent(article: Article): String =
    "galleries=${article.totalGalleries}|photos=${article.totalPhotos}|videos=${article.totalVideos}|soundcloud=${article.totalSoundcloud}"
