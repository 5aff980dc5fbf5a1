// Stand-in for Google Mobile Ads' AppEventListener (the Mobile Ads SDK is not served here). The placeholder ads
// send no app events.
package com.google.android.gms.ads.admanager;

public interface AppEventListener {
    void onAppEvent(String name, String data);
}
