/*
 * After the base application setup, registers the Outbrain SDK with a partner key and turns on its
 * test mode whenever AppUtils reports test mode.
 */
package ie.brisavia;

import com.outbrain.OBSDK.Outbrain;

import ie.brisavia.util.AppUtils;

public class BrisaViaApplication extends BaseApplication {

    public static final String TAG = "BrisaViaApplication";


    @Override
    public void onCreate() {
        super.onCreate();

        // Outbrain setup
        Outbrain.register(this, "YOUR_OUTBRAIN_PARTNER_KEY");
        Outbrain.setTestMode(AppUtils.isInTestMode());
    }

}
