/*
 * Reports whether the app runs in test mode; it always returns false.
 */
package ie.brisavia.util

class AppUtils {

    companion object {

        @JvmStatic
        fun isInTestMode(): Boolean {
            return false
        }
    }
}
