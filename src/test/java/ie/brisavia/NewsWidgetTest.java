/*
 * Plays the widget host for the news widget: the shared update helper binds widget id 1 to the
 * provider, sends it the update broadcast, then builds the list's RemoteViewsService and reads
 * each row's title and fill-in intent. The test checks the rows against the widget feed, the
 * rescheduled update alarm, and that sending the list's click template with the first row's
 * fill-in opens that article. NewsWidgetRssTest calls the same helper, so its contract matters to
 * both classes: titles returned in row order, fill-ins appended to the caller's list in the same
 * order.
 */
package ie.brisavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import ie.brisavia.newswidget.NewsWidgetProvider;
import ie.brisavia.newswidget.NewsWidgetService;
import ie.brisavia.util.PushAndDeepLinkUtils;
import ie.independent.sundayworld.R;
import stubserver.StubServer;

/** The home-screen widget as the widget host runs it: update, the list from the widget feed, a row tapped. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewsWidgetTest {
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
    public void updateFillsTheListFromTheWidgetFeedSchedulesTheNextAndARowOpensItsArticle() throws Exception {
        AppHost host = new AppHost(server);
        host.startProviders();
        List<Intent> fillIns = new ArrayList<>();
        List<String> titles = update(host, fillIns);
        assertEquals(List.of("Council approves new harbour walkway", "Investigation: behind the hospital waiting lists",
                "Rents rise again in every county", "Storm clean-up continues across the coast",
                "All the weekend results in Sport"), titles);
        // The configured feed URL already carries maxArticles=5 and the widget adds initial=0 and
        // maxArticles=5 again, so the parameter appears twice in the logged request.
        assertTrue(server.requests.toString(), server.requests.contains("GET /feeds/news.json?maxArticles=5&initial=0&maxArticles=5"));

        Context app = RuntimeEnvironment.getApplication();
        // The shadow reports the earliest pending alarm, which must carry the provider's own
        // update action.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(NewsWidgetProvider.ACTION_UPDATE_WIDGET, shadowOf(next.operation).getSavedIntent().getAction());
        // The next update is due five minutes out, 5 * 60 * 1000 = 300000 ms after now, with up to
        // 60000 ms allowed either side for the time the update took.
        assertTrue(Math.abs(next.getTriggerAtMs() - System.currentTimeMillis() - 5 * 60 * 1000) < 60 * 1000);

        // The host sends the list's click template with the row's fill-in.
        PendingIntent template = PendingIntent.getActivity(app, 0, new Intent(app, DeepLinkActivity.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE);
        // FLAG_NO_CREATE above returns only a pending intent the app already registered for
        // DeepLinkActivity with request code 0, and null otherwise, so a missing template fails
        // here. Sending merges the row's fill-in into that template, as the host does for a tapped
        // row.
        template.send(app, 0, fillIns.get(0));
        // The shadow application only records the started activity; host.start launches it so the
        // article can render.
        host.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(host.screen(), host.idleUntil(() -> PushOpenTest.shownHtml(host).contains("<h1>Council approves new harbour walkway</h1>"), 30000));
        // openType is a static field, so it reflects the last open the app handled, here the
        // widget tap.
        assertEquals(PushAndDeepLinkUtils.OpenType.WIDGET, PushAndDeepLinkUtils.openType);
    }

    /** The widget host's part: an update broadcast for a bound widget, then the list's service asked for its rows. */
    static List<String> update(AppHost host, List<Intent> fillIns) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        AppWidgetManager widgets = AppWidgetManager.getInstance(app);
        ComponentName provider = new ComponentName(app, NewsWidgetProvider.class);
        // The shadow manager must know id 1 belongs to this provider, else getViewFor(1) has no
        // views to return.
        shadowOf(widgets).bindAppWidgetId(1, provider);
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{1}));
        // Runs queued main-looper work, including the broadcast, so the provider has pushed its
        // layout before it is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(widgets).getViewFor(1).findViewById(R.id.lvNewsWidgetList) != null);

        Intent bind = new Intent(app, NewsWidgetService.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 1);
        // The service is created as on a bind, and its factory is asked for with the same intent
        // so it sees widget id 1.
        RemoteViewsService service = Robolectric.buildService(NewsWidgetService.class, bind).create().get();
        RemoteViewsService.RemoteViewsFactory factory = service.onGetViewFactory(bind);
        // onCreate comes before onDataSetChanged, the order the host uses.
        factory.onCreate();
        List<String> titles = new ArrayList<>();
        // The rows are read off the test thread, as the host calls the factory on a binder thread
        // where onDataSetChanged may block on the feed download.
        Thread binderThread = new Thread(() -> {
            factory.onDataSetChanged();
            for (int i = 0; i < factory.getCount(); i++) {
                RemoteViews row = factory.getViewAt(i);
                try {
                    // As the host's list adapter does: mark the row a collection item, so its fill-in is kept.
                    RemoteViews.class.getMethod("addFlags", int.class).invoke(row, 2);
                    // apply inflates the RemoteViews into real views under a throwaway parent, so
                    // the title and the stored click response can be read.
                    View view = row.apply(app, new FrameLayout(app));
                    titles.add(((TextView) view.findViewById(R.id.tvNewsWidgetItemTitle)).getText().toString());
                    // The click response sits in a view tag under the framework's fillInIntent id,
                    // looked up at run time; its private mFillIntent field holds the Intent the
                    // host would merge into the template.
                    Object response = view.getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"));
                    Field fillIn = response.getClass().getDeclaredField("mFillIntent");
                    fillIn.setAccessible(true);
                    fillIns.add((Intent) fillIn.get(response));
                } catch (ReflectiveOperationException e) {
                    // Runnable cannot throw checked exceptions. A throw here ends the thread
                    // early, which the wait below still sees as done; the shortened title list
                    // then fails the caller's assertion.
                    throw new IllegalStateException(e);
                }
            }
        });
        binderThread.start();
        // Polling through host.idleUntil keeps the main looper running while the rows load, which
        // a plain join would not; the wait is capped at 30000 ms.
        assertTrue(host.idleUntil(() -> !binderThread.isAlive(), 30000));
        return titles;
    }
}
