/*
 * Supplies a list row showing a subsection title. The builder inflates the header layout into a
 * SubsectionViewHolder, and each bind copies sectionTitleText from the model into that holder's
 * title view.
 */
package ie.brisavia.widget.listitemprovider

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import ie.independent.sundayworld.R
import ie.brisavia.model.generalconfig.provider.SubSectionHeaderProviderModel

class SubSectionHeaderProvider(private val mHeaderProviderModel: SubSectionHeaderProviderModel) : ListItemProvider<SubSectionHeaderProvider.SubsectionViewHolder>() {

    internal override fun getViewType(): ViewType {
        return ViewType.VIEW_TYPE_SUBSECTION
    }

    /**
     * A null holder is accepted, and then nothing is bound.
     */
    override fun updateViewHolder(viewHolder: SubsectionViewHolder?, position: Int) {
        viewHolder?.let {
            with(mHeaderProviderModel){
                viewHolder.mTvTitle.text = sectionTitleText
            }
        }
    }

    override fun getViewHolderBuilder(): ViewHolderBuilder<SubsectionViewHolder>? {
        return ViewHolderBuilder<SubsectionViewHolder> { inflater, parent ->
            val view = inflater.inflate(R.layout.layout_article_list_sub_section_header_item_sw,
                    parent, false)
            SubsectionViewHolder(view)
        }
    }

    class SubsectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once when the holder is created, so each bind only sets text.
         */
        internal val mTvTitle: TextView = itemView.findViewById(R.id.textview_sub_section_title)

    }
}
