// Stand-in for Didomi's public API (the Didomi SDK is not served here): the notice is a plain Agree / Disagree
// dialog; the choice is kept in SharedPreferences and applies to every purpose and vendor below.
package io.didomi.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import io.didomi.sdk.events.ConsentChangedEvent;
import io.didomi.sdk.events.EventListener;
import io.didomi.sdk.events.HideNoticeEvent;
import io.didomi.sdk.events.ShowNoticeEvent;
import io.didomi.sdk.models.UserStatus;

public class Didomi {
    private static final String PREFS = "didomi_stand_in";
    private static final String KEY_CHOICE = "choice";
    private static final String AGREE = "agree";
    private static final String DISAGREE = "disagree";

    // The real notice takes its purposes and vendors from the server configuration; this one covers the ids the
    // app asks about.
    private static final Set<String> PURPOSES = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "cookies", "market_research", "select_personalized_content", "create_content_profile",
            "select_personalized_ads", "create_ads_profile", "improve_products", "measure_content_performance",
            "measure_ad_performance", "select_basic_ads", "social_media")));
    private static final Set<String> VENDORS = Collections.unmodifiableSet(new LinkedHashSet<>(Arrays.asList(
            "c:velmevo-UhN32Fqq", "c:facebook-bj4FJFHW", "c:googlefir-GZdNeZhi", "c:xtremepus-dU8BVGUD", "412",
            "c:airship-9nKg8jy2")));

    private static Didomi instance;

    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Callback> pendingReady = new ArrayList<>();
    private Application application;
    private boolean ready = false;

    public interface Callback {
        void call();
    }

    public static synchronized Didomi getInstance() {
        if (instance == null) {
            instance = new Didomi();
        }
        return instance;
    }

    /** Ready at once: there is no configuration to download. */
    public void initialize(Application application, DidomiInitializeParameters parameters) {
        List<Callback> callbacks;
        synchronized (this) {
            if (this.application != null && this.application != application) {
                // Another application object means another process (as under test runners): start afresh.
                listeners.clear();
            }
            this.application = application;
            ready = true;
            callbacks = new ArrayList<>(pendingReady);
            pendingReady.clear();
        }
        for (Callback callback : callbacks) {
            callback.call();
        }
    }

    public void onReady(Callback callback) {
        synchronized (this) {
            if (!ready) {
                pendingReady.add(callback);
                return;
            }
        }
        callback.call();
    }

    /** The stand-in cannot fail to initialise, so the callback is never called. */
    public void onError(Callback callback) {
    }

    public void addEventListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeEventListener(EventListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isReady() {
        return ready;
    }

    public boolean shouldConsentBeCollected() {
        return choice() == null;
    }

    public Set<String> getEnabledPurposeIds() {
        return AGREE.equals(choice()) ? PURPOSES : Collections.emptySet();
    }

    /** Null before the user chose and for vendors the notice does not cover. */
    public Boolean getUserConsentStatusForVendorAndRequiredPurposes(String vendorId) {
        return status(VENDORS, vendorId);
    }

    public Boolean getUserConsentStatusForPurpose(String purposeId) {
        return status(PURPOSES, purposeId);
    }

    public Set<String> getRequiredVendorIds() {
        return VENDORS;
    }

    public Set<String> getRequiredPurposeIds() {
        return PURPOSES;
    }

    /** Shows the notice when the user has not chosen yet. */
    public void setupUI(Activity activity) {
        if (shouldConsentBeCollected()) {
            showChoice(activity, true);
        }
    }

    /** Like the SDK's, it may be called from any thread (the article page's script asks for it from the WebView's). */
    public void showPreferences(Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(() -> showPreferences(activity));
            return;
        }
        showChoice(activity, false);
    }

    public String getJavaScriptForWebView() {
        String choice = choice();
        return "window.didomiConsent = " + (choice == null ? "null" : "'" + choice + "'") + ";";
    }

    public String getQueryStringForWebView() {
        String choice = choice();
        return "didomiConsent=" + (choice == null ? "none" : choice);
    }

    public UserStatus getUserStatus() {
        String choice = choice();
        return new UserStatus(choice == null ? "" : choice);
    }

    private void showChoice(Activity activity, boolean notice) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle("Your privacy")
                .setMessage("We and our partners use your data for ads, content and measurement. Do you agree?")
                .setPositiveButton("Agree", (d, which) -> choose(AGREE, notice))
                .setNegativeButton("Disagree", (d, which) -> choose(DISAGREE, notice))
                .setCancelable(!notice)
                .create();
        dialog.show();
        if (notice) {
            for (EventListener listener : listeners) {
                listener.showNotice(new ShowNoticeEvent());
            }
        }
    }

    private void choose(String choice, boolean notice) {
        prefs().edit().putString(KEY_CHOICE, choice).apply();
        for (EventListener listener : listeners) {
            listener.consentChanged(new ConsentChangedEvent());
        }
        if (notice) {
            for (EventListener listener : listeners) {
                listener.hideNotice(new HideNoticeEvent());
            }
        }
    }

    private Boolean status(Set<String> covered, String id) {
        String choice = choice();
        if (choice == null || !covered.contains(id)) {
            return null;
        }
        return AGREE.equals(choice);
    }

    private String choice() {
        return prefs().getString(KEY_CHOICE, null);
    }

    private SharedPreferences prefs() {
        if (application == null) {
            throw new IllegalStateException("Didomi.initialize must be called first");
        }
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
