/*
 * A bottom sheet dialog lists purposes and purpose categories with consent switches, and lets the
 * user agree to all, disagree to all, or save a custom selection. The list adapter reports toggles
 * and detail taps through one callback object; each handler updates the injected view model first,
 * then refreshes the affected adapter rows, then recomputes the footer through updateButtonsState.
 * LiveData observers on the selected purpose and category redraw those rows whenever their states
 * change. Scroll events feed the model's reached-the-bottom flag, which keeps the footer buttons
 * disabled while the model still suggests scrolling. The model must be injected in onCreate before
 * onCreateDialog reads it.
 */
package io.didomi.sdk.purpose.mobile

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.didomi.sdk.Didomi
import io.didomi.sdk.Purpose
import io.didomi.sdk.R
import io.didomi.sdk.VendorsFragment
import io.didomi.sdk.common.extension.fadeOut
import io.didomi.sdk.core.injection.DidomiComponentProvider
import io.didomi.sdk.events.PreferencesClickViewVendorsEvent
import io.didomi.sdk.models.DataProcessing
import io.didomi.sdk.purpose.common.model.PurposeCategory
import io.didomi.sdk.purpose.mobile.adapter.PurposeAdapter
import io.didomi.sdk.purpose.mobile.model.PurposeDisplay
import io.didomi.sdk.ui.PreferencesFragmentDismissHelper
import io.didomi.sdk.view.HeaderView
import io.didomi.sdk.view.SaveView
import javax.inject.Inject

class PurposesFragment : BottomSheetDialogFragment() {

    companion object {
        /**
         * Tag under which show() adds this dialog to the fragment manager.
         */
        const val TAG: String = "io.didomi.dialog.PURPOSES"
        /**
         * Bundle key that onViewCreated reads to decide whether to open the vendors dialog right
         * away.
         */
        const val OPEN_VENDORS = "OPEN_VENDORS"

        @JvmStatic
        fun show(fragmentManager: FragmentManager, shouldOpenVendors: Boolean): PurposesFragment {
            val purposesFragment = PurposesFragment()
            val bundle = Bundle()
            bundle.putBoolean(OPEN_VENDORS, shouldOpenVendors)
            purposesFragment.arguments = bundle
            fragmentManager.beginTransaction().add(purposesFragment, TAG).commitAllowingStateLoss()
            return purposesFragment
        }
    }

    /**
     * Filled in onCreate; any access before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var model: PurposesViewModel

    /**
     * Registered only between onResume and onPause.
     */
    private val dismissHelper = PreferencesFragmentDismissHelper()

    /**
     * View references are set in onViewCreated and cleared in onDestroyView, so every use goes
     * through a safe call and becomes a no-op once the view is gone.
     */
    private var recyclerView: RecyclerView? = null
    private var agreeDisagreeContainer: View? = null
    private var agreeButton: Button? = null
    private var disagreeButton: Button? = null
    private var saveView: SaveView? = null
    private var scrollIndicatorText: TextView? = null

