/*
 * Runnable that, when run, passes the activity's application context to the static
 * StockBackupActivity.killAppProcesses.
 */
package com.alvotra.stockwidgetplus.activities;

class ContextTaskRunnable implements Runnable {
    final StockBackupActivity backupActivity;

    ContextTaskRunnable(StockBackupActivity activity){
        backupActivity = activity;
    }

    @Override
    public void run() {
        StockBackupActivity.killAppProcesses(backupActivity.getApplicationContext());
    }
}
