/*
 * Hosts EPaperAccessFragment under the e-paper access toolbar title. Each onCreate places a new
 * fragment in the container with replace, tagged with the fragment's TAG so it can be looked up
 * later.
 */
package ie.brisavia

import android.os.Bundle

import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.fragment.EPaperAccessFragment

class EPaperAccessActivity : SecondLevelActivity() {

    val TAG: String = EPaperAccessActivity::class.java.simpleName

    private val EPAPER_ACCESS_CONTAINER: Int = R.id.epaper_access_container

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_epaper_access)
        setToolbarTitle(getString(R.string.label_epaper_access))

        // commitAllowingStateLoss does not throw if state was already saved, but in that case the
        // transaction can be lost on restore.
        this.supportFragmentManager.beginTransaction()
            .replace(
                EPAPER_ACCESS_CONTAINER, EPaperAccessFragment.newInstance(),
                EPaperAccessFragment.TAG
            )
            .commitAllowingStateLoss()

    }

    override fun getTag(): String? {
        return this.TAG
    }

}
