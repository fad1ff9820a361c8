/*
 * Clears the activity's stockList in place and notifies stockAdapter, so the bound list view
 * redraws with no rows.
 */
package com.alvotra.stockwidgetplus.activities;

class ClearStockListRunnable implements Runnable {

    final SwipeListViewExampleActivity activity;

    ClearStockListRunnable(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stockList.clear();
        // Without this call, the adapter would go on showing rows that are no longer in the list.
        activity.stockAdapter.notifyDataSetChanged();
    }
}
