// Stand-in for the Gigya Android SDK (not served here): the callback of login-type API calls.
package com.gigya.android.sdk;

public abstract class GigyaLoginCallback<T> extends GigyaCallback<T> {
}
