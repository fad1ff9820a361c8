/*
 * Handles the start button. While the device is not unlocked and the service is not running, a
 * click shows the ad after a 300 ms delay, provided one is loaded; in every other state it saves
 * the settings directly.
 */
package com.alvotra.stockwidgetplus.floating;

import android.view.View;

class StartClickListener implements View.OnClickListener {
    final FloatingStockActivity activity;

    StartClickListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!activity.deviceUnlocked && !activity.serviceRunning) {
            // check if ad is loaded
            if (activity.rewardedAd != null) {
                FloatingStockActivity.handler.postDelayed(new ShowAdRunnable(this, activity),
                        300L);
            }
        } else {
            activity.saveSettings();
        }
    }
}
