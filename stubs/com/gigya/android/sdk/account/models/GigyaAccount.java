// Stand-in for the Gigya Android SDK (not served here): the signed-in account as the stand-in keeps it.
package com.gigya.android.sdk.account.models;

public class GigyaAccount {
    private final String uid;
    private final String loginProvider;
    private final String verified;

    public GigyaAccount(String uid, String loginProvider, String verified) {
        this.uid = uid;
        this.loginProvider = loginProvider;
        this.verified = verified;
    }

    public String getUID() {
        return uid;
    }

    public String getLoginProvider() {
        return loginProvider;
    }

    /** The verification date; null, since the stand-in verifies no email address. */
    public String getVerified() {
        return verified;
    }
}
