/*
 * Base fragment that connects a StandardToolbar around the view with id toolbar; its back button
 * calls the activity's onBackPressed, and its title shows the activity title.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import ie.independent.sundayworld.R
import ie.brisavia.widget.StandardToolbar

open class FragmentWithToolbar : Fragment() {

    lateinit var toolbar: StandardToolbar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Subclass layouts must contain a view with id toolbar.
        toolbar = StandardToolbar(view.findViewById(R.id.toolbar))

        toolbar.setBackClickListener {
            activity?.onBackPressed()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Relies on onViewCreated having already set the lateinit toolbar.
        toolbar.titleView.text = activity?.title
    }
}
