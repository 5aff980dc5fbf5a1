package ie.brisavia.util

/**
 * A LiveData value meant to be acted on once, such as a request to show a blocker: after the first
 * getContentIfNotHandled, later observers (for example after a rotation) get null.
 */
class Event<out T>(private val content: T) {

    private var hasBeenHandled = false

    fun getContentIfNotHandled(): T? {
        if (hasBeenHandled) {
            return null
        }
        hasBeenHandled = true
        return content
    }
}
