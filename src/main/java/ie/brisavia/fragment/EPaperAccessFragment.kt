/*
 * Shows a reader's e-paper access state, taken from a fragment-scoped view model, and sets up
 * how-to text with tappable links. When a launch intent is found, the link in the how-to string is
 * rewired to start that intent, falling back to a market view intent. Without one, a plain string
 * with a market link is shown instead. The observer then swaps between a credentials panel showing
 * the alias and PIN and a no-access panel, changing the background to match.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentEpaperAccessBinding
import ie.independent.sundayworld.R
import ie.brisavia.viewmodel.EPaperAccessViewModel

class EPaperAccessFragment : Fragment() {
    companion object {
        @JvmStatic
        fun newInstance(): EPaperAccessFragment {
            return EPaperAccessFragment()
        }

        val TAG = EPaperAccessFragment::class.java.simpleName
    }

    private lateinit var binding: FragmentEpaperAccessBinding
    private val mEPaperSubscriptionViewModel: EPaperAccessViewModel by viewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The binding is set here, so it must not be read before onCreateView runs.
        binding = FragmentEpaperAccessBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("StringFormatInvalid")
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        val launchIntent = if ("".isNotEmpty()) view.context.packageManager.getLaunchIntentForPackage("") else null
        // One of the two how-to texts is picked, depending on whether a launch intent was
        // resolved.
        launchIntent?.run {
            // How-to (open app)
            setHowTextWithLaunchLink(view.findViewById<TextView>(R.id.tvEpaperHowTo), this)
        } ?: run {
            // How-to (market link)
            view.findViewById<TextView>(R.id.tvEpaperHowTo)
                .setText(R.string.subscription_epaper_how_to_text_market_link)
        }

        // This is set after either text is applied, so that spans in both versions respond to
        // taps.
        view.findViewById<TextView>(R.id.tvEpaperHowTo).movementMethod = LinkMovementMethod.getInstance()

        mEPaperSubscriptionViewModel.ePaperSubscription.observe(viewLifecycleOwner) {
            // Null emissions are ignored, so the loading group stays visible until a real
            // subscription arrives.
            it?.let { ePaperSubscription ->
                binding.clgLoading.visibility = View.GONE
                if (ePaperSubscription.access) {
                    binding.layoutEpaper.background =
                        ContextCompat.getDrawable(requireActivity(), R.color.white)
                    binding.clgEPaperAccess.visibility = View.VISIBLE
                    binding.clgNoEpaperAccess.visibility = View.GONE
                    binding.tvUsername.text = ePaperSubscription.alias
                    // The PIN is turned into a string explicitly rather than passed as an int,
                    // which TextView.setText would treat as a string resource id.
                    binding.tvPin.text = ePaperSubscription.pin.toString()
                } else {
                    binding.clgEPaperAccess.visibility = View.GONE
                    binding.clgNoEpaperAccess.visibility = View.VISIBLE
                    binding.layoutEpaper.background =
                        ContextCompat.getDrawable(requireActivity(), R.color.white_e8)
                }
            }
        }
    }

    private fun setHowTextWithLaunchLink(
        textView: TextView,
        launchIntent: Intent,
    ) {
        // Legacy mode turns the anchor tag in the resource into a URLSpan, whose range marks the
        // link text.
        val fullHowToText =
            HtmlCompat.fromHtml(
                textView.context.getString(R.string.subscription_epaper_how_to_text_launch_link),
                HtmlCompat.FROM_HTML_MODE_LEGACY,
            )
        val ssBuilder = SpannableStringBuilder(fullHowToText)
        // Only the first URLSpan is used; its start, end and flags are copied onto the
        // ClickableSpan below.
        val urlSpans = ssBuilder.getSpans(0, fullHowToText.length, URLSpan::class.java)
        val urlSpan = urlSpans.firstOrNull()
        ssBuilder.setSpan(
            object : ClickableSpan() {
                override fun onClick(wid: View) {
                    // The given launch intent is tried first, and the market intent is used only
                    // if starting it fails.
                    if (launchNewsstandIntent(launchIntent)) {
                        return
                    }
                    launchNewsstandIntent(
                        Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=")),
                    )
                }
            },
            ssBuilder.getSpanStart(urlSpan),
            ssBuilder.getSpanEnd(urlSpan),
            ssBuilder.getSpanFlags(urlSpan),
        )
        // The original URLSpan is removed, so a tap fires only the custom click handler and not
        // the span's own URL.
        ssBuilder.removeSpan(urlSpan)
        textView.text = ssBuilder
    }

    private fun launchNewsstandIntent(intent: Intent): Boolean {
        // startActivity throws when no activity can handle the intent, and that is reported here
        // as false.
        try {
            startActivity(intent)
            return true
        } catch (e: Exception) {
            return false
        }
    }
}
