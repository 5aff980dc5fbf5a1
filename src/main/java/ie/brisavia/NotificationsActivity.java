/*
 * Lets the user turn push notifications on or off, but only once consent has been given. The
 * switch starts from the stored preference. Without consent it stays disabled and the description
 * is swapped for a consent error. With consent, each toggle is sent to both push providers.
 */
package ie.brisavia;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import ie.independent.sundayworld.R;
import ie.brisavia.abstractactivity.SecondLevelActivity;
import ie.brisavia.notifications.airship.AirshipNotifications;
import ie.brisavia.notifications.xtremepush.XtremePush;
import ie.brisavia.util.Prefs;

public class NotificationsActivity extends SecondLevelActivity {

    public static final String TAG = NotificationsActivity.class.getSimpleName();

    private SwitchCompat mNotificationsSwitch;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        mNotificationsSwitch = findViewById(R.id.notificationsSwitch);
        setupCheckBoxNotificationsSwitch();
    }

    private void setupCheckBoxNotificationsSwitch() {
        // The state is set before any listener is attached, so this initial value does not push a
        // change to the providers.
        mNotificationsSwitch.setChecked(Prefs.userWantsToReceivePushNotifications(this));
        if (!XtremePush.getInstance().getConsent()) {
            mNotificationsSwitch.setEnabled(false);
            findViewById(R.id.tvNotifDescription).setVisibility(View.GONE);
            findViewById(R.id.tvConsentError).setVisibility(View.VISIBLE);
        } else {
            mNotificationsSwitch
                    .setOnCheckedChangeListener(
                            (buttonView, isChecked) -> {
                                // Both providers receive the same value, so they stay in step with
                                // the switch.
                                XtremePush.getInstance().setNotificationsEnabled(isChecked);
                                AirshipNotifications.getInstance().setNotificationsEnabled(isChecked);
                            });
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
