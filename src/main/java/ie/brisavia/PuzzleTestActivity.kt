/*
 * Lets a user pick one of a fixed set of embedded puzzle pages from a spinner and shows it full
 * screen in a WebView. onCreate configures the WebView first, then fills the spinner with the
 * puzzle names. Each selection looks up the matching URL by its index and loads it. The map's
 * insertion order ties spinner positions to URLs, and system bars are hidden after every selection
 * and on each resume.
 */
package ie.brisavia

import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.ActivityPuzzleTestBinding

/**
 * Covers the deprecated WebView settings used in setupWebView, such as the file-URL access flags.
 */
@Suppress("DEPRECATION")
class PuzzleTestActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "PuzzleTestActivity"
        /**
         * mapOf keeps insertion order, so index i of keys (the spinner labels) and index i of
         * values (the URLs) name the same puzzle; reordering only one side would load the wrong
         * page.
         */
        private val puzzles = mapOf(
            "Word Wheel" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=253&cs=70",
            "Farming Crossword" to "https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=276&cs=26",
            "Sunday Independent Weekly Cryptic Crossword" to "https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=47&cs=26",
            "Sunday Independent Weekly Quizword" to "https://www.pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=48&cs=26",
            "Simple Crossword" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=41&cs=26",
            "Cryptic Crossword" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=38&cs=26",
            "Sudoku Easy" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=42&cs=26",
            "Sudoku Medium" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=43&cs=26",
            "Sudoku Hard" to "https://pa-puzzles.com/puzzles/puzzlegroupembed.php?pid=44&cs=26",
        )
    }

    private lateinit var binding: ActivityPuzzleTestBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPuzzleTestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Runs before the adapter is set, so the WebView is configured before the first selection
        // loads a page.
        setupWebView()
        binding.spinnerPuzzles.adapter = ArrayAdapter(
            binding.spinnerPuzzles.context, android.R.layout.simple_spinner_item, puzzles.keys.toTypedArray()
        )
        // A Spinner also reports its initial selection, so the puzzle at position 0 loads without
        // any user input.
        binding.spinnerPuzzles.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                Log.i(TAG, "onItemSelected: item=" + puzzles.values.toTypedArray()[position])
                updateWebView()
                hideSystemBars()
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }
        }
    }

    private fun updateWebView() {
        // Reads the spinner's current position rather than a parameter; for example, position 2
        // gives the third URL in the map.
        val puzzleUr = puzzles.values.toTypedArray()[binding.spinnerPuzzles.selectedItemPosition]
        Log.i(TAG, "updateWebView: puzzleUr=$puzzleUr")
        binding.webviewPuzzle.loadUrl(puzzleUr)
    }

    override fun onResume() {
        super.onResume()
        hideSystemBars()
    }

    private fun setupWebView() = binding.webviewPuzzle.run {
        settings.let {
            it.javaScriptEnabled = true
            it.domStorageEnabled = true
            it.allowUniversalAccessFromFileURLs = true
            it.allowFileAccessFromFileURLs = true
            WebView.setWebContentsDebuggingEnabled(true)
            it.mediaPlaybackRequiresUserGesture = false
            it.setSupportMultipleWindows(true)
            it.javaScriptCanOpenWindowsAutomatically = true
            it.allowContentAccess = true
            it.allowFileAccess = true
            it.useWideViewPort = true
            it.loadWithOverviewMode = true
        }
    }

    private fun hideSystemBars() {
        // Returns early if no controller is available, and the bars then stay visible.
        val windowInsetsController = WindowCompat.getInsetsController(window, binding.root) ?: return
        // Bars that are swiped in show only briefly and then hide again.
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        windowInsetsController.hide(WindowInsetsCompat.Type.systemBars())
    }
}
