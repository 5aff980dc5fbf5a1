// Stand-in for Google Mobile Ads' AdMobAdapter (the Mobile Ads SDK is not served here): only a key for
// network extras bundles.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
