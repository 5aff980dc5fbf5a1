/*
 * Wraps a toolbar and finds its back-and-title container and its title text by id.
 * setBackClickListener makes the whole container, including the title, call the given callback
 * with the clicked view.
 */
package ie.brisavia.widget

import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import ie.independent.sundayworld.R

class StandardToolbar(val toolbar: Toolbar) {
    var backAndTitleParent: View = toolbar.findViewById(R.id.ll_single_article_back)
    var titleView: TextView = toolbar.findViewById(R.id.tv_single_article_title)

    fun setBackClickListener(listener: (View) -> Unit) {
        backAndTitleParent.setOnClickListener { listener.invoke(it) }
    }
}
