/*
 * Sends two broadcasts with no extras through the query task's activity: one with the
 * REFRESH_BYAPP action and one with REFRESH_BYAPP_T. Receivers registered for either action both
 * get a refresh request.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;

class BroadcastRefreshRunnable implements Runnable {
    final StockQueryTask host;

    BroadcastRefreshRunnable(StockQueryTask task) {
        this.host = task;
    }

    @Override
    public void run() {
        Intent intent = new Intent();
        intent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP");
        host.activity.sendBroadcast(intent);

        Intent intent_t = new Intent();
        intent_t.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP_T");
        host.activity.sendBroadcast(intent_t);
    }
}
