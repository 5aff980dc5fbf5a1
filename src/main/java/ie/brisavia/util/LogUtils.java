package ie.brisavia.util;

import android.util.Log;

/**
 * Error logging to logcat. The tag is a string or a class, whose simple name is used; the message
 * is any object, and a Throwable is logged with its stack trace.
 */
public class LogUtils {

    private LogUtils() {
    }

    public static void e(Object tag, Object message) {
        String tagName = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
        if (message instanceof Throwable) {
            Log.e(tagName, ((Throwable) message).getMessage(), (Throwable) message);
        } else {
            Log.e(tagName, String.valueOf(message));
        }
    }
}
