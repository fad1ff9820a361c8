package com.alvotra.stockwidgetplus.activities;

/**
 * Runnable wrapper so the activity's resetStockViews call can be queued and run later.
 */
class ActivityRunnable implements Runnable {
    final SwipeListViewExampleActivity activity;
    
    ActivityRunnable(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.resetStockViews();
    }
}
