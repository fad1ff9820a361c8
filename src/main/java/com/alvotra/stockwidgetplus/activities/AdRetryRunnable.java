/*
 * Posted by RewardedAdLoader after a failed load to ask the activity to load a rewarded ad again.
 */
package com.alvotra.stockwidgetplus.activities;

class AdRetryRunnable implements Runnable {
    final RewardedAdLoader loader;

    AdRetryRunnable(RewardedAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.loadRewardedAd();
    }
}
