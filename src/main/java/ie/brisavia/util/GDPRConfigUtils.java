/*
 * Decides whether to show the GDPR config, based on the static config field, which starts null. A
 * null config shows, a disabled one doesn't, and an enabled one shows only when its version
 * exceeds the last closed value: 3 against a stored 2 shows, 3 against 3 doesn't.
 */
package ie.brisavia.util;

import android.content.Context;

import ie.brisavia.manager.config.GeneralConfigManager;
import ie.brisavia.model.generalconfig.GDPRConfig;

public class GDPRConfigUtils {
    public static GDPRConfig config = null;

    public static boolean shouldShowConfig(Context context){
        if(config != null){
            if(config.getEnabled()) {
                GeneralConfigManager manager = GeneralConfigManager.getInstance(context);
                return config.getVersion() > manager.getLastClosedGdprValue();
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