    /**
     * The same instance is handed both to the display list builder and to the adapter.
     */
    private val purposeCallback = object : PurposeAdapter.PurposeCallback {

        // The model applies the bulk state to every purpose, then the adapter gets a freshly built
        // display list instead of per-row updates.
        override fun handleBulkActionToggle(state: Int) {
            model.onBulkPurposesSwitchWasToggled(state)
            (recyclerView?.adapter as? PurposeAdapter)
                ?.update(model.updatePurposeDisplayList())
            updateButtonsState()
        }

        override fun handleItemToggle(type: PurposeDisplay.Type, id: String, state: Int) {
            // This lookup runs before the type check, so any purpose with this id becomes the
            // selected purpose even when the row is a category.
            model.getPurposeById(id)?.run {
                // We should update the current model before any callback
                model.setSelectedPurpose(this)

                // Update the purpose widgets and notify the model that the switch value changed
                if (type == PurposeDisplay.Type.Purpose) {
                    // The model changes first so that bulkActionSate, read on the next line,
                    // already reflects this toggle when the bulk switch is redrawn.
                    model.onPurposeSwitchToggled(this, state)

                    (recyclerView?.adapter as? PurposeAdapter)?.updatePurpose(id, state, model.bulkActionSate)
                }
            }

            // Update the category widgets
            if (type == PurposeDisplay.Type.Category) {
                // Category toggles go through the model, which owns the category state; the
                // adapter then redraws the row and the bulk switch from the model's values.
                model.getCategoryById(id)?.run {
                    // Update the model and notify the model that the switch value changed
                    model.onCategorySwitchToggled(this, state)

                    (recyclerView?.adapter as? PurposeAdapter)?.updateCategory(id, state, model.bulkActionSate)
                }
            }

            // Update buttons
            updateButtonsState()
        }

        // Shown on the activity's fragment manager, while the category and purpose detail dialogs
        // use parentFragmentManager.
        override fun showAdditionalDataProcessing(dataProcessing: DataProcessing) {
            AdditionalDataProcessingDetailFragment.show(requireActivity().supportFragmentManager, dataProcessing)
        }

        override fun showDetails(type: PurposeDisplay.Type, id: String) {
            when (type) {
                PurposeDisplay.Type.Category -> {
                    model.getCategoryById(id)?.run {
                        PurposeCategoryFragment.show(parentFragmentManager, this)
                    }
                }
                PurposeDisplay.Type.Purpose -> {
                    model.getPurposeById(id)?.run {
                        // The selected purpose and its initial switch states are set in the model
                        // before the detail dialog is shown.
                        model.setSelectedPurpose(this)
                        model.initializeSelectedPurposeStates(this)
                        PurposeDetailFragment.show(parentFragmentManager)
                    }
                }
                else -> {
                    // Any type other than Category or Purpose throws here, and nothing in this
                    // method catches it.
                    throw Throwable("Invalid type ($type)")
                }
            }
        }

        override fun showVendors() {
            // The click event is triggered before the dialog opens, even when showVendorsDialog
            // skips opening because one is already shown.
            model.triggerEvent(PreferencesClickViewVendorsEvent())
            showVendorsDialog()
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            // Only idle states are checked, so the flag is evaluated once per scroll gesture
            // rather than on every frame.
            if (model.shouldSuggestScrolling() && newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkScrolledToBottom()
            }
        }
    }

    private fun checkScrolledToBottom() {
        recyclerView?.run {
            // With 10 items the user counts as at the bottom only when position 9 is visible. With
            // no items, itemCount minus 1 is -1, which matches the NO_POSITION value returned when
            // nothing is visible, so an empty list counts as scrolled.
            val userScrolledToBottom = ((layoutManager as? LinearLayoutManager)
                ?.findLastVisibleItemPosition() == adapter?.itemCount?.minus(1))
            model.setHasScrolledToTheBottom(userScrolledToBottom)
            updateButtonsState()
        }
    }

