package ie.brisavia.util

import android.content.Context
import android.content.res.Configuration

/**
 * True while the context's configuration is in night mode, whether the system or the app's theme
 * setting put it there.
 */
fun Context.isInDarkMode(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
