/*
 * Checks the notification permission prompt and the notifications settings screen on both sides of
 * the consent step. With app notifications off, launching the main screen must ask for
 * POST_NOTIFICATIONS, and a denial clears the stored flag that asks for it. Before push consent
 * the settings switch is disabled with an explanation; after the consent dialog's Agree is
 * clicked, the switch is enabled and each click flips the stored push preference and reaches the
 * push provider, seen in its log. The steps rely on order: the consent dialog from launch is still
 * found showing after the settings screen closes.
 */
package ie.brisavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ie.brisavia.notifications.xtremepush.XtremePush;
import ie.brisavia.util.Prefs;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** The notification permission asked once at the start, and Settings > Notifications, without and with push consent. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NotificationsSettingsTest {
    private static StubServer server;

    @BeforeClass
    public static void servers() throws Exception {
        server = AppHost.startServer();
    }

    @AfterClass
    public static void stopServers() {
        AppHost.stopServer(server);
    }

    @Test
    public void permissionIsAskedOnceAndTheSwitchWaitsForConsentThenTurnsPushOnAndOff() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Turned off before launch so the app sees notifications as disabled and makes the
        // permission request checked below.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        AppHost host = mainScreen();
        ShadowActivity.PermissionsRequest asked = shadowOf(host.top()).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // The request is answered by hand, since the shadow only records it; the denial must clear
        // the flag so the app does not ask again.
        host.top().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(Prefs.getShouldRequestNotificationsPermission(app));

        // No consent yet: the switch is off limits and says why.
        ((BrisaViaActivity) host.top()).openNotificationSettings();
        assertTrue(host.idleUntil(() -> host.top() instanceof NotificationsActivity, 10000));
        SwitchCompat toggle = host.top().findViewById(R.id.notificationsSwitch);
        assertFalse(toggle.isEnabled());
        assertTrue(host.screen(), host.screenTexts().contains("Notifications need your consent. Update your privacy choices to turn them on."));
        // Finishing returns to the main activity, where the launch's consent dialog is still
        // showing.
        host.top().finish();

        // Agreeing in the consent notice gives push consent; the switch then turns both providers on and off.
        assertTrue(host.idleUntil(() -> host.top() instanceof BrisaViaActivity, 10000));
        // Only dialogs still showing are searched; anyMatch stops at the first one whose Agree
        // view takes the click.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && click(d.getWindow().getDecorView(), "Agree")));
        assertTrue(host.idleUntil(() -> XtremePush.getInstance().getConsent(), 10000));
        ((BrisaViaActivity) host.top()).openNotificationSettings();
        assertTrue(host.idleUntil(() -> host.top() instanceof NotificationsActivity, 10000));
        SwitchCompat enabled = host.top().findViewById(R.id.notificationsSwitch);
        assertTrue(host.screen(), enabled.isEnabled());
        // The starting state is read rather than assumed, so the two clicks check a flip and a
        // flip back from either state.
        boolean was = enabled.isChecked();
        enabled.performClick();
        assertTrue(Prefs.userWantsToReceivePushNotifications(app) != was);
        enabled.performClick();
        assertTrue(Prefs.userWantsToReceivePushNotifications(app) == was);
        // The log line carries the value after the first click: was false gives
        // setNotificationsEnabled: true; startsWith allows text after it.
        assertTrue(ShadowLog.getLogsForTag("AirshipNotifications").stream().anyMatch(l -> l.msg.startsWith("setNotificationsEnabled: " + !was)));
    }

    /**
     * Launches the app and waits up to 30000 ms for the main activity with the consent notice's
     * Agree text on screen.
     */
    private AppHost mainScreen() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Agree"), 30000));
        return host;
    }

    /**
     * Depth-first search for the first TextView whose text equals the given text and that takes
     * the click. performClick returns false for a view without a click listener, so such a label
     * does not end the search; the result is false if nothing in the tree matched and clicked.
     */
    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
