/*
 * Shows an overlay saying the metered content limit is reached, with a subscribe button, a close
 * icon and a tappable line for switching user. newInstance packs the article and its state into
 * the arguments bundle, and onAttach unpacks them into fields that the subscribe click later
 * passes to the host. Every action casts the host activity to Bridge. The overlay visibility flag
 * is raised in onActivityCreated and lowered in onDestroyView.
 */
package ie.brisavia.fragment

import android.content.Context
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import ie.independent.sundayworld.R
import ie.brisavia.interfaze.Bridge
import ie.brisavia.model.article.Article
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.GoogleTagManagerClient
import ie.brisavia.viewmodel.SingleArticleFragmentViewModel
import kotlin.jvm.JvmStatic

class MeteredContentLimitReachedFragment : Fragment() {

    var article: Article? = null
    var articleState: SingleArticleFragmentViewModel.ArticleState? = null
    /**
     * Assigned only in onActivityCreated; onDestroyView relies on it, which works because the
     * lifecycle calls onActivityCreated before onDestroyView.
     */
    lateinit var bridge: Bridge

    companion object {
        const val FRAGMENT_TAG = "MeteredContentLimitReachedFragment"

        private const val EXTRA_ARTICLE = "extra_article"
        private const val EXTRA_ARTICLE_STATE = "extra_article_state"

        @JvmStatic
        fun newInstance(
            article: Article,
            articleState: SingleArticleFragmentViewModel.ArticleState?
        ): MeteredContentLimitReachedFragment {
            return MeteredContentLimitReachedFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ARTICLE, article)
                    // articleState may be null here; onAttach then reads back null for it.
                    putParcelable(EXTRA_ARTICLE_STATE, articleState)
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Read in onAttach so the fields are set before any view callback runs; without arguments,
        // both fields stay null.
        article = arguments?.getParcelable(EXTRA_ARTICLE)
        articleState =
            arguments?.getParcelable(EXTRA_ARTICLE_STATE) as SingleArticleFragmentViewModel.ArticleState?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_reached_metered_limit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.btnSubscribe)?.setOnClickListener {
            // Tracking happens only when an article exists, but the subscriptions overlay opens
            // either way, possibly with a null article and state.
            article?.let { GoogleTagManagerClient.getInstance().trackSubscriptionStartFromMeteredPaywall(it) }
            (requireActivity() as Bridge).showSubscriptionsOverlay(
                article,
                articleState
            )
        }

        view.findViewById<ImageView>(R.id.ivClose)?.setOnClickListener {
            (requireActivity() as Bridge).removeFragmentOverlay()
        }

        setupAlreadySubscriberTextView(view)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        bridge = requireActivity() as Bridge
        bridge.setFragmentOverlayVisibility(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the call in onActivityCreated, so the flag is lowered each time this view is
        // torn down.
        bridge.setFragmentOverlayVisibility(false)
    }

    private fun setupAlreadySubscriberTextView(view: View) {
        val tvBottomDescription = view.findViewById<TextView>(R.id.tvBottomDescription)
        tvBottomDescription?.let { tv ->
            val userEmail: String? = GigyaManager.getInstance().userEmail
            // With a non-blank email, the {registeredWithEmailText} placeholder in the resource is
            // replaced by that email; otherwise the resource without an email is used.
            val text: String = if (!userEmail.isNullOrBlank()) {
                view.context.getString(R.string.metered_content_switch_user)
                    .replace("{registeredWithEmailText}", userEmail)
            } else {
                view.context.getString(R.string.metered_content_switch_user_without_email)
            }
            // The link range is found by searching for the literal phrase, so both string
            // resources must contain it exactly. Example: if the phrase starts at index 40, all
            // three spans cover 40 up to 50, since the phrase is 10 characters long.
            val startIndex = text.indexOf("Click here")
            val spannableString = SpannableStringBuilder(text)
            spannableString.setSpan(
                getChangeUserClickableSpan(),
                startIndex,
                text.indexOf("Click here") + "Click here".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                UnderlineSpan(),
                startIndex,
                text.indexOf("Click here") + "Click here".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(view.context, R.color.white_e8)),
                startIndex,
                text.indexOf("Click here") + "Click here".length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // LinkMovementMethod routes taps on the text to the ClickableSpan; without it, the
            // span is drawn but never receives clicks.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.text = spannableString
        }
    }

    private fun getChangeUserClickableSpan(): ClickableSpan {
        return object : ClickableSpan() {
            /**
             * The overlay is removed first, then the current user is logged out, and then the
             * login dialog is shown.
             */
            override fun onClick(view: View) {
                (requireActivity() as Bridge).removeFragmentOverlay()
                GigyaManager.getInstance().logout()
                GigyaManager.getInstance().showLoginDialog("")
            }
        }
    }
}
