// Stand-in for the Gigya Android SDK (not served here): a server session. The stand-in's sessions come only from its
// sign-in form, so no API answer carries one.
package com.gigya.android.sdk.session;

public class SessionInfo {
}
