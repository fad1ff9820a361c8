// Stand-in for Google Mobile Ads (an ad service: not rebuilt). It shows no ad. A load succeeds only
// when a test or the start command sets MobileAds.testFill; otherwise it reports "no fill".
package com.google.android.gms.ads.rewardedinterstitial;

import com.google.android.gms.ads.AdLoadCallback;

public abstract class RewardedInterstitialAdLoadCallback extends AdLoadCallback<RewardedInterstitialAd> {
}
