/*
 * Fetches Outbrain recommendations for an article widget and builds a card for each one inside an
 * inflated parent layout. load sends one request, guarded by the shared loaded and destroyed
 * flags. The success callback feeds handleRequestResponse, which fills a fresh view holder per
 * recommendation, wires clicks to OutbrainUtils, registers viewability and adds the card. The
 * header and logo click are enabled only after at least one card exists. Failures and responses
 * that arrive after destroy leave the view unchanged.
 */
package ie.brisavia.webview.nativeviews

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import com.outbrain.OBSDK.Entities.OBRecommendation
import com.outbrain.OBSDK.Entities.OBRecommendationsResponse
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import com.outbrain.OBSDK.Outbrain
import com.outbrain.OBSDK.Viewability.OBFrameLayout
import com.squareup.picasso.Picasso
import ie.independent.sundayworld.R
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.article.Article
import ie.brisavia.util.OutbrainUtils
import ie.brisavia.webview.NativeInsertJavascriptInterface

class ArticleNativeOutbrain @JvmOverloads constructor(
    val bridge: Bridge,
    nativeInsert: NativeInsertJavascriptInterface.NativeInsert,
    context: Context,
    val widgetId: String,
    val article: Article,
    @SuppressLint("InflateParams")
    private val mainView: ViewGroup = LayoutInflater.from(context)
        .inflate(R.layout.article_native_outbrain_parent, null, false) as ViewGroup
) : ArticleNativeView(
    context,
    mainView,
    nativeInsert,
    FrameLayout.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
    )
) {

    private val header: View = mainView.findViewById(R.id.outbrainHeader)
    private val outbrainLogo: View = header.findViewById(R.id.llOutbrainClickableGroup)
    /**
     * On tablets the cards go into a grid nested in the main view; otherwise they are added
     * straight to the main view.
     */
    private val outbrainParent: ViewGroup = if (context.resources.getBoolean(R.bool.is_tablet)) {
        mainView.findViewById(R.id.glOutbrainParentTablet) as ViewGroup
    } else {
        mainView
    }

    override fun load() {
        // Unlike the other inserts, this one does not call super.load, and it also refuses to
        // start once destroyed.
        if (!loaded && !destroyed) {
            loaded = true
            val obRequest = OBRequest(article.url, widgetId)
            Outbrain.fetchRecommendations(
                obRequest,
                object : RecommendationsListener {
                    override fun onOutbrainRecommendationsSuccess(obRecommendationsResponse: OBRecommendationsResponse) {
                        // The response can arrive after destroy, so it is dropped then and no
                        // views are touched.
                        if (!destroyed)
                            handleRequestResponse(obRecommendationsResponse, obRequest)
                    }

                    // A failure adds no cards, so this code never shows the header.
                    override fun onOutbrainRecommendationsFailure(exception: Exception) {
                        // This callback is called when the request failed with an exception.
                    }
                })
        }
    }

    override fun destroy() {
        super.destroy()
        destroyed = true
    }

    private fun handleRequestResponse(
        recommendations: OBRecommendationsResponse?,
        obRequest: OBRequest
    ) {
        var hasAtLeastOneAd = false
        // A null response or a null list adds nothing and leaves hasAtLeastOneAd false.
        recommendations?.all?.forEach { obOutbrainAdResponse ->
            val viewHolder =
                OutbrainViewHolder(
                    LayoutInflater.from(
                        mainView.context
                    )
                )
            // The thumbnail is requested only for a non-blank URL; otherwise the image view keeps
            // whatever the layout gives it.
            if (obOutbrainAdResponse?.thumbnail != null && !obOutbrainAdResponse.thumbnail.url.isNullOrBlank()) {
                Picasso.get()
                    .load(obOutbrainAdResponse.thumbnail.url)
                    .into(viewHolder.thumbnail)
            }

            viewHolder.title.text = obOutbrainAdResponse.content
            viewHolder.sponsor.text = obOutbrainAdResponse.sourceName

            // The disclosure icon appears only for paid recommendations that the SDK says should
            // show it; every other card has it removed from layout.
            if (obOutbrainAdResponse.isPaid && obOutbrainAdResponse.shouldDisplayDisclosureIcon()) {
                viewHolder.adchoice.visibility = View.VISIBLE
                Picasso.get()
                    .load(obOutbrainAdResponse.disclosure.iconUrl)
                    .fit()
                    .centerInside()
                    .noFade()
                    .into(viewHolder.adchoice)

                viewHolder.adchoice.setOnClickListener {
                    adChoiceClick(
                        it,
                        obOutbrainAdResponse
                    )
                }
            } else {
                viewHolder.adchoice.visibility = View.GONE
            }

            // Integer.MIN_VALUE is GridLayout.UNDEFINED, so the grid places each card in the next
            // free cell, and the row spec carries weight 1.
            if (outbrainParent is GridLayout) {
                val columnSpec = GridLayout.spec(Integer.MIN_VALUE)
                val rowSpec = GridLayout.spec(Integer.MIN_VALUE, 1f)
                val params = GridLayout.LayoutParams(columnSpec, rowSpec)
                params.width = 0
                viewHolder.view.layoutParams = params
            }

            viewHolder.view.setOnClickListener {
                outbrainAdClick(
                    it,
                    obOutbrainAdResponse
                )
            }

            // Each card is registered for viewability before it is attached, using the
            // OBFrameLayout root of the holder.
            Outbrain.configureViewabilityPerListingFor(viewHolder.view, obOutbrainAdResponse)
            outbrainParent.addView(viewHolder.view)
            hasAtLeastOneAd = true
        }

        // The header and the logo click are set up only when at least one card was added.
        if (hasAtLeastOneAd) {
            header.visibility = View.VISIBLE

            outbrainLogo.setOnClickListener {
                outbrainLogoClick(it)
            }
        }
    }

    private fun outbrainLogoClick(view: View) {
        OutbrainUtils.handleLogoClick(view)
    }

    private fun outbrainAdClick(view: View, obOutbrainAdResponse: OBRecommendation) {
        OutbrainUtils.handleAdClick(view, obOutbrainAdResponse)
    }

    private fun adChoiceClick(view: View, obOutbrainAdResponse: OBRecommendation) {
        OutbrainUtils.handleAdChoiceClick(view, obOutbrainAdResponse)
    }

    /**
     * A fresh layout is inflated per recommendation; its root must be an OBFrameLayout, or the
     * cast fails.
     */
    private class OutbrainViewHolder(inflater: LayoutInflater) {
        @SuppressLint("InflateParams")
        val view =
            inflater.inflate(R.layout.article_native_outbrain, null, false) as OBFrameLayout
        val thumbnail: ImageView = view.findViewById(R.id.ivThumbnail)
        val adchoice: ImageView = view.findViewById(R.id.ivOutbrainDisclosure)
        val title: TextView = view.findViewById(R.id.tvTitle)
        val sponsor: TextView = view.findViewById(R.id.tvSponsoredBy)
    }
}
