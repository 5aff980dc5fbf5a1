// Stand-in for the Gigya Android SDK (not served here): the events of a shown screen set (the stand-in's sign-in
// form).
package com.gigya.android.sdk;

import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;

public class GigyaPluginCallback<T> {
    public void onLogin(T account) {
    }

    public void onLogout() {
    }

    public void onCanceled() {
    }

    public void onHide(GigyaPluginEvent event, String reason) {
    }

    public void onAfterSubmit(GigyaPluginEvent event) {
    }
}
