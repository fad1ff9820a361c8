/*
 * Thread body started by StockUpdateConfigListener. It takes the StockDataLoader from getInstance
 * with the activity's application context and runs updateStockData off the UI thread.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.utils.StockDataLoader;

class StockDataUpdateRunnable implements Runnable {

    final StockUpdateConfigListener owner;

    StockDataUpdateRunnable(StockUpdateConfigListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        StockDataLoader.getInstance(owner.activity.getApplicationContext()).updateStockData();
    }
}
