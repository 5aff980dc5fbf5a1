package ie.brisavia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import ie.brisavia.manager.config.ConfigFetcher;
import stubserver.StubServer;

/**
 * The host's part, as a device would play it: the stand-in servers on 127.0.0.1 with the app's config URL setting
 * pointed at them, the launcher activity resolved from the manifest, the main looper run while the app works, the
 * activities it starts brought up, and what the screen shows read back.
 */
public class AppHost {
    public final StubServer server;
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    /**
     * Hosts the app on a stand-in server that is already running, with the config URL setting pointing at it. The
     * app's process starts (Application.onCreate fetches the config) before a test method runs, so tests start the
     * server in @BeforeClass with {@link #startServer()}.
     */
    public AppHost(StubServer server) {
        this.server = server;
    }

    /** Starts the stand-in servers and points the app's config URL setting at them. */
    public static StubServer startServer() throws IOException {
        StubServer server = new StubServer(new File("stubs/data"), 0);
        server.start();
        System.setProperty(ConfigFetcher.CONFIG_URL_PROPERTY, server.configUrl());
        System.setProperty("sharedsdk.glitr.url", server.base() + "glitr");
        System.setProperty("sharedsdk.altetra.segment.url", server.base() + "altetra/profile/user/segment");
        return server;
    }

    public static void stopServer(StubServer server) {
        server.stop();
        System.clearProperty(ConfigFetcher.CONFIG_URL_PROPERTY);
        System.clearProperty("sharedsdk.glitr.url");
        System.clearProperty("sharedsdk.altetra.segment.url");
    }

    /**
     * Creates the content providers the manifest declares, as the system does when the app's process starts
     * (Robolectric creates them only when first queried).
     */
    @SuppressWarnings("unchecked")
    public void startProviders() throws Exception {
        android.content.pm.PackageInfo info = RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PROVIDERS);
        for (android.content.pm.ProviderInfo provider : info.providers) {
            Robolectric.setupContentProvider((Class<? extends android.content.ContentProvider>) Class.forName(provider.name),
                    provider.authority);
        }
    }

    /** Starts the activity the manifest declares for MAIN/LAUNCHER, resolved through the package manager. */
    public Activity launch() throws Exception {
        startProviders();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no launcher activity in the manifest");
        }
        main.setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
        return start(main);
    }

    /** Brings up the activity an intent names, as the system would after startActivity. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Runs the main looper until the condition holds (or the time is up), while network threads answer. */
    public boolean idleUntil(BooleanSupplier condition, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            followStartedActivities();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until what the screen shows has not changed for a second (or the time is up). */
    public String idleUntilSettled(long millis) throws InterruptedException {
        String[] last = {""};
        long[] since = {System.currentTimeMillis()};
        idleUntil(() -> {
            String now = screen();
            if (!now.equals(last[0])) {
                last[0] = now;
                since[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - since[0] > 1000;
        }, millis);
        return last[0];
    }

    /** Runs the main looper for a while, so that what is in flight lands. */
    public void idleFor(long millis) throws InterruptedException {
        idleUntil(() -> false, millis);
    }

    /** The activity on top: the last started that has not finished. */
    public Activity top() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity activity = started.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
        }
        return null;
    }

    /** Pauses the activity below the one started next, as the system does, and brings the new one up. */
    private void followStartedActivities() throws InterruptedException {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(started)) {
            Intent next = shadowOf(controller.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    Class.forName(next.getComponent().getClassName());
                } catch (ClassNotFoundException e) {
                    continue;
                }
                if (!controller.get().isFinishing()) {
                    controller.pause().stop();
                }
                try {
                    start(next);
                } catch (ClassNotFoundException ignored) {
                    // checked above
                }
            }
        }
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
    }

    /** The visible texts of the top activity (its views and fragments) and of the dialogs shown over it. */
    public List<String> screenTexts() {
        List<String> texts = new ArrayList<>();
        Activity activity = top();
        if (activity != null) {
            collect(activity.getWindow().getDecorView(), texts, true);
        }
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts, false);
            }
        }
        return texts;
    }

    /** What a person would read on the screen: the top activity's name, then its texts one a line. */
    public String screen() {
        Activity activity = top();
        StringBuilder out = new StringBuilder("[" + (activity == null ? "no activity" : activity.getClass().getSimpleName()) + "]\n");
        for (String text : screenTexts()) {
            out.append(text).append('\n');
        }
        return out.toString();
    }

    /** onScreen: skip views laid out off the screen (a pager's neighbouring pages); a dialog's window is not laid out. */
    private static void collect(View view, List<String> texts, boolean onScreen) {
        if (!view.isShown() || (onScreen && !view.getGlobalVisibleRect(new android.graphics.Rect()))) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts, onScreen);
            }
        }
    }

    /**
     * Hands an intent to its activity as the system does: an activity already on top that is singleTop (in the
     * manifest or by the intent's flag) gets it through onNewIntent; otherwise a new one starts.
     */
    public Activity deliver(Intent intent) throws Exception {
        Activity top = top();
        if (top != null && top.getClass().getName().equals(intent.getComponent().getClassName())
                && (((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) || RuntimeEnvironment.getApplication()
                .getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode
                == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TOP)) {
            for (ActivityController<? extends Activity> controller : started) {
                if (controller.get() == top) {
                    controller.newIntent(intent);
                }
            }
            return top;
        }
        return start(intent);
    }

    /**
     * Presses back on the top activity; when that finishes it, the activity below comes back as the system brings it
     * back: restarted, given the result if it asked for one (onActivityResult), then resumed.
     */
    public void back() throws InterruptedException {
        ActivityController<? extends Activity> top = null;
        ActivityController<? extends Activity> below = null;
        for (ActivityController<? extends Activity> controller : started) {
            if (!controller.get().isFinishing() && !controller.get().isDestroyed()) {
                below = top;
                top = controller;
            }
        }
        top.get().onBackPressed();
        idleFor(100);
        if (top.get().isFinishing() && below != null) {
            below.restart();
            try {
                shadowOf(below.get()).receiveResult(top.get().getIntent(), shadowOf(top.get()).getResultCode(),
                        shadowOf(top.get()).getResultIntent());
            } catch (RuntimeException notAskedForResult) {
                // started without startActivityForResult: no result to hand back
            }
            below.resume();
        }
    }

    /** Turns the device: the top activity, which does not handle the change itself, is destroyed and made again. */
    public void rotate() {
        Activity top = top();
        for (ActivityController<? extends Activity> controller : started) {
            if (controller.get() == top) {
                controller.recreate();
            }
        }
    }

    /** The views of a type under a view (the view itself included), in drawing order, added to out. */
    public static <T extends View> List<T> find(View view, Class<T> type, List<T> out) {
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
        return out;
    }
}
