// Stand-in for the Gigya Android SDK (not served here): showScreenSet shows a plain email + password form over the
// current activity and signs in whoever fills it in (names optional, kept as the profile; accounts.finalizeRegistration
// whoever brings a registration token from a verification link); the session (uid derived from the email) is kept in
// SharedPreferences. There is no built-in account and no server.
package com.gigya.android.sdk;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Gigya<T extends GigyaAccount> {
    private static final String TAG = "Gigya";
    private static final String PREFS = "gigya_stand_in";
    private static final String KEY_UID = "uid";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_SIGNED_IN_AT = "signedInAt";
    private static final String KEY_KNOWN_EMAILS = "knownEmails";
    /** Profile names, per uid: what the form was given (left out, the account keeps the ones it has). */
    private static final String KEY_FIRST_NAME = "firstName.";
    private static final String KEY_LAST_NAME = "lastName.";
    private static final String LOGIN_PROVIDER = "site";

    private static Application application;
    private static Activity resumedActivity;
    private static Gigya<?> instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Gigya() {
    }

    public static void setApplication(Application app) {
        if (application == app) {
            return;
        }
        application = app;
        resumedActivity = null;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (resumedActivity == activity) {
                    resumedActivity = null;
                }
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T extends GigyaAccount> Gigya<T> getInstance(Class<T> accountClass) {
        if (instance == null) {
            instance = new Gigya<T>();
        }
        return (Gigya<T>) instance;
    }

    /** Nothing to set up: the stand-in talks to no server. */
    public void init(String apiKey, String domain) {
        Log.i(TAG, "init for " + domain);
    }

    public boolean isLoggedIn() {
        return !prefs().getString(KEY_UID, "").isEmpty();
    }

    public void logout() {
        prefs().edit().remove(KEY_UID).remove(KEY_EMAIL).remove(KEY_SIGNED_IN_AT).apply();
    }

    /** Sessions here come only from the sign-in form, so a session from elsewhere is not taken. */
    public void setSession(SessionInfo session) {
        Log.w(TAG, "setSession: the stand-in keeps only sessions from its sign-in form");
    }

    @SuppressWarnings("unchecked")
    public void getAccount(GigyaCallback<T> callback) {
        if (!isLoggedIn()) {
            mainHandler.post(() -> callback.onError(notLoggedIn()));
            return;
        }
        T account = (T) currentAccount();
        mainHandler.post(() -> callback.onSuccess(account));
    }

    /**
     * Answers accounts.getAccountInfo and socialize.getUserInfo from the stored session; anything else, or any call
     * without a session, fails.
     */
    public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
        if ("accounts.finalizeRegistration".equals(api)) {
            finalizeRegistration(params.get("regToken"), callback);
            return;
        }
        if (!isLoggedIn()) {
            mainHandler.post(() -> callback.onError(notLoggedIn()));
            return;
        }
        SharedPreferences prefs = prefs();
        String uid = prefs.getString(KEY_UID, "");
        String email = prefs.getString(KEY_EMAIL, "");
        Map<String, Object> answer = new HashMap<>();
        answer.put("errorCode", 0);
        answer.put("UID", uid);
        answer.put("loginProvider", LOGIN_PROVIDER);
        if ("accounts.getAccountInfo".equals(api)) {
            Map<String, Object> profile = new HashMap<>();
            profile.put("email", email);
            profile.put("firstName", prefs.getString(KEY_FIRST_NAME + uid, ""));
            profile.put("lastName", prefs.getString(KEY_LAST_NAME + uid, ""));
            answer.put("profile", profile);
            answer.put("data", new HashMap<String, Object>());
        } else if ("socialize.getUserInfo".equals(api)) {
            String timestamp = String.valueOf(prefs.getLong(KEY_SIGNED_IN_AT, 0L));
            answer.put("UIDSignature", sha256(uid + ":" + timestamp));
            answer.put("signatureTimestamp", timestamp);
            answer.put("loginProviderUID", uid);
            answer.put("email", email);
        } else {
            mainHandler.post(() -> callback.onError(new GigyaError(400, api + " is not available in the stand-in")));
            return;
        }
        GigyaApiResponse response = new GigyaApiResponse(answer);
        mainHandler.post(() -> callback.onSuccess(response));
    }

    /** Shows the sign-in form over the resumed activity; the screen-set name and parameters choose nothing here. */
    @SuppressWarnings("unchecked")
    public void showScreenSet(String screenSet, boolean fullScreen, boolean isModal, Map<String, Object> params,
                              GigyaPluginCallback<T> callback) {
        Activity activity = resumedActivity;
        if (activity == null) {
            Log.w(TAG, "showScreenSet: no resumed activity to show " + screenSet + " over");
            return;
        }
        int padding = Math.round(16 * activity.getResources().getDisplayMetrics().density);
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText("Sign in");
        form.addView(title);

        EditText emailField = new EditText(activity);
        emailField.setHint("Email");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        form.addView(emailField);

        EditText passwordField = new EditText(activity);
        passwordField.setHint("Password");
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        form.addView(passwordField);

        EditText firstNameField = new EditText(activity);
        firstNameField.setHint("First name");
        form.addView(firstNameField);

        EditText lastNameField = new EditText(activity);
        lastNameField.setHint("Last name");
        form.addView(lastNameField);

        Button submit = new Button(activity);
        submit.setText("Sign in");
        form.addView(submit);

        Dialog dialog = new Dialog(activity);
        dialog.setContentView(form);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(d -> {
            callback.onCanceled();
            callback.onHide(event("hide", "reason", "canceled"), "canceled");
        });
        submit.setOnClickListener(v -> {
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString();
            if (email.isEmpty()) {
                emailField.setError("Enter your email");
            }
            if (password.isEmpty()) {
                passwordField.setError("Enter your password");
            }
            if (email.isEmpty() || password.isEmpty()) {
                return;
            }
            boolean newUser = signIn(email, firstNameField.getText().toString().trim(), lastNameField.getText().toString().trim());
            callback.onAfterSubmit(event("afterSubmit", "response", "{\"newUser\":" + newUser + "}"));
            callback.onLogin((T) currentAccount());
            dialog.dismiss();
            callback.onHide(event("hide", "reason", "login"), "login");
        });
        dialog.show();
    }

    /**
     * Finishes a registration the user completed on the web (its verification link carries the token): signs that
     * user in, with a uid derived from the token. A missing token fails.
     */
    private void finalizeRegistration(Object regToken, GigyaCallback<GigyaApiResponse> callback) {
        if (regToken == null || regToken.toString().isEmpty()) {
            mainHandler.post(() -> callback.onError(new GigyaError(400006, "Missing regToken")));
            return;
        }
        String uid = UUID.nameUUIDFromBytes(("regToken:" + regToken).getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        prefs().edit().putString(KEY_UID, uid).putString(KEY_EMAIL, "")
                .putLong(KEY_SIGNED_IN_AT, System.currentTimeMillis() / 1000).apply();
        Map<String, Object> answer = new HashMap<>();
        answer.put("errorCode", 0);
        answer.put("UID", uid);
        answer.put("loginProvider", LOGIN_PROVIDER);
        GigyaApiResponse response = new GigyaApiResponse(answer);
        mainHandler.post(() -> callback.onSuccess(response));
    }

    /** Stores the session; true when this email has not signed in on this device before. */
    private boolean signIn(String email, String firstName, String lastName) {
        String key = email.toLowerCase(Locale.ROOT);
        SharedPreferences prefs = prefs();
        Set<String> known = new HashSet<>(prefs.getStringSet(KEY_KNOWN_EMAILS, new HashSet<>()));
        boolean newUser = known.add(key);
        String uid = UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        prefs.edit()
                .putString(KEY_UID, uid)
                .putString(KEY_EMAIL, email)
                .putLong(KEY_SIGNED_IN_AT, System.currentTimeMillis() / 1000)
                .putStringSet(KEY_KNOWN_EMAILS, known)
                .apply();
        if (!firstName.isEmpty() || !lastName.isEmpty()) {
            prefs.edit().putString(KEY_FIRST_NAME + uid, firstName).putString(KEY_LAST_NAME + uid, lastName).apply();
        }
        return newUser;
    }

    private GigyaAccount currentAccount() {
        return new GigyaAccount(prefs().getString(KEY_UID, ""), LOGIN_PROVIDER, null);
    }

    private static GigyaError notLoggedIn() {
        return new GigyaError(403005, "Unauthorized user");
    }

    private static GigyaPluginEvent event(String name, String key, String value) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventName", name);
        map.put(key, value);
        return new GigyaPluginEvent(map);
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences prefs() {
        if (application == null) {
            throw new IllegalStateException("Gigya.setApplication must be called first");
        }
        return application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
