// Stand-in for Google Mobile Ads (an ad service: not rebuilt). It shows no ad. A load succeeds only
// when a test or the start command sets MobileAds.testFill; otherwise it reports "no fill".
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String unitId, AdRequest request, InterstitialAdLoadCallback callback) {
        callback.deliver(new InterstitialAd());
    }
}
