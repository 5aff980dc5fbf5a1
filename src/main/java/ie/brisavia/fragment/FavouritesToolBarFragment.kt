/*
 * Shows the favourite sections in a RecyclerView and keeps the highlighted entry in step with
 * shared state in AppStateManager. Two observers push the favourites array into the adapter and
 * track the selected section. Both then call updateSelectedSection, which looks for a favourite
 * whose section matches the selection, highlights it and smooth-scrolls it to the centre. Tapping
 * an item only writes the new section back to AppStateManager, so the highlight follows the
 * observed state rather than the tap itself.
 */
package ie.brisavia.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import ie.independent.sundayworld.R
import ie.brisavia.WebBrowserActivity
import ie.brisavia.manager.AppStateManager
import ie.brisavia.model.generalconfig.Favourite
import ie.brisavia.model.generalconfig.Section

import java.util.Locale

class FavouritesToolBarFragment : BaseFragment() {

    companion object {
        @JvmField
        val TAG = FavouritesToolBarFragment::class.java.simpleName

        @JvmStatic
        fun newInstance() = FavouritesToolBarFragment()
    }

    /**
     * Assigned in onCreateView, which runs before onActivityCreated registers the observers, so
     * updateSelectedSection can use it when an observer fires.
     */
    private lateinit var recyclerViewFavourites: RecyclerView
    private var selectedSection: Section? = null
    private val favouritesAdapter = FavouritesAdapter()
    /**
     * Latest array from the favourites observer; updateSelectedSection searches it, and the
     * adapter counts and binds from it.
     */
    private var favourites: Array<Favourite> = emptyArray()

    private val appStateManager = AppStateManager.getInstance()

    /**
     * A new favourites list can move the matching index, so the selection is looked up again after
     * the adapter is refilled.
     */
    private val favouritesObserver = Observer<Array<Favourite>> {
        favourites = it
        favouritesAdapter.setFavourites(favourites)
        updateSelectedSection()
    }

    /**
     * Stored so that a later favourites update can still locate the current section.
     */
    private val selectedSectionObserver = Observer<Section> {
        selectedSection = it
        updateSelectedSection()
    }

    // ---------------------------- Fragment callbacks ----------------------------

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume for a
        // recreated view.
        appStateManager.favourites.observe(viewLifecycleOwner, favouritesObserver)
        appStateManager.selectedSection.observe(viewLifecycleOwner, selectedSectionObserver)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val mainContainer = inflater.inflate(R.layout.fragment_favourites_bar, container, false)
        initUIComponentReferences(mainContainer)
        return mainContainer
    }

    // ---------------------------- Fragment initialization ----------------------------

    private fun initUIComponentReferences(mainContainer: View) {
        recyclerViewFavourites = mainContainer.findViewById(R.id.recyclerView_favourites)
        recyclerViewFavourites.adapter = favouritesAdapter
    }

    // ---------------------------- RecyclerView Adapter  ----------------------------

    private inner class FavouritesAdapter : androidx.recyclerview.widget.RecyclerView.Adapter<FavouritesAdapter.FavouriteViewHolder>() {

        private val favouriteItems: ArrayList<Favourite> = ArrayList()
        /**
         * Starts at 0, so the first item is highlighted until updateSelectedSection finds a match.
         */
        private var selectedFavourite: Int = 0

        fun setFavourites(favourites: Array<Favourite>) {
            favouriteItems.clear()
            favouriteItems.addAll(favourites)
            notifyDataSetChanged()
        }

        /**
         * Redraws every row because both the old and the new highlighted rows must be rebound.
         */
        fun setSelectedFavourite(index: Int) {
            this.selectedFavourite = index
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavouriteViewHolder {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.layout_favourites_bar_item, parent, false)

            return FavouriteViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return favourites.count()
        }

        @SuppressLint("DefaultLocale")
        override fun onBindViewHolder(holder: FavouriteViewHolder, position: Int) {
            val favourite = favourites[position]

            // Names are shown in upper case using the device's default locale.
            holder.tvSectionName.text = favourite.categoryName.uppercase(Locale.getDefault())

            // The selected row takes the favourite's own colour and shows the indicator; every
            // other row uses grey_6 and hides the indicator.
            if (selectedFavourite == position) {
                updateViewHolderColors(holder, favourite.color)
                holder.tvSectionSelectedIndicator.visibility = View.VISIBLE
            } else {
                updateViewHolderColors(holder, ContextCompat.getColor(requireContext(), R.color.grey_6))
                holder.tvSectionSelectedIndicator.visibility = View.GONE
            }

            // Does not change selectedFavourite directly; the highlight moves only when
            // updateSelectedSection runs again from the selectedSection observer.
            holder.parent.setOnClickListener { appStateManager.setSelectedSection(favourite.section) }
        }

        private fun updateViewHolderColors(holder: FavouriteViewHolder, color: Int) {
            // Masking uiMode isolates the night bits; in night mode both text and indicator are
            // white, whatever colour was passed.
            val uiMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (uiMode == Configuration.UI_MODE_NIGHT_YES) {
                holder.tvSectionName.setTextColor(Color.WHITE)
                holder.tvSectionSelectedIndicator.setBackgroundColor(Color.WHITE)
            } else {
                holder.tvSectionName.setTextColor(color)
                holder.tvSectionSelectedIndicator.setBackgroundColor(color)
            }
        }

        private inner class FavouriteViewHolder(val parent: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(parent) {
            val tvSectionName: TextView = parent.findViewById(R.id.textView_sectionName)
            val tvSectionSelectedIndicator: View = parent.findViewById<View>(R.id.vSectionSelectedIndicator)
        }
    }

    // ---------------------------- Utils  ----------------------------

    private fun openSectionInInternalWebBrowser(favourite: Favourite, context: Context) {
        // Open favourite content in the internal web browser
        val mobileWebViewIntent = Intent(context.applicationContext, WebBrowserActivity::class.java)
        mobileWebViewIntent.putExtra("url", favourite.id)
        requireActivity().startActivity(mobileWebViewIntent)
    }

    /**
     * Goes through the section's parenthood names in order and checks each favourite's section
     * serviceName against them; the first pair that matches wins.
     */
    private fun updateSelectedSection() {
        val selectedSectionName = selectedSection?.parenthood

        selectedSectionName?.forEach { sectionName ->
            favourites.forEachIndexed { index, favourite ->
                if (favourite.section.serviceName == sectionName) {
                    favouritesAdapter.setSelectedFavourite(index)

                    // Scroll to item in the center
                    recyclerViewFavourites.layoutManager?.let {
                        // Created fresh for each scroll because a smooth scroller targets a single
                        // position.
                        val smoothScroller = CenterSmoothScroller(recyclerViewFavourites.context)
                        smoothScroller.targetPosition = index
                        it.startSmoothScroll(smoothScroller)
                        // Returns from updateSelectedSection itself, not just the lambda, so later
                        // names and favourites are not checked. If there is no layout manager, the
                        // loop keeps going and a later match can replace the highlight.
                        return
                    }
                }
            }
        }
    }

    override fun getLocalTag() = TAG

    // Small class that extends the RecyclerView SmoothScroller to fit the item in the middle of the view
    class CenterSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            // Difference between the box centre and the view centre, so the item ends up centred.
            // Example: box 0..1000 and view 100..200 give 0 + 500 - (100 + 50) = 350.
            return boxStart + (boxEnd - boxStart) / 2 - (viewStart + (viewEnd - viewStart) / 2)
        }
    }
}
