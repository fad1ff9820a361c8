/*
 * Keeps the activity's updateInterval in step with the tick seek bar and shows the value on
 * updateIntervalText.
 */
package com.alvotra.stockwidgetplus.floating;

import com.warkiz.tickseekbar.TickSeekBar;

class RefreshIntervalListener implements com.warkiz.tickseekbar.c_2 {
    final FloatingStockActivity activity;

    RefreshIntervalListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(com.warkiz.tickseekbar.f seekParams) {
        // b is multiplied by 1000 and the label divides it back down, so a b of 5 stores 5000 and
        // shows 5 followed by the unit suffix.
        activity.updateInterval = seekParams.b * 1000;
        activity.updateIntervalText.setText(activity.updateInterval / 1000 + "秒");
    }

    @Override
    public void a(TickSeekBar seekBar) {

    }

    @Override
    public void b(TickSeekBar seekBar) {

    }
}
