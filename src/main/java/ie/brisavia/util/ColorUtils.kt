package ie.brisavia.util

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import androidx.annotation.AttrRes

/**
 * Converts the config's [r, g, b] colours to the forms the views and the article HTML use.
 */
object ColorUtils {

    private val RGB_PATTERN = Regex("""rgb\(\s*(\d{1,3})\s*,\s*(\d{1,3})\s*,\s*(\d{1,3})\s*\)""")

    /**
     * [90, 140, 70] gives "#5A8C46". A missing or short array gives black, "#000000".
     */
    @JvmStatic
    fun getHexColor(rgb: IntArray?): String {
        if (rgb == null || rgb.size < 3) {
            return "#000000"
        }
        return String.format("#%02X%02X%02X", rgb[0] and 0xFF, rgb[1] and 0xFF, rgb[2] and 0xFF)
    }

    /**
     * A CSS colour for the article HTML: 0x5A8C46 gives "rgb(90, 140, 70)". Alpha is dropped.
     */
    @JvmStatic
    fun getRgbColor(color: Int): String =
        "rgb(${Color.red(color)}, ${Color.green(color)}, ${Color.blue(color)})"

    /**
     * The reverse of getRgbColor. "#RRGGBB" is read too; anything else gives black.
     */
    @JvmStatic
    fun getColor(color: String?): Int {
        val match = color?.let { RGB_PATTERN.find(it) }
        if (match != null) {
            val (r, g, b) = match.destructured
            return Color.rgb(r.toInt().coerceAtMost(255), g.toInt().coerceAtMost(255), b.toInt().coerceAtMost(255))
        }
        return try {
            Color.parseColor(color)
        } catch (e: Exception) {
            Color.BLACK
        }
    }
}

/**
 * Resolves a colour attribute of the context's current theme, e.g. R.attr.sideMenuDividerColor.
 */
fun getColorFromCurrentTheme(context: Context, @AttrRes attr: Int): Int {
    val typedValue = TypedValue()
    context.theme.resolveAttribute(attr, typedValue, true)
    return typedValue.data
}
