/*
 * Stores the arguments of one updateRemoteViews call on the widget provider so the call can run
 * later on whatever thread executes this Runnable. The values are fixed at construction, and run
 * forwards them unchanged.
 */
package com.alvotra.stockwidgetplus.widget;

import android.content.Context;

class WidgetRefreshRunnable implements Runnable {
    final Context context;
    final StockWidgetProvider provider;
    final int widgetId;
    final int flags;
    final boolean forceUpdate;
    final boolean fromAlarm;
    final String source;

    WidgetRefreshRunnable(StockWidgetProvider stockWidgetProvider, Context context, int widgetId, int flags, boolean forceUpdate, boolean fromAlarm, String source) {
        this.provider = stockWidgetProvider;
        this.context = context;
        this.widgetId = widgetId;
        this.flags = flags;
        this.forceUpdate = forceUpdate;
        this.fromAlarm = fromAlarm;
        this.source = source;
    }

    @Override
    public void run() {
        provider.updateRemoteViews(context, widgetId, flags, forceUpdate, fromAlarm, source);
    }
}
