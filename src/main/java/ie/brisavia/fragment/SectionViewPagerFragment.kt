package ie.brisavia.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import ie.independent.sundayworld.R
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Favourite
import ie.brisavia.model.generalconfig.Section

/**
 * Shows one page per favourite section and keeps the pager's page and the app-wide selected
 * section in step, in both directions.
 */
class SectionViewPagerFragment : Fragment(R.layout.section_view_pager_fragment) {
    companion object {
        private const val TAG = "SectionViewPager"
        fun newInstance(): SectionViewPagerFragment = SectionViewPagerFragment()
    }

    private val appStateManager = AppStateManager.getInstance()
    private var selectedSection: Section? = null
    private lateinit var viewpager: ViewPager
    /**
     * True while the pager is moved in response to app state, so onPageSelected does not publish
     * the same change back to appStateManager.
     */
    private var ignoreAdapterPageSelectedCallbacks = false
    private lateinit var adapter: SectionFragmentPagerAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        selectedSection = appStateManager.selectedSection.value
        val currentSections =
            appStateManager.favourites.value?.map { it.section } ?: emptyList()
        val validOrderedSections = getCorrectSectionList(currentSections)

        adapter = SectionFragmentPagerAdapter(childFragmentManager, validOrderedSections)

        viewpager = view.findViewById<ViewPager>(R.id.vpSectionsPager).apply {
            this.adapter = this@SectionViewPagerFragment.adapter

            //Switch to the selected section's page straight after setting the adapter, without
            //smooth scrolling.
            setCurrentItem(
                validOrderedSections.indexOf(
                    selectedSection
                ), false
            )
            addOnPageChangeListener(pageChangeListener)

            //Post a runnable so that the fragment actually shown in the pager is marked as selected.
            post { markCurrentFragmentAsSelected() }
        }

