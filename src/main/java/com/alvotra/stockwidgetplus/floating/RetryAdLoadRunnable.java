/*
 * Delayed task that starts a new rewarded ad load on the activity after a failed load.
 */
package com.alvotra.stockwidgetplus.floating;

class RetryAdLoadRunnable implements Runnable {
    final AdLoadCallback adLoadCallback;

    RetryAdLoadRunnable(AdLoadCallback adLoadCallback) {
        this.adLoadCallback = adLoadCallback;
    }

    @Override
    public void run() {
        adLoadCallback.activity.loadRewardedAd();
    }
}
