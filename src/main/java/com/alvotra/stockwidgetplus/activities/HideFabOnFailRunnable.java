/*
 * Posted to the activity's handler when a news load returns an empty list; it hides the loading
 * indicator if one still exists.
 */
package com.alvotra.stockwidgetplus.activities;

class HideFabOnFailRunnable implements Runnable {
    final YahooNewsLoadTask task;

    HideFabOnFailRunnable(YahooNewsLoadTask task){
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.loadingIndicator != null) {
            task.activity.loadingIndicator.hide();
        }
    }
}