        // LiveData sends the current value to a new observer once started; the adapter setter then
        // ignores a section list made of the same instances.
        appStateManager.favourites.observe(viewLifecycleOwner, favouritesObserver)
        appStateManager.selectedSection.observe(viewLifecycleOwner, selectedSectionObserver)
    }

    private val favouritesObserver = Observer<Array<Favourite>> {
        ignoreAdapterPageSelectedCallbacks = true
        ensureCorrectSectionListAndPositionSelected(it.map { favourite -> favourite.section })
        ignoreAdapterPageSelectedCallbacks = false
    }

    private val selectedSectionObserver = Observer<Section> {
        // Repeats of the current selection need no reordering or scrolling.
        if (selectedSection == it) {
            return@Observer
        }

        ignoreAdapterPageSelectedCallbacks = true
        selectedSection = it
        val currentSections =
            appStateManager.favourites.value?.map { favourite -> favourite.section } ?: emptyList()
        ensureCorrectSectionListAndPositionSelected(currentSections)
        ignoreAdapterPageSelectedCallbacks = false
        markCurrentFragmentAsSelected()
    }

    /**
     * If the selected section is not a favourite, it takes the place of the first favourite whose
     * serviceName appears in its parenthood, trying parenthood entries in order. For example, with
     * favourites [A, B, C] and B's serviceName in the selected section's parenthood, the result is
     * [A, selected, C]. The input list is never changed; with no match the selected section is added at
     * the end.
     */
    private fun getCorrectSectionList(currentSections: List<Section>): List<Section> {
        val selectedSection = selectedSection ?: return currentSections

        //If the selected section is already in the list, great, move on
        if (currentSections.indexOf(selectedSection) > -1) {
            return currentSections
        }

        //Resolve the parenthood section, we will replace the current favourite with the selected
        //section if we find it in this list.
        val parenthoodSections = selectedSection.parenthood ?: return currentSections + selectedSection

        for (parentSectionServiceName in parenthoodSections) {
            for ((i, section) in currentSections.withIndex()) {
                if (section.serviceName == parentSectionServiceName) {
                    val mutableList = ArrayList(currentSections)
                    mutableList[i] = selectedSection
                    return mutableList
                }
            }
        }

        //A section with no favourite among its parents gets a page of its own at the end.
        return currentSections + selectedSection
    }

    /**
     * Moves to an adjacent page animate, and longer jumps do not. Going from page 2 to 3 scrolls,
     * while going from 2 to 5 jumps straight there.
     */
    private fun setCurrentItem(index: Int) {
        if (viewpager.currentItem != index) {
            val pageOffset = index - viewpager.currentItem

            //Smooth scroll the viewpager only if we're going across 1 page.
            val smooth_scroll = pageOffset == 1 || pageOffset == -1
            viewpager.setCurrentItem(index, smooth_scroll)
        }
    }

    private fun ensureCorrectSectionListAndPositionSelected(currentSections: List<Section>) {
        val validOrderedSections = getCorrectSectionList(currentSections)
        adapter.sections = validOrderedSections

        val selectedSection = selectedSection ?: return
        setCurrentItem(validOrderedSections.indexOf(selectedSection))
    }

    /**
     * FragmentPagerAdapter tags its fragments "android:switcher:<viewId>:<itemId>". Because itemId
     * here is the section's uniqueId, the tag follows the section rather than its position.
     */
    private fun getFragmentTag(): String = "android:switcher:${R.id.vpSectionsPager}:${adapter.getItemId(viewpager.currentItem)}"

    fun scrollCurrentFragmentToTop() {
        (childFragmentManager.findFragmentByTag(getFragmentTag()) as? AbstractArticleListFragment)?.scrollToTop()
    }

    fun isFragmentSelected(fragment: AbstractArticleListFragment): Boolean {
        val currentPage = viewpager.currentItem
        // A fragment whose section has left the list gets POSITION_NONE and so never counts as
        // selected.
        val newPage = adapter.getItemPosition(fragment)
        return currentPage == newPage
    }

    private fun markCurrentFragmentAsSelected() {
        (childFragmentManager.findFragmentByTag(getFragmentTag()) as? AbstractArticleListFragment)?.pageSelected()
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {}
        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
        }

        // Only swipes made by the user reach appStateManager; moves driven by the code are
        // suppressed by the flag.
        override fun onPageSelected(position: Int) {
            if (!ignoreAdapterPageSelectedCallbacks) {
                val section = adapter.getSection(position)
                appStateManager.setSelectedSection(section)
            }
        }
    }

    private class SectionFragmentPagerAdapter(
        val fragmentManager: FragmentManager,
        sections: List<Section> = emptyList()
    ) :
        FragmentPagerAdapter(fragmentManager) {

        fun getSection(position: Int): Section {
            return sections[position]
        }

        /**
         * Lists are compared by reference, so the pager refreshes only when the order or the
         * instances change.
         */
        var sections: List<Section> = emptyList()
            set(value) {
                if (!field.matchesSectionsList(value)) {
                    field = value
                    notifyDataSetChanged()
                }
            }

        /**
         * This runs after the property initializer, so the list passed to the constructor goes
         * through the setter.
         */
        init {
            this.sections = sections
        }

        //Compares both lists element by element by reference.
        private fun List<Section>.matchesSectionsList(sections: List<Section>): Boolean {
            if (size != sections.size) {
                return false
            }
            for ((i, section) in withIndex()) {
                if (sections[i] !== section) {
                    return false
                }
            }
            return true
        }

        override fun getCount(): Int = sections.size

        override fun getItemId(position: Int): Long {
            return sections.getOrNull(position)?.uniqueId ?: -1
        }

        /**
         * Returning POSITION_NONE makes the pager destroy the page of a section that is no longer
         * listed.
         */
        override fun getItemPosition(item: Any): Int {
            val fragment = item as AbstractArticleListFragment
            val currentIndex = sections.indexOf(fragment.section)
            return currentIndex.takeIf { it > -1 } ?: FragmentPagerAdapter.POSITION_NONE
        }

        override fun getItem(position: Int): Fragment {
            val section = getSection(position)
            // The "bookmarks/" service name gets its own fragment type.
            return if (section.serviceName != "bookmarks/") {
                ArticleListFragment.newInstance(
                    section
                )
            } else {
                BookmarksFragment.newInstance(section)
            }
        }

        private var currentTransaction: FragmentTransaction? = null
        /**
         * Fragments are removed here instead of being detached, so a destroyed page's fragment is
         * dropped from the manager.
         */
        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            //Fragments are removed through a single transaction that is committed in finishUpdate.
            if (currentTransaction == null) {
                currentTransaction = fragmentManager.beginTransaction()
            }
            currentTransaction?.remove(obj as Fragment)
        }

        /**
         * The base class commits its own transaction first. The guard stops a re-entrant call made
         * during the commit from committing the same transaction a second time.
         */
        override fun finishUpdate(container: ViewGroup) {
            super.finishUpdate(container)
            if (currentTransaction != null) {
                if (!executingFinishUpdate) {
                    try {
                        executingFinishUpdate = true
                        currentTransaction!!.commitNowAllowingStateLoss()
                    } finally {
                        executingFinishUpdate = false
                    }
                }
                currentTransaction = null
            }
        }

        private var executingFinishUpdate = false
    }
}
