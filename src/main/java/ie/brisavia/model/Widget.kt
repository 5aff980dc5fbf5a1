/*
 * An immutable widget description where every field has a default, and @JvmOverloads gives Java
 * callers constructors that take leading subsets of the arguments.
 */
package ie.brisavia.model

class Widget @JvmOverloads constructor(
        val widgetId: String = "",
        val height: Int = 0,
        val url: String = "",
        val startDate: String? = null,
        val endDate: String? = null,
        val alwaysOpenInBrowser: Boolean = false,
        val html: String = ""
) {
    companion object {
        const val HOME_DELIVERY_WIDGET = "home-subscription"
    }
}
