/*
 * Full-screen callbacks for a rewarded ad loaded by RewardedAdLoader, reached through the loader's
 * activity. Showing or dismissing the ad clears the activity's rewardedAd, so the same ad is not
 * offered again. Dismissal also starts loading the next ad and posts DialogShowRunnable, which
 * opens the stock search dialog if a reward was earned.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class AdContentCallback extends FullScreenContentCallback {
    final RewardedAdLoader loader;

    AdContentCallback(RewardedAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (SwipeListViewExampleActivity.DEBUG) {
            Toast.makeText(loader.activity.getApplicationContext(), "onRewardedVideoAdOpened", Toast.LENGTH_LONG).show();
        }
        loader.activity.rewardedAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (SwipeListViewExampleActivity.DEBUG) {
            Toast.makeText(loader.activity.getApplicationContext(), "onAdFailedToShowFullScreenContent = " + adError.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        if (SwipeListViewExampleActivity.DEBUG) {
            Toast.makeText(loader.activity.getApplicationContext(), "onAdDismissedFullScreenContent", Toast.LENGTH_LONG).show();
        }
        loader.activity.rewardedAd = null;
        loader.activity.loadRewardedAd();
        // DialogShowRunnable runs on the activity handler 500 ms after the ad has closed.
        loader.activity.handler.postDelayed(new DialogShowRunnable(this), 500);
    }
}
