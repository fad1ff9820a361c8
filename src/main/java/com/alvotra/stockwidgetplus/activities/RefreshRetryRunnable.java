/*
 * Decides what happens after a quote query. It schedules the next refresh, or shows a status
 * message when the network is down or the quote retries are used up.
 */
package com.alvotra.stockwidgetplus.activities;

class RefreshRetryRunnable implements Runnable {
    final StockQueryTask host;

    RefreshRetryRunnable(StockQueryTask task) {
        this.host = task;
    }

    @Override
    public void run() {
        // The network flag is a static on SwipeListViewExampleActivity and is checked before any
        // failure state.
        if(SwipeListViewExampleActivity.isNetworkConnected){
            if (host.activity.quoteFailed) {
                // Keep retrying until the quote server has failed five times
                if (SwipeListViewExampleActivity.quoteFailCount < 5) {
                    if (host.activity.handler != null) {
                        // Posts message code 2000 after 2000 ms; with a null handler nothing is
                        // scheduled and refreshing stops silently.
                        host.activity.handler.sendEmptyMessageDelayed(2000, 2000);
                    }
                } else {
                    host.activity.showStatusMessage(0, "報價系統更新中", false);
                }
            } else if (host.activity.handler != null) {
                host.activity.handler.sendEmptyMessageDelayed(2000, 2000);
            }
        }else{
            host.activity.showStatusMessage(0, "請檢查網路連線狀態", false);
        }
    }
}
