package ie.brisavia.widget;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that ignores repeated taps. A click within MIN_CLICK_INTERVAL_MS of the last one
 * handled by the same listener is dropped, so a double tap opens a screen only once.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    static final long MIN_CLICK_INTERVAL_MS = 800;

    // 0 means no click has been handled yet, so the first click always goes through.
    private long lastClickTimeMs = 0;

    public abstract void onSingleClick(View v);

    @Override
    public final void onClick(View v) {
        long nowMs = SystemClock.elapsedRealtime();
        if (lastClickTimeMs != 0 && nowMs - lastClickTimeMs < MIN_CLICK_INTERVAL_MS) {
            return;
        }
        lastClickTimeMs = nowMs;
        onSingleClick(v);
    }
}
