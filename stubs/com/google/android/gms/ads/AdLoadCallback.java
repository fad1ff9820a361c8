// Stand-in for Google Mobile Ads (an ad service: not rebuilt). It shows no ad. A load succeeds only
// when a test or the start command sets MobileAds.testFill; otherwise it reports "no fill".
package com.google.android.gms.ads;

public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    /** Delivers a loaded ad, or no fill, on the main thread as the real service does. */
    public void deliver(AdT ad) {
        MobileAds.post(() -> {
            if (MobileAds.testFill) {
                onAdLoaded(ad);
            } else {
                onAdFailedToLoad(MobileAds.noFill());
            }
        });
    }
}
