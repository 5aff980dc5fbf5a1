/*
 * Checks OnSingleClickListener, which passes a click on to onSingleClick only when at least
 * MIN_CLICK_INTERVAL_MS has passed since the last click it let through. The test drives
 * Robolectric's clock to place taps exactly around that interval.
 */
package ie.brisavia.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** A double tap acts once; a tap after the interval acts again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OnSingleClickListenerTest {

    @Test
    public void tapsWithinTheIntervalAreDropped() {
        // The count is kept in an array so that the anonymous listener can change it.
        final int[] clicks = {0};
        View view = new View(RuntimeEnvironment.getApplication());
        view.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        });

        view.performClick();
        ShadowSystemClock.advanceBy(Duration.ofMillis(OnSingleClickListener.MIN_CLICK_INTERVAL_MS - 1));
        view.performClick();
        assertEquals(1, clicks[0]);

        ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        // This tap comes exactly one interval after the first tap and 1 ms after the dropped one,
        // yet it is accepted. So the interval counts from the last accepted tap, and reaching the
        // interval exactly is enough.
        view.performClick();
        assertEquals(2, clicks[0]);
    }
}
