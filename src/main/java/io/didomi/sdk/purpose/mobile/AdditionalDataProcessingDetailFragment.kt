/*
 * Shows the details of one additional data processing in a bottom sheet. show() creates the
 * fragment and stores the DataProcessing in its arguments under "data_processing". onCreateView
 * reads that item back and sets it as the view model's selected item. It then fills the header,
 * name and both descriptions from the model's translated strings. The scroll view reference lasts
 * from onCreateView to onDestroyView. Each onResume registers the dismiss helper and scrolls to
 * the top, and onPause unregisters the helper.
 */
package io.didomi.sdk.purpose.mobile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.didomi.sdk.R
import io.didomi.sdk.core.injection.DidomiComponentProvider
import io.didomi.sdk.models.DataProcessing
import io.didomi.sdk.ui.PreferencesFragmentDismissHelper
import io.didomi.sdk.ui.UIProvider
import io.didomi.sdk.view.HeaderView
import javax.inject.Inject

internal class AdditionalDataProcessingDetailFragment : BottomSheetDialogFragment() {

    @Inject
    lateinit var model: DataProcessingDetailsViewModel

    @Inject
    lateinit var uiProvider: UIProvider

    private var scrollView: NestedScrollView? = null

    private val dismissHelper = PreferencesFragmentDismissHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs before onCreateView reads the lateinit model and uiProvider, which would
        // throw if read uninjected.
        DidomiComponentProvider.getComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = View.inflate(context, R.layout.fragment_additional_data_processing_detail, null)

        // If the argument is missing, the sheet dismisses itself and returns no view.
        val dataProcessing = arguments?.getParcelable<DataProcessing>("data_processing")
            ?: return dismiss().let { null }
        // The model's getters read selectedItem, so it must be set before name or either
        // description is read below.
        model.selectedItem = dataProcessing

        view.findViewById<HeaderView>(R.id.data_processing_header)
            .setup(model.logoResourceId, model.title) {
                dismiss()
            }

        view.findViewById<TextView>(R.id.data_processing_title).text = model.name

        view.findViewById<TextView>(R.id.data_processing_description).apply {
            text = model.description
            // An empty translation hides the view, so no blank gap is left.
            visibility = if (length() > 0) View.VISIBLE else View.GONE
        }

        view.findViewById<TextView>(R.id.data_processing_description_legal).apply {
            text = model.descriptionLegal
            visibility = if (length() > 0) View.VISIBLE else View.GONE
        }

        // Kept so onResume can reset the scroll position each time the sheet resumes.
        scrollView = view.findViewById(R.id.data_processing_scroll_view)

        return view
    }

    override fun onDestroyView() {
        // The reference is cleared so the destroyed view hierarchy is not held by the fragment.
        scrollView = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Stop registering for dismiss events
        dismissHelper.unregister()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Start registering for dismiss events
        dismissHelper.register(this, uiProvider)

        // Scroll to top
        scrollView?.scrollTo(0, 0)
    }

    override fun onStart() {
        super.onStart()

        // Setup bottom sheet behavior
        val view = dialog?.findViewById<View>(R.id.design_bottom_sheet) ?: return
        val behavior = BottomSheetBehavior.from(view)
        // Opened fully expanded and not hideable, so swiping down cannot hide it; dismissal goes
        // through the header callback or the dismiss helper.
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
        behavior.isHideable = false
        behavior.peekHeight = 5000
    }

    companion object {
        /**
         * Used as the fragment tag when the sheet is shown.
         */
        const val TAG = "io.didomi.dialog.ADDITIONAL_DATA_PROCESSING_DETAIL"

        /**
         * Builds a new instance on each call, carrying the item as a parcelable argument.
         */
        fun show(fragmentManager: FragmentManager, dataProcessing: DataProcessing) {
            AdditionalDataProcessingDetailFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("data_processing", dataProcessing)
                }
            }.show(fragmentManager, TAG)
        }
    }
}
