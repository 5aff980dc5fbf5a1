/*
 * Pages through feature tips, building each page's fragment by index from four parallel resource
 * arrays and showing "n of total" in the toolbar. The two TypedArrays are obtained when the
 * adapter is created and recycled through that adapter in onDestroy. They therefore stay usable
 * while pages are created lazily.
 */
package ie.brisavia

import android.content.res.TypedArray
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout

import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.SecondLevelActivity
import ie.brisavia.fragment.FeatureTipFragment

class FeatureTipsActivity : SecondLevelActivity() {

    companion object {
        const val FIRST_ITEM = "start_item"
    }

    lateinit var pager: ViewPager
    lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feature_tips)

        pager = findViewById(R.id.vpPager)
        tabLayout = findViewById(R.id.tlFeatureTipsIndicator)
        tabLayout.setupWithViewPager(pager, true)
        pager.apply {
            adapter = FeatureTipsPagerAdapter(
                supportFragmentManager,
                this@FeatureTipsActivity.resources.obtainTypedArray(R.array.feature_tips_icons),
                this@FeatureTipsActivity.resources.getStringArray(R.array.feature_tips_titles),
                this@FeatureTipsActivity.resources.getStringArray(R.array.feature_tips_descriptions),
                this@FeatureTipsActivity.resources.obtainTypedArray(R.array.feature_tips_images)
            )
        }
        // The count comes from the adapter, so with five descriptions the title starts as "1 of
        // 5".
        setToolbarTitle("1 of ${pager.adapter?.count}")
        pager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(position: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Position is zero-based, so selecting position 2 of 5 shows "3 of 5".
                setToolbarTitle("${position + 1} of ${pager.adapter?.count}")
            }
        })

        // The listener is registered before this, so jumping to the start item also updates the
        // title. A missing extra (-1) or 0 leaves the pager on the first page it already shows.
        val startItem = intent.getIntExtra(FIRST_ITEM, -1)
        if (startItem > 0) {
            pager.currentItem = startItem
        }
    }

    /**
     * as? skips recycling if the adapter is absent or of another type. The arrays are recycled
     * before super, once no more pages will be built.
     */
    override fun onDestroy() {
        (pager.adapter as? FeatureTipsPagerAdapter)?.apply {
            icons.recycle()
            images.recycle()
        }
        super.onDestroy()
    }

    class FeatureTipsPagerAdapter(
        fm: FragmentManager,
        val icons: TypedArray,
        val titles: Array<String>,
        val descriptions: Array<String>,
        val images: TypedArray
    ) :
        FragmentStatePagerAdapter(fm) {
        /**
         * Indexes all four arrays with the same position, so icons, titles and images need at
         * least as many entries as descriptions. getResourceId returns 0 for an entry without a
         * resource.
         */
        override fun getItem(position: Int): Fragment {
            return FeatureTipFragment.newInstance(
                icons.getResourceId(position, 0),
                titles[position],
                descriptions[position],
                images.getResourceId(position, 0)
            )
        }

        /**
         * The page count follows descriptions alone.
         */
        override fun getCount(): Int {
            return descriptions.size
        }
    }
}
