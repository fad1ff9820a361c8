// Stand-in for Google Mobile Ads (an ad service: not rebuilt). It shows no ad. A load succeeds only
// when a test or the start command sets MobileAds.testFill; otherwise it reports "no fill".
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
