package ie.brisavia.abstractactivity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import ie.brisavia.builder.DialogBuilder;
import ie.brisavia.util.LocalBroadcastUtils;

/**
 * Root of every activity. It shows the message and progress dialogs asked for through
 * LocalBroadcastUtils: a message only in the resumed activity whose tag it carries, the progress
 * dialog in whichever activity is resumed. Hiding the progress dialog works in any state, so a
 * hide sent while the screen was covered is not lost.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Main-thread handler for delayed work. Anything still pending when the activity is destroyed
     * is dropped.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private Dialog progressDialog;

    private final BroadcastReceiver dialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (LocalBroadcastUtils.ACTION_HIDE_PROGRESS_DIALOG.equals(action)) {
                performHideProgressDialog();
                return;
            }
            if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                return;
            }
            if (LocalBroadcastUtils.ACTION_SHOW_PROGRESS_DIALOG.equals(action)) {
                performShowProgressDialog();
            } else if (LocalBroadcastUtils.ACTION_SHOW_MESSAGE.equals(action)
                    && TextUtils.equals(intent.getStringExtra(LocalBroadcastUtils.EXTRA_TAG), getTag())) {
                performShowMessage(intent.getStringExtra(LocalBroadcastUtils.EXTRA_MESSAGE),
                        intent.getStringExtra(LocalBroadcastUtils.EXTRA_TITLE),
                        (DialogInterface.OnClickListener) intent.getSerializableExtra(LocalBroadcastUtils.EXTRA_ON_CLICK));
            }
        }
    };

    /**
     * Names the activity in messages sent to it through LocalBroadcastUtils.
     */
    public abstract String getTag();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter();
        filter.addAction(LocalBroadcastUtils.ACTION_SHOW_MESSAGE);
        filter.addAction(LocalBroadcastUtils.ACTION_SHOW_PROGRESS_DIALOG);
        filter.addAction(LocalBroadcastUtils.ACTION_HIDE_PROGRESS_DIALOG);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialogReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialogReceiver);
        handler.removeCallbacksAndMessages(null);
        performHideProgressDialog();
        super.onDestroy();
    }

    private void performShowProgressDialog() {
        if (progressDialog == null) {
            progressDialog = DialogBuilder.createProgressDialog(null, this, 0);
            progressDialog.show();
        }
    }

    /**
     * Hides the progress dialog if it is showing; does nothing otherwise.
     */
    protected void performHideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * A null listener gives an OK button that only closes the dialog.
     */
    private void performShowMessage(String message, String title, DialogInterface.OnClickListener listener) {
        if (!isFinishing()) {
            DialogBuilder.createOKDialog(message, title, listener, this).show();
        }
    }
}
