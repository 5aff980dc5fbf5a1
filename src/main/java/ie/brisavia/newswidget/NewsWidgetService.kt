package ie.brisavia.newswidget

import android.content.Intent
import android.widget.RemoteViewsService

/**
 * Supplies the rows of the home-screen widget's list. Each widget gets its own factory, which
 * reads the widget id from the intent.
 */
class NewsWidgetService : RemoteViewsService() {

    override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
        return NewsWidgetViewsFactory(applicationContext, intent)
    }
}
