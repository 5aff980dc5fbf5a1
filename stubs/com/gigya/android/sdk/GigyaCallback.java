// Stand-in for the Gigya Android SDK (not served here): the result callback of send and getAccount.
package com.gigya.android.sdk;

import com.gigya.android.sdk.network.GigyaError;

public abstract class GigyaCallback<T> {
    public abstract void onSuccess(T result);

    public abstract void onError(GigyaError error);
}
