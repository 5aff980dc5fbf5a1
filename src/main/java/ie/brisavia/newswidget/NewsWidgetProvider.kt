/*
 * A home-screen widget that shows a news list fed by NewsWidgetService and refreshes it on a
 * repeating alarm. onUpdate builds each widget's views, binds the list to the service, sets an
 * item click template that opens DeepLinkActivity, and arms the alarm. When the alarm's broadcast
 * arrives, onReceive reloads the list data and arms the next alarm.
 */
package ie.brisavia.newswidget

import android.app.AlarmManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.RemoteViews
import ie.independent.sundayworld.R
import ie.brisavia.DeepLinkActivity
import ie.brisavia.util.isInDarkMode
import java.util.Calendar

/**
 * Implementation of App Widget functionality.
 */
class NewsWidgetProvider : AppWidgetProvider() {
    companion object {
        private const val TAG = "NewsWidgetProvider"
        /**
         * This is the action of the alarm broadcast that the provider sends to itself and checks
         * in onReceive.
         */
        const val ACTION_UPDATE_WIDGET = "update_news_widget"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // A null action compares unequal, and super.onReceive still runs afterwards for every
        // action, so the standard widget callbacks are still dispatched.
        if (intent.action.equals(ACTION_UPDATE_WIDGET)) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.getAppWidgetIds(ComponentName(context, NewsWidgetProvider::class.java.name))?.let { appWidgetIds ->
                if (appWidgetIds.isNotEmpty()) {
                    // Only the list's data is reloaded through its adapter; the widget layout is
                    // not rebuilt.
                    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.lvNewsWidgetList)
                    scheduleUpdate(context)
                }
            }
        }
        super.onReceive(context, intent)
    }

    private fun scheduleUpdate(context: Context) {
        // schedule the next widget refresh in 5 minutes
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()
        // Calendar is lenient by default, so minute 58 plus 5 rolls over to minute 3 of the next
        // hour.
        calendar[Calendar.MINUTE] = calendar[Calendar.MINUTE] + 5
        val i = Intent(context, NewsWidgetProvider::class.java)
        i.action = ACTION_UPDATE_WIDGET
        // The same request code, intent and FLAG_UPDATE_CURRENT give the same PendingIntent each
        // time, so a new alarm replaces the pending one instead of adding another; RTC does not
        // wake the device.
        alarmManager.set(
            AlarmManager.RTC,
            calendar.timeInMillis,
            PendingIntent.getBroadcast(
                context,
                0,
                i,
                when {
                    // From API 31 on, a PendingIntent must state its mutability.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                    else -> PendingIntent.FLAG_UPDATE_CURRENT
                },
            ),
        )
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) {
        for (appWidgetId in appWidgetIds) {
            // Intent for the service that supplies the list items.
            val serviceIntent = Intent(context, NewsWidgetService::class.java)
            serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // Putting the intent's own URI in its data makes the intents for different widget ids
            // unequal, so each widget gets its own adapter instead of sharing one.
            serviceIntent.setData(Uri.parse(serviceIntent.toUri(Intent.URI_INTENT_SCHEME)))
            val views = getRemoveViews(context)
            views.setRemoteAdapter(R.id.lvNewsWidgetList, serviceIntent)
            views.setEmptyView(R.id.lvNewsWidgetList, R.id.tvNewsWidgetEmptyView)
            val deepLinkIntent =
                Intent(
                    context,
                    DeepLinkActivity::class.java,
                )
            deepLinkIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            val deepLinkPendingIntent =
                PendingIntent.getActivity(
                    context,
                    0,
                    deepLinkIntent,
                    when {
                        // The template must be mutable so that per-item fill-in intents can add
                        // their extras.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
                        else -> PendingIntent.FLAG_UPDATE_CURRENT
                    },
                )
            views.setPendingIntentTemplate(R.id.lvNewsWidgetList, deepLinkPendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, views)
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        // Every update restarts the five-minute chain.
        scheduleUpdate(context)
    }

    private fun getRemoveViews(context: Context): RemoteViews {
        val manufacturer = Build.MANUFACTURER ?: ""
        // The dark layout is used only on Samsung devices in dark mode; every other case falls
        // through the null branch to the default layout.
        return if (manufacturer.contains("samsung", true) && context.isInDarkMode()) {
            RemoteViews(context.packageName, R.layout.news_widget_parent_dark_layout)
        } else {
            null
        } ?: RemoteViews(context.packageName, R.layout.news_widget_parent_layout)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle?,
    ) {
        // This rebuilds only the widget whose options changed.
        onUpdate(context, appWidgetManager, intArrayOf(appWidgetId))
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
    }

}
