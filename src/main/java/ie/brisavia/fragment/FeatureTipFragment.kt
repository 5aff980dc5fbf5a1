/*
 * One page of feature tips: an icon, a title, a description and an image. newInstance packs these
 * into the arguments Bundle, onCreate reads them back into fields, and onCreateView binds them to
 * views. Because the values live in the arguments, they are restored when the system recreates the
 * fragment.
 */
package ie.brisavia.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment

import ie.independent.sundayworld.R

class FeatureTipFragment : Fragment() {

    var iconRedId: Int = 0
    lateinit var title: String
    lateinit var description: String
    var imageResId: Int = 0

    /**
     * The keys are instance properties, so newInstance builds the fragment first and then reads
     * the keys from it.
     */
    val KEY_ICON = "icon"
    val KEY_TITLE = "title"
    val KEY_DESCRIPTION = "description"
    val KEY_IMAGE = "image"

    companion object {
        @JvmStatic
        fun newInstance(iconResId: Int,
                        title: String,
                        description: String,
                        imageResId: Int): FeatureTipFragment {

            val fragment = FeatureTipFragment()

            val args = Bundle()
            args.putInt(fragment.KEY_ICON, iconResId)
            args.putString(fragment.KEY_TITLE, title)
            args.putString(fragment.KEY_DESCRIPTION, description)
            args.putInt(fragment.KEY_IMAGE, imageResId)
            fragment.arguments = args

            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without newInstance.
        requireArguments().let {
            iconRedId = it.getInt(KEY_ICON)
            // A missing string becomes empty, so the lateinit fields are always set before
            // onCreateView reads them.
            title = it.getString(KEY_TITLE) ?: ""
            description = it.getString(KEY_DESCRIPTION) ?: ""
            imageResId = it.getInt(KEY_IMAGE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_feature_tip, container, false)
        // A missing int argument reads as 0, which is passed straight to setImageResource.
        view.findViewById<ImageView>(R.id.ivFeatureTipsIcon).setImageResource(iconRedId)
        view.findViewById<TextView>(R.id.tvFeatureTipTitle).setText(title)
        view.findViewById<TextView>(R.id.tvFeatureTipDescription).setText(description)
        view.findViewById<ImageView>(R.id.ivFeatureTip).setImageResource(imageResId)
        return view
    }
}
