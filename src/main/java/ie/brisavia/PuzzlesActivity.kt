/*
 * Shows the activity_puzzles layout as a SecondLevelActivity, adding nothing beyond setting its
 * content.
 */
package ie.brisavia

import android.os.Bundle
import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.SecondLevelActivity

class PuzzlesActivity : SecondLevelActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_puzzles)
    }
}
