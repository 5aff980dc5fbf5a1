/*
 * Vibrates for 50 ms only when the system haptic_feedback_enabled setting is non-zero, and a
 * missing setting counts as off. It uses VibrationEffect on API 26 and above and the older
 * vibrate(long) call below that.
 */
package ie.brisavia.util;

import android.content.Context;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;

public class HapticUtils {

    public static void performHaptic(Context context) {


        int val = Settings.System.getInt (context.getContentResolver (), "haptic_feedback_enabled", 0);
        boolean hapticEnabled = val != 0;

        if(!hapticEnabled){
            return;
        }

        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            // Vibrate for 50 milliseconds
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(50, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                //deprecated in API 26
                v.vibrate(50);
            }
        }
    }
}