    /**
     * Runs when the dialog is dismissed by back press or an outside tap, which is possible only
     * when the model allowed cancelling in onCreateDialog.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        model.onViewCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here because onCreateDialog, which runs after onCreate, already
        // reads the model.
        DidomiComponentProvider.getComponent().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(model.shouldBeCancelable)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root layout params from the XML are not applied
        // against the container.
        return View.inflate(context, R.layout.fragment_purposes, null)
    }

    /**
     * The model steps run in this order: consent state, shown notification, vendors, then
     * purposes. The display list built below depends on the purposes being prepared first.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Update consent state based on local storage
        model.updateConsentState()

        // Notify helper that the purpose view was shown
        model.onPurposeWasShown()

        // Load all enabled vendors
        model.loadEnabledVendors()

        // Prepare all purposes
        model.preparePurposesForPresentation(model.vendorRepository.requiredPurposes)

        // Set up header
        view.findViewById<HeaderView>(R.id.purposes_header).run {
            val logoResId = model.logoResourceId
            val title = model.title
            // Passing null tells the header there is no dismiss action.
            val onDismissHandler = if (model.shouldShowDismissButton())
                model::onDismissButtonClicked else null
            setup(logoResId, title, onDismissHandler)
        }

        // Set up category recycler view
        recyclerView = view.findViewById<RecyclerView>(R.id.purposes_view)?.apply {
            adapter = PurposeAdapter(
                model.createPurposeDisplayList(purposeCallback),
                purposeCallback
            )

            layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.VERTICAL, false)
            addOnScrollListener(scrollListener)
        }

        // Set up save view
        saveView = view.findViewById<SaveView>(R.id.save_view)?.apply {
            setDescriptionText(model.saveButtonDescriptionText)
            saveButton.run {
                background = model.highlightBackground
                text = model.saveButtonLabel
                setOnClickListener { saveClicked() }
                setTextColor(model.highlightTextColor)
            }
        }

        val bottomBarLogo = view.findViewById<ImageView>(R.id.logo_bottom_bar)
        val topBarLogo = saveView?.logoImage
        // INVISIBLE keeps the logo's space in the layout, so the bars keep their size when the
        // logo is hidden.
        if (model.shouldHideDidomiLogo(true)) {
            bottomBarLogo.visibility = View.INVISIBLE
            topBarLogo?.visibility = View.INVISIBLE
        } else {
            bottomBarLogo.visibility = View.VISIBLE
            topBarLogo?.visibility = View.VISIBLE
        }

        // Set up agree/disagree container
        agreeDisagreeContainer = view.findViewById(R.id.purposes_agree_disagree_container)

        // Set up agree button
        agreeButton = view.findViewById<Button>(R.id.button_agree)?.apply {
            text = model.agreeButtonLabel
            setOnClickListener { agreeAllClicked() }
            setTextColor(model.highlightTextColor)
            // Posted so the background is set after the current layout pass instead of during view
            // setup.
            post { setHighlightBackground(this) }
        }

        // Disagree button
        disagreeButton = view.findViewById<Button>(R.id.button_disagree)?.apply {
            text = model.disagreeButtonLabel
            setOnClickListener { disagreeAllClicked() }
            setTextColor(model.regularTextColor)
            post { setRegularBackground(this) }
        }

        // Scroll indicator
        scrollIndicatorText = view.findViewById<TextView>(R.id.scroll_indicator_text)?.apply {
            text = model.scrollIndicatorText
        }

        // Observe model live data
        model.selectedPurposeConsentState.observe(viewLifecycleOwner) {
            model.selectedPurpose.value?.let {
                updatePurposeRow(it)
            }
        }

        model.selectedPurposeLegIntState.observe(viewLifecycleOwner) {
            model.selectedPurpose.value?.let { purpose ->
                if (model.shouldHandleLegitimateInterestState(purpose)) {
                    updatePurposeRow(purpose)
                }
            }
        }

        model.selectedCategoryState.observe(viewLifecycleOwner) {
            model.selectedCategory.value?.run { updateCategoryRow(this) }
        }

        // Check if scrolling is needed
        view.post { checkScrolledToBottom() }

        // The null check keeps the vendors dialog from opening a second time when the fragment is
        // recreated from saved state.
        if (savedInstanceState == null && arguments?.getBoolean(OPEN_VENDORS, false) == true) {
            showVendorsDialog()
        }
    }

    override fun onStart() {
        super.onStart()

        // Expand the bottom sheet and prevent it from being hidden
        (dialog?.findViewById<View>(R.id.design_bottom_sheet)?.run { BottomSheetBehavior.from(this) })?.apply {
            isHideable = false
            peekHeight = 5000
            state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    override fun onDestroyView() {
        // Removed while viewLifecycleOwner is still valid, before super.onDestroyView ends the
        // view lifecycle.
        with(model) {
            selectedPurposeConsentState.removeObservers(viewLifecycleOwner)
            selectedPurposeLegIntState.removeObservers(viewLifecycleOwner)
            selectedCategoryState.removeObservers(viewLifecycleOwner)
        }

        // Clear all views
        saveView = null
        agreeDisagreeContainer = null
        agreeButton = null
        disagreeButton = null
        scrollIndicatorText = null

        // Clear recycler view
        recyclerView?.apply {
            adapter = null
            layoutManager = null
            removeOnScrollListener(scrollListener)
        }
        recyclerView = null

        super.onDestroyView()
    }

    override fun onPause() {
        dismissHelper.unregister()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        dismissHelper.register(this, model.uiProvider)
    }

    /**
     * There are three cases. If the model suggests scrolling, both buttons are disabled at half
     * opacity. If no purpose is defined, both buttons are enabled. Otherwise the agree/disagree
     * container is swapped for the save view, which is enabled only when enabled plus disabled
     * purposes equal the required ones.
     */
    private fun updateButtonsState() {
        updateScrollIndicator()

        when {
            model.shouldSuggestScrolling() -> {
                agreeButton?.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
                disagreeButton?.apply {
                    isEnabled = false
                    alpha = 0.5f
                }
                saveView?.visibility = View.GONE
                agreeDisagreeContainer?.visibility = View.VISIBLE
            }
            model.noPurposeIsDefined() -> {
                agreeButton?.apply {
                    isEnabled = true
                    alpha = 1f
                }
                disagreeButton?.apply {
                    isEnabled = true
                    alpha = 1f
                }
                saveView?.visibility = View.GONE
                agreeDisagreeContainer?.visibility = View.VISIBLE
            }
            else -> {
                agreeDisagreeContainer?.visibility = View.GONE
                saveView?.visibility = View.VISIBLE
                if (model.enabledPlusDisabledEqualRequired() && !model.shouldSuggestScrolling()) {
                    saveView?.enableSave()
                } else {
                    saveView?.disableSave()
                }
            }
        }
    }

