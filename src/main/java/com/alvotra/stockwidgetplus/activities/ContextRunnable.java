/*
 * Runnable that, when run, calls StockBackupActivity.killAppProcesses with the activity's
 * application context.
 */
package com.alvotra.stockwidgetplus.activities;

class ContextRunnable implements Runnable {
    final NewStockBackupActivity activity;


    ContextRunnable(NewStockBackupActivity newStockBackupActivity) {
        activity = newStockBackupActivity;
    }


    @Override
    public void run() {
        StockBackupActivity.killAppProcesses(activity.getApplicationContext());
    }
}
