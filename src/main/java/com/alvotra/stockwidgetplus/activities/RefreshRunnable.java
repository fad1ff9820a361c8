/*
 * Posted after a successful quote load; it calls showStatusMessage with code 4 and an empty text.
 */
package com.alvotra.stockwidgetplus.activities;

class RefreshRunnable implements Runnable {
    final StockQueryTask task;
    
    RefreshRunnable(StockQueryTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.activity.showStatusMessage(4, "", false);
    }
}
