/*
 * Shows a bottom sheet listing the user's consent details taken from an injected
 * UserInfoViewModel, with a button that copies that text to the clipboard. onCreate must inject
 * the model before onCreateView reads its values. onCreateView keeps the "copied" label and icon
 * so the copy action can swap them, and a Timer swaps them back after DELAY_REVERT milliseconds on
 * the UI thread. onDestroyView drops those view references and cancels the timer, and onStart
 * forces the sheet open and not hideable.
 */
package io.didomi.sdk.userinfo.mobile

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.VisibleForTesting
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.didomi.sdk.R
import io.didomi.sdk.common.extension.fadeIn
import io.didomi.sdk.common.extension.fadeOut
import io.didomi.sdk.core.injection.DidomiComponentProvider
import io.didomi.sdk.view.HeaderView
import java.util.Timer
import java.util.TimerTask
import javax.inject.Inject

class UserInfoFragment : BottomSheetDialogFragment() {

    private var copiedText: TextView? = null
    private var copiedImage: ImageView? = null
    /**
     * Holds only the latest timer; each copy cancels the previous one, so the feedback reverts
     * 2000 ms after the last tap rather than the first.
     */
    private var revertTimer: Timer? = null

    @Inject
    lateinit var model: UserInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run here, before onCreateView reads the lateinit model; reading it earlier throws
        // UninitializedPropertyAccessException.
        DidomiComponentProvider.getComponent().inject(this)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        //TODO use inflater
        @SuppressLint("InflateParams") val view = View.inflate(context, R.layout.fragment_user_info, null)

        view.findViewById<HeaderView>(R.id.user_info_header)
                .setup(model.logoResourceId, model.title, ::dismiss)

        view.findViewById<TextView>(R.id.user_info_title).text = model.contentTitle

        view.findViewById<TextView>(R.id.user_info_content_text).text = model.contentText
        view.findViewById<Button>(R.id.user_info_content_button).setOnClickListener {
            copyContentToClipboard()
        }

        copiedImage = view.findViewById(R.id.user_info_copied_image)
        // INVISIBLE rather than GONE keeps the label's space in the layout while it is hidden
        // until the first copy.
        copiedText = view.findViewById<TextView>(R.id.user_info_copied_text)?.apply {
            text = model.copiedLabel
            visibility = View.INVISIBLE
        }

        return view
    }

    override fun onDestroyView() {
        copiedText = null
        copiedImage = null
        revertTimer?.cancel()
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // If the dialog has no bottom sheet view, the behavior setup is skipped entirely.
            val dialog = it.findViewById<View>(R.id.design_bottom_sheet) ?: return
            BottomSheetBehavior.from(dialog).apply {
                state = BottomSheetBehavior.STATE_EXPANDED
                isHideable = false
                peekHeight = 5000 //TODO hack to expand to the bottom
            }
        }
    }

    private fun copyContentToClipboard() {
        // Show the "copied" text and hide the copy icon
        copiedImage?.fadeOut(50)
        copiedText?.fadeIn(50)

        // Copy the content to clipboard
        ContextCompat.getSystemService(requireContext(), ClipboardManager::class.java)?.let {
            it.setPrimaryClip(ClipData.newPlainText(model.contentTitle, model.contentText))
        }

        // Schedule a timer to revert the copied feedback
        revertTimer?.cancel()
        // Timer runs its TimerTask on a background thread, which is why onRevertCopiedFeedback
        // hops back to the UI thread before touching views.
        revertTimer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    onRevertCopiedFeedback()
                }
            }, DELAY_REVERT)
        }
    }

    private fun onRevertCopiedFeedback() {
        // Views may only be changed on the main thread; the null-safe calls do nothing once
        // onDestroyView has cleared the references.
        requireActivity().runOnUiThread {
            copiedText?.fadeOut(50, View.INVISIBLE)
            copiedImage?.fadeIn(50)
        }
    }

    companion object {
        /**
         * Tag under which the FragmentManager records the sheet, so it can be looked up again with
         * findFragmentByTag.
         */
        const val TAG = "io.didomi.dialog.USER_INFO"

        @VisibleForTesting
        const val DELAY_REVERT: Long = 2000

        @JvmStatic
        fun show(fragmentManager: FragmentManager) {
            UserInfoFragment().apply {
            }.show(fragmentManager, TAG)
        }
    }
}
