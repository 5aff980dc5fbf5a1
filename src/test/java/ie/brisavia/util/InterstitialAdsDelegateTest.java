/*
 * Exercises InterstitialAdsDelegate. loadInterstitialAd requests an interstitial for a section
 * when the rate cap allows it, and displayInterstitialAd shows the loaded ad for a user action as
 * a dialog. Each sent request is read back from AdManagerAdRequest.SENT together with its ad unit
 * id. The time the last ad was shown is kept in Prefs, and the cap is counted from it, so a test
 * can move that time back to end the wait.
 */
package ie.brisavia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

import ie.brisavia.model.UserAction;
import ie.brisavia.model.generalconfig.Section;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** At most one interstitial per rate cap, counted from the last one shown. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InterstitialAdsDelegateTest {
    private Activity activity;
    private Section section;
    private InterstitialAdsDelegate delegate;

    @Before
    public void setUp() {
        // SENT is static, so entries left by an earlier test would throw off the counts below.
        AdManagerAdRequest.SENT.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        section = new Section();
        section.setAdUnitName("top-news");
        delegate = new InterstitialAdsDelegate(activity, "/1/site", null, null);
    }

    private void loadAndShow(int rateCapInSeconds) {
        delegate.loadInterstitialAd(section, rateCapInSeconds);
        // Running the main looper's pending tasks lets the work posted by the load finish before
        // the display call.
        shadowOf(Looper.getMainLooper()).idle();
        delegate.displayInterstitialAd(UserAction.OPEN_ARTICLE, "top-news/");
    }

    @Test
    public void showsOneAdThenWaitsOutTheCap() {
        loadAndShow(60);
        assertEquals(1, AdManagerAdRequest.SENT.size());
        // The unit is built from base "/1/site", "top-news" with the dash made an underscore, and
        // the slot "interstitial".
        assertEquals("/1/site/top_news/interstitial", AdManagerAdRequest.SENT.get(0).adUnitId);
        // The shown ad appears as a dialog, so the latest dialog shows whether anything was
        // displayed.
        assertNotNull(ShadowDialog.getLatestDialog());

        loadAndShow(60);
        // The second round falls within the 60-second cap, so the load sends no request.
        assertEquals("nothing is requested within the cap", 1, AdManagerAdRequest.SENT.size());

        // Moving the stored time 61 s back puts the last show outside the 60 s cap, so the next
        // round requests again.
        Prefs.setInterstitialLastShownTimeStamp(activity, System.currentTimeMillis() - 61_000);
        loadAndShow(60);
        assertEquals(2, AdManagerAdRequest.SENT.size());
    }

    @Test
    public void aNegativeCapTurnsInterstitialsOff() {
        // A cap of -1 blocks the request itself, not only the display.
        loadAndShow(-1);
        assertEquals(0, AdManagerAdRequest.SENT.size());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aLoadedAdWaitsWhileTheActivityIsPaused() {
        delegate.setIsActivityOn(false);
        // A cap of 0 imposes no wait, so only the paused state can keep the ad from showing.
        loadAndShow(0);
        assertNull(ShadowDialog.getLatestDialog());
        delegate.setIsActivityOn(true);
        // The ad loaded while paused is kept and shown by the first display call after the
        // activity is on again.
        delegate.displayInterstitialAd(UserAction.OPEN_ARTICLE, "top-news/");
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
