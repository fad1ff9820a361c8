package com.alvotra.stockwidgetplus.activities;

import android.os.Handler;
import android.os.Message;

class PeriodicRefreshHandler extends Handler {
    final SwipeListViewExampleActivity activity;
    
    PeriodicRefreshHandler(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Message 2000 refreshes the current group and sends itself again every 30 s. Removing
        // message 2000 stops the loop; a retry message still pending is dropped so one loop runs.
        if (msg.what == 2000) {
            activity.refreshStocks(false, false, activity.currentGroup, false);
            removeMessages(2000);
            sendEmptyMessageDelayed(2000, 30000);
        }
    }
}
