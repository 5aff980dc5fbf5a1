/*
 * Checks the side menu's "Get in touch" entry under Robolectric, with one local server per class.
 * The single test first leaves the mail app unregistered, so the entry's compose intent fails and
 * the app's message appears. It then registers a compose activity that accepts plain-text sends
 * and inspects the intent the same tap starts. That intent's subject, recipient and body are
 * checked, and the body must carry device, Android, language, app version and network details. The
 * menu row is found through WebBrowserTest.menuEntry.
 */
package ie.brisavia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Get in touch: the side menu's entry composes the feedback email in the mail app, or says there is none. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class GetInTouchTest {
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
    public void menuEntryComposesTheFeedbackEmailWithTheDeviceDetailsOrSaysThereIsNoMailApp() throws Exception {
        AppHost host = new AppHost(server);
        host.launch();
        assertTrue(host.screen(), host.idleUntil(() -> host.top() instanceof BrisaViaActivity
                && host.screenTexts().contains("Council approves new harbour walkway"), 30000));
        // A device without the mail app: starting its compose screen fails.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertTrue(WebBrowserTest.menuEntry(host, "Get in touch").performClick());
        assertTrue(host.screen(), host.idleUntil(() -> host.screenTexts().contains("No email app was found on this device."), 10000));

        // Registers a compose activity in the mail package with an ACTION_SEND, default-category,
        // text/plain filter, so the second tap's intent resolves.
        ComponentName compose = new ComponentName("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("text/plain");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(compose);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(compose, send);
        assertTrue(WebBrowserTest.menuEntry(host, "Get in touch").performClick());
        // peekNextStartedActivity reads the started intent without removing it from the queue.
        Intent email = shadowOf(host.top()).peekNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("com.google.android.gm", email.getPackage());
        assertEquals("App feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertArrayEquals(new String[]{"placeholder-feedback-address@example.invalid"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        // Only labels are checked for values that vary by device; the app version is matched
        // exactly, including its trailing newline.
        assertTrue(body, body.contains("Device: ") && body.contains("Android version: ") && body.contains("Language: ")
                && body.contains("App version: 6.32.1 (2820)\n") && body.contains("Network: "));
    }
}
