// Stand-in for Didomi's public API (the Didomi SDK is not served here): the user's consent status.
package io.didomi.sdk.models;

public class UserStatus {
    private final String consentString;

    public UserStatus(String consentString) {
        this.consentString = consentString;
    }

    /** The stored choice ("agree" or "disagree"), or "" before the user chose. */
    public String getConsentString() {
        return consentString;
    }
}
