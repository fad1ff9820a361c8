/*
 * Empties the activity's shared stockList, then tells stockAdapter to redraw. Adapter notification
 * has to run on the UI thread.
 */
package com.alvotra.stockwidgetplus.activities;

class ClearListRunnable implements Runnable {

    final SwipeListViewExampleActivity activity;

    ClearListRunnable(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.stockList.clear();
        activity.stockAdapter.notifyDataSetChanged();
    }
}
