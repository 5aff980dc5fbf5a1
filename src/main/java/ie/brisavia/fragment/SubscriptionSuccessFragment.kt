package ie.brisavia.fragment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import ie.independent.sundayworld.R
import ie.brisavia.registration.GigyaManager
import ie.brisavia.tracking.GigyaTracking

private const val URL_EXTRA = "url"
private const val MAYBE_LATER_EXTRA = "maybeLater"

/**
 * Fragment to display a success notification to a Gigya user on their successful subscription of SV Sunday World
 */
class SubscriptionSuccessFragment : Fragment() {

    private lateinit var trackingUrl: String
    private lateinit var maybeLaterMessage: String

    private lateinit var maybeLaterButton: TextView
    private lateinit var registerButton: AppCompatButton
    private lateinit var loginButton: AppCompatButton

    companion object {
        /**
         * Used by removeFragment as the transaction tag, so the fragment must be added with this
         * tag to be removable.
         */
        val TAG: String = "SubscriptionSuccessFragment"

        /**
         * Creates a new instance of SubscriptionSuccessFragment, ready to be used in a fragment transactions
         * @param trackingUrl the section url to be tracked when opening the articles
         * @param maybeLaterMessage a message that will be shown as a Toast if the user wants to remove the overlay
         * @return a new instance of SubscriptionSuccessFragment with its arguments set
         */
        fun newInstance(trackingUrl: String, maybeLaterMessage: String) =
                SubscriptionSuccessFragment().apply {
                    arguments = Bundle().apply {
                        putString(URL_EXTRA, trackingUrl)
                        putString(MAYBE_LATER_EXTRA, maybeLaterMessage)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both fields are assigned only when arguments exist. newInstance always sets them, and
        // the click handlers rely on that.
        arguments?.let { args ->
            trackingUrl = args.getString(URL_EXTRA) ?: ""
            // A missing message becomes empty, which suppresses the toast in maybeLaterClick.
            maybeLaterMessage = args.getString(MAYBE_LATER_EXTRA) ?: ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
            // attachToRoot is false because the fragment manager attaches the returned view
            // itself.
            return inflater.inflate(R.layout.fragment_subscription_success_overlay, container, false).apply {

                maybeLaterButton = findViewById(R.id.tv_maybe_later)
                registerButton = findViewById(R.id.btn_gigya_register)
                loginButton = findViewById(R.id.btn_gigya_login)

                configureViews()
        }
    }

    /**
     * Adds listeners to the required views
     */
    private fun configureViews() {
        maybeLaterButton.setOnClickListener { maybeLaterClick(it) }
        loginButton.setOnClickListener { loginClick() }
        registerButton.setOnClickListener { registerClick() }
    }

    /**
     * Removes the fragment and shows a toast message
     */
    private fun maybeLaterClick(v: View) {
        removeFragment()
        GigyaTracking.trackRegistrationMaybeLaterFromPayWallThanks()
        // An empty message means no toast is shown, but the overlay is still removed.
        if (maybeLaterMessage.isNotEmpty()){
            Toast.makeText(v.context, maybeLaterMessage, Toast.LENGTH_LONG).apply {
                // Toast.view can be null for text toasts on recent Android versions, so centering
                // is applied only when the view exists.
                view?.findViewById<View>(android.R.id.message)?.let { if (it is TextView) it.gravity = Gravity.CENTER }
                show()
            }

        }
    }

    /**
     * Removes the fragment and shows the login dialog
     */
    private fun loginClick() {
        removeFragment()
        GigyaTracking.trackLoginStartFromPayWallThanks()
        GigyaManager.getInstance().showLoginDialog(trackingUrl)
    }

    /**
     * Removes the fragment and shows the registration dialog
     */
    private fun registerClick() {
        removeFragment()
        GigyaTracking.trackRegistrationStartFromPayWallThanks()
        GigyaManager.getInstance().showRegistrationDialog(trackingUrl)
    }

    /**
     * Finds the fragment from the support fragment manager and removes
     */
    private fun removeFragment() {
        // The lookup goes by TAG rather than by this instance. If no fragment carries TAG, nothing
        // is removed and the click still tracks and opens its dialog.
        val fragmentManager = this@SubscriptionSuccessFragment.activity?.supportFragmentManager ?: return
        val currentFragment = fragmentManager.findFragmentByTag(TAG) ?: return
        // Allowing state loss lets a click that arrives after the state is saved still dismiss the
        // overlay. The removal may then be lost when the activity is recreated.
        fragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.slide_in_left,
                R.anim.slide_out_right,
                R.anim.slide_in_left,
                R.anim.slide_out_right
            )
            .remove(currentFragment)
            .commitAllowingStateLoss()
    }
}
