/*
 * Posted after a successful news load to hide the activity's loading indicator, skipping the call
 * when the indicator is null.
 */
package com.alvotra.stockwidgetplus.activities;

class HideFabRunnable implements Runnable{
    final YahooNewsLoadTask task;

    HideFabRunnable(YahooNewsLoadTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if(task.activity.loadingIndicator != null){
            task.activity.loadingIndicator.hide();
        }
    }
}
