/*
 * Load callback for rewarded ads. A loaded ad goes to onAdReady, which resets the shared retry
 * counter, stores the ad on the activity and attaches an AdContentCallback. A failed load clears
 * the stored ad. While fewer than three retries have run and ads are enabled, it then posts
 * AdRetryRunnable to load again after 2 s.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedAdLoader extends RewardedAdLoadCallback {
    final SwipeListViewExampleActivity activity;

    RewardedAdLoader(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(RewardedAd o) {
        onAdReady(o);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        activity.rewardedAd = null;
        if (SwipeListViewExampleActivity.DEBUG) {
            Toast.makeText(activity.getApplicationContext(), "onRewardedVideoAdFailedToLoad = " + error.getMessage(), Toast.LENGTH_LONG).show();
        }
        if (SwipeListViewExampleActivity.adRetryCount < 3 && SwipeListViewExampleActivity.ADS_ENABLED) {
            activity.handler.postDelayed(new AdRetryRunnable(this), 2000);
            // The count is static and is reset only by a successful load, so after three failures
            // in a row no more retries are scheduled.
            SwipeListViewExampleActivity.adRetryCount++;
        }
    }

    public void onAdReady(RewardedAd rewardedAd) {
        if (SwipeListViewExampleActivity.DEBUG) {
            Toast.makeText(activity.getApplicationContext(), "onRewardedVideoAdLoaded", Toast.LENGTH_LONG).show();
        }
        SwipeListViewExampleActivity.adRetryCount = 0;
        activity.rewardedAd = rewardedAd;
        activity.rewardedAd.setFullScreenContentCallback(new AdContentCallback(this));
    }
}
