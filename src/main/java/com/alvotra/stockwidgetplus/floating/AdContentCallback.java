/*
 * Receives show events for a rewarded interstitial ad and logs them when debugEnabled is set.
 * Dismissal is the only event with effects. It drops the used ad, requests another one, and puts
 * the start button back into its disabled loading state.
 */
package com.alvotra.stockwidgetplus.floating;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdContentCallback extends FullScreenContentCallback {
    final AdLoadCallback adLoadCallback;

    AdContentCallback(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (FloatingStockActivity.debugEnabled) {
            Log.e("Corwin", "onAdFailedToShowFullScreenContent = " + adError.getMessage());
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (FloatingStockActivity.debugEnabled) {
            Log.e("Corwin", "onAdShowedFullScreenContent");
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (FloatingStockActivity.debugEnabled) {
            Log.e("Corwin", "onAdDismissedFullScreenContent");
        }

        // The used ad is dropped before loadRewardedAd is called, so the field stays null until a
        // new load succeeds and AdLoadCallback stores the next ad.
        adLoadCallback.activity.rewardedAd = null;
        adLoadCallback.activity.loadRewardedAd();

        adLoadCallback.activity.runOnUiThread(new AdLoadingTextRunnable(this));
    }
}
