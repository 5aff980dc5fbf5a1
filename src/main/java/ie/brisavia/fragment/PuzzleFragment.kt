/*
 * Shows a puzzle web page in a WebView only when the user has a subscription; otherwise it shows a
 * subscription-required panel with subscribe and log-in actions. Callers pass the URL and name
 * through getBundle. onCreate reads them, and onResume puts the name in the toolbar. onViewCreated
 * configures the WebView and then observes PuzzleViewModel state, switching between the two views
 * on each emission.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentPuzzleBinding
import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.TrackingActivity
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.GigyaTracking

class PuzzleFragment : FragmentWithToolbar() {
    private lateinit var binding: FragmentPuzzleBinding
    private lateinit var viewModel: PuzzleViewModel
    private lateinit var puzzleUrl: String
    private lateinit var puzzleName: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing keys give empty strings. A bundle from getBundle fills both fields.
            puzzleUrl = it.getString(EXTRA_URL, "")
            puzzleName = it.getString(EXTRA_NAME, "")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        binding = FragmentPuzzleBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewModel = ViewModelProvider(this).get(PuzzleViewModel::class.java)
        // Settings and listeners are in place before observing, so the first state delivery finds
        // the WebView ready to load.
        setupView()
        super.onViewCreated(view, savedInstanceState)
        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (state.subscription != null) {
                binding.lSubscriptionRequired.root.visibility = View.GONE
                binding.webviewPuzzle.visibility = View.VISIBLE
                binding.webviewPuzzle.loadUrl(puzzleUrl)
            } else {
                binding.lSubscriptionRequired.root.visibility = View.VISIBLE
                binding.webviewPuzzle.visibility = View.GONE
                // Without a subscription, logged-in users see only the subscribe button.
                if (state.loggedIn) {
                    binding.lSubscriptionRequired.tvPuzzlesLogIn.visibility = View.GONE
                } else {
                    binding.lSubscriptionRequired.tvPuzzlesLogIn.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on every resume so the title shows this puzzle's name.
        toolbar.titleView.text = puzzleName
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun setupView() {
        // Turns on JavaScript, DOM storage and pop-up windows for the page, and turns off file
        // access from it. Wide viewport with overview mode fits the page to the screen width.
        binding.webviewPuzzle.apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.allowUniversalAccessFromFileURLs = false
            settings.allowFileAccessFromFileURLs = false
            settings.mediaPlaybackRequiresUserGesture = false
            settings.setSupportMultipleWindows(true)
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowContentAccess = true
            settings.allowFileAccess = false
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
        }
        binding.lSubscriptionRequired.btnSubscribe.setOnClickListener {
            (activity as? TrackingActivity)?.trackShowSubscribeScreenFromPuzzles()
            findNavController().navigate(R.id.action_puzzleFragment_to_subscriptionsFragment)
        }
        binding.lSubscriptionRequired.tvPuzzlesLogIn.setOnClickListener {
            GigyaTracking.trackLoginStartFromPuzzles()
            // Nothing changes here directly; the panel updates only when the view model calls
            // updateState.
            GigyaManager.getInstance().showLoginDialog("puzzles")
        }
    }

    companion object {
        private const val EXTRA_URL = "puzzle_url"
        private const val EXTRA_NAME = "puzzle_name"

        fun getBundle(url: String, name: String) = bundleOf(
            EXTRA_URL to url,
            EXTRA_NAME to name
        )
    }
}
