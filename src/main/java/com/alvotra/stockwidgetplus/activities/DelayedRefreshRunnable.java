/*
 * Deferred refresh posted by the stock receiver: it refreshes the activity's current group and
 * passes the stored forceRefresh flag as the first refreshStocks argument.
 */
package com.alvotra.stockwidgetplus.activities;

class DelayedRefreshRunnable implements Runnable {
    final SwipeListViewExampleActivity.MyStockReceiver receiver;
    final boolean forceRefresh;
    
    DelayedRefreshRunnable(SwipeListViewExampleActivity.MyStockReceiver myStockReceiver, boolean z) {
        receiver = myStockReceiver;
        forceRefresh = z;
    }
    
    @Override
    public void run() {
        receiver.activity.refreshStocks(forceRefresh, true, receiver.activity.currentGroup, false);
    }
}
