// Stand-in for the Gigya Android SDK (not served here): an API error.
package com.gigya.android.sdk.network;

public class GigyaError {
    private final int errorCode;
    private final String message;

    public GigyaError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    @Override
    public String toString() {
        return errorCode + ": " + message;
    }
}