    /**
     * The switch status is recomputed by the model rather than taken from the LiveData value.
     */
    private fun updatePurposeRow(purpose: Purpose) {
        (recyclerView?.adapter as? PurposeAdapter)
            ?.updatePurpose(purpose.id, model.getPurposeSwitchStatus(purpose), model.bulkActionSate)
        updateButtonsState()
    }

    private fun updateCategoryRow(category: PurposeCategory) {
        (recyclerView?.adapter as? PurposeAdapter)
            ?.updateCategory(category.id, model.getCategoryState(category), model.bulkActionSate)
        updateButtonsState()
    }

    private fun showVendorsDialog() {
        // Looks the vendors dialog up by its tag so that repeated clicks never stack a second
        // copy.
        if (parentFragmentManager.findFragmentByTag("io.didomi.dialog.VENDORS") == null) {
            VendorsFragment.show(parentFragmentManager)
        }
    }

    private fun saveClicked() {
        model.onSaveButtonClicked()
    }

    private fun agreeAllClicked() {
        model.onAgreeAllButtonClicked()
    }

    private fun disagreeAllClicked() {
        model.onDisagreeAllButtonClicked()
    }

    private fun setRegularBackground(button: Button) {
        button.background = model.regularBackground
    }

    private fun setHighlightBackground(button: Button) {
        with(model) {
            button.background = highlightBackground
        }
    }

    private fun updateScrollIndicator() {

        scrollIndicatorText?.run {
            // show or hide scrollIndicatorText depending on whether we are using it or not
            if (!Didomi.getInstance().shouldConsentBeCollected() || !model.disableButtonsUntilScroll) {
                visibility = View.GONE
                return
            }

            if (!model.shouldSuggestScrolling()) {
                // After the user reaches the bottom, the indicator fades out over 1000 ms instead
                // of disappearing at once.
                fadeOut(1000L)
            }
        }
    }
}
