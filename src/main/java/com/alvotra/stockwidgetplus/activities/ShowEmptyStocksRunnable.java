/*
 * Posts the activity's status message saying there is no stock data yet, using showStatusMessage.
 */
package com.alvotra.stockwidgetplus.activities;

class ShowEmptyStocksRunnable implements Runnable {

    final SwipeListViewExampleActivity activity;

    ShowEmptyStocksRunnable(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showStatusMessage(0, "尚無股票資料", false);
    }
}
