/*
 * Shows a popup that can only be closed from its own buttons, not by tapping outside it. One
 * button just dismisses it; the other opens the address that the discover-more use case builds
 * from the current app sections config in a custom tab, then dismisses the popup.
 */
package ie.brisavia.fragment

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.galverex.fhjjjn7In7fqJG2LHTv3LVLanX.databinding.LayoutSubscriberOnboardingPopupBinding
import ie.brisavia.manager.AppStateManager
import ie.brisavia.usecase.UserClickedDiscoverMoreOnBoardingUseCase
import ie.brisavia.util.ExternalBrowserUtils

class SubscriberOnBoardingDialogFragment: DialogFragment(){

    companion object {
        const val TAG = "SubscriberOnBoardingFrag"
    }

    private lateinit var binding: LayoutSubscriberOnboardingPopupBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Clears the window's default background so only the inflated layout is drawn.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCanceledOnTouchOutside(false)

        binding = LayoutSubscriberOnboardingPopupBinding.inflate(inflater, container, false)

        binding.btnOnBoardingDismiss.setOnClickListener {
            dialog?.dismiss()
        }
        binding.btnOnBoardingDiscoverMore.setOnClickListener {
            // The sections config is read when the button is clicked, not when the view is
            // created.
            ExternalBrowserUtils.openWithCustomTabs(
                it.context,
                UserClickedDiscoverMoreOnBoardingUseCase(AppStateManager.getInstance().appSectionsConfig.value).invoke(it.context)
            )
            dialog?.dismiss()
        }
        return binding.root
    }
}
