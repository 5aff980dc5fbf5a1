/*
 * Wires the main screen's toolbar controls. The toggle icon opens or closes the drawer, and the
 * logo asks the bridge to scroll the main content to the top. The subscribe button records a
 * tracking event and then asks the bridge to show the subscriptions overlay. All views are looked
 * up by ID at construction, so the toolbar must already contain them; a missing ID fails the
 * non-null assignment. The visibility setters use GONE, so hidden items take up no toolbar space.
 */
package ie.brisavia.widget

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import ie.independent.sundayworld.R
import ie.brisavia.abstractactivity.TrackingActivity
import ie.brisavia.interfaze.Bridge

class MainToolbar(
        private val toolbar: Toolbar,
        private val drawerLayout: DrawerLayout,
        private val drawerView: ViewGroup,
        private val bridge: Bridge,
        private val trackingActivity: TrackingActivity
) {

    private var imageViewMenuToggle: ImageView = toolbar.findViewById(R.id.ivDrawerToggle)
    private var imageViewLogo: ImageView = toolbar.findViewById(R.id.ivLogo)
    private var subscribeButton: Button = toolbar.findViewById(R.id.btnSubscribe)
    private var notificationDot: ImageView = toolbar.findViewById(R.id.ivNotificationDot)

    init {
        imageViewMenuToggle.setOnClickListener {
            toggleMenu()
        }
        imageViewLogo.setOnClickListener {
            bridge.scrollMainContentToTop()
        }
        subscribeButton.setOnClickListener {
            trackingActivity.trackShowSubscribeScreenFromTopBar()
            bridge.showSubscriptionsOverlay(null, null)
        }
    }

    /**
     * Public so other callers can flip the same drawer; it checks the drawer's current state, so
     * repeated calls alternate between open and closed.
     */
    fun toggleMenu() {
        if (!drawerLayout.isDrawerOpen(drawerView)) {
            drawerLayout.openDrawer(drawerView)
        } else {
            drawerLayout.closeDrawer(drawerView)
        }
    }

    fun setSubscribeButtonVisible(visible: Boolean) {
        subscribeButton.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setNotificationDotVisible(visible: Boolean) {
        notificationDot.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun hide() {
        toolbar.visibility = View.GONE
    }

    fun show() {
        toolbar.visibility = View.VISIBLE
    }
}
