/*
 * Shows a grid of puzzle tiles and the login and subscription prompts, all driven by a view
 * model's state. onCreateView inflates the binding. onViewCreated wires the click handlers, gets
 * the view model and observes its state. Each state update sets the three prompts from login and
 * subscription status, and rebuilds the tiles only when the puzzle array differs from the cached
 * copy. onDestroyView clears that cache so a recreated view gets its tiles again.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.findNavController

import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.FragmentPuzzleBrowserBinding
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutPuzzleItemBinding
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.squareup.picasso.Picasso

import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.TrackingActivity
import ie.brisavia.model.generalconfig.PuzzlesConfig
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.GigyaTracking

class PuzzlesBrowserFragment : FragmentWithToolbar() {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it outlives view recreation as
     * long as the fragment instance lives.
     */
    private lateinit var viewModel: PuzzlesBrowserViewModel
    private lateinit var binding: FragmentPuzzleBrowserBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentPuzzleBrowserBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the view model exists, which works because it only touches the binding and
        // click listeners.
        setupViews()
        viewModel = ViewModelProvider(this).get(PuzzlesBrowserViewModel::class.java)
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops delivery when the view is destroyed, so a stale
        // binding is not updated.
        viewModel.state.observe(viewLifecycleOwner) { state ->
            binding.tvPuzzlesLogIn.visibility = when (state.subscription) {
                // The login prompt shows only for a signed-out user with no subscription; a
                // logged-in user without a subscription gets GONE here but still sees both
                // subscribe prompts.
                null -> if (state.loggedIn) View.GONE else View.VISIBLE
                else -> View.GONE
            }

            binding.tvPuzzlesSubscribeHere.visibility = when (state.subscription) {
                null -> View.VISIBLE
                else -> View.GONE
            }

            binding.tvPuzzlesSubscribersOnly.visibility = when (state.subscription) {
                null -> View.VISIBLE
                else -> View.GONE
            }

            // Only rebuild the puzzle tiles when the list actually changed
            if (!state.puzzles.contentEquals(puzzles)) {
                puzzles = state.puzzles
                // Clearing first keeps exactly one tile per puzzle; without it every change would
                // append duplicates.
                binding.fblPuzzles.removeAllViews()
                puzzles.forEach { puzzle ->
                    binding.fblPuzzles.addView(getPuzzleView(puzzle))
                }
            }
        }
    }

    /**
     * The last rendered array, compared with contentEquals, meaning element-wise equals in order.
     */
    private var puzzles = arrayOf<PuzzlesConfig.Puzzle>()

    override fun onDestroyView() {
        super.onDestroyView()
        // Reset so the next onViewCreated, whose new container is empty, sees a difference and
        // rebuilds the tiles even if the view model still holds the same puzzles.
        puzzles = arrayOf()
    }

    override fun onResume() {
        super.onResume()
        // Set on every resume, so the title is restored whenever this fragment returns to the
        // foreground.
        toolbar.titleView.text = "Puzzles"
    }

    private fun setupViews() {
        var fblm = FlexboxLayoutManager(binding.root.context)
        fblm.flexWrap = FlexWrap.WRAP
        fblm.justifyContent = JustifyContent.CENTER

        binding.tvPuzzlesSubscribeHere.setOnClickListener {
            (activity as? TrackingActivity)?.trackShowSubscribeScreenFromPuzzles()
            findNavController().navigate(
                R.id.action_puzzlesBrowserFragment_to_subscriptionsFragment
            )
        }

        binding.tvPuzzlesLogIn.setOnClickListener {
            GigyaTracking.trackLoginStartFromPuzzles()
            GigyaManager.getInstance().showLoginDialog("puzzles")
        }
    }

    private fun getPuzzleView(puzzle: PuzzlesConfig.Puzzle): View {
        val inflater = LayoutInflater.from(context)
        // Inflated against fblPuzzles so the root gets that container's layout params, but not
        // attached; the caller adds it.
        val puzzleBinding = LayoutPuzzleItemBinding.inflate(inflater, binding.fblPuzzles, false)
        // The image loads asynchronously into the tile, while the text fields are set at once.
        Picasso.get()
            .load(puzzle.imageUrl)
            .into(puzzleBinding.ivPuzzleImage)
        puzzleBinding.tvPuzzle.text = puzzle.title
        puzzleBinding.tvPuzzleSection.text = puzzle.section
        // Each listener captures its own puzzle and passes its url and title to PuzzleFragment
        // through the bundle.
        puzzleBinding.root.setOnClickListener {
            findNavController().navigate(
                R.id.action_puzzlesBrowserFragment_to_puzzleFragment,
                PuzzleFragment.getBundle(
                    url = puzzle.url,
                    name = puzzle.title
                )
            )
        }
        return puzzleBinding.root
    }
}
