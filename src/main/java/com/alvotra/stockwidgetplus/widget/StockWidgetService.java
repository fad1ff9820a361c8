/*
 * Supplies the list factory for the stock widget's collection view and schedules the widget's
 * update alarm through AlarmManager. registerService uses plain RTC alarms, which do not wake the
 * device. registerWakeService targets waking or idle-time delivery, depending on the API level.
 * removeService cancels the alarm. Each scheduling call first cancels any alarm already set for
 * the same PendingIntent, so at most one alarm exists per intent.
 */
package com.alvotra.stockwidgetplus.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViewsService;

import com.alvotra.stockwidgetplus.utils.HttpHelper;

/**
 * This is the service that provides the factory to be bound to the collection
 * service.
 */
public class StockWidgetService extends RemoteViewsService {
    private static final boolean DEBUG = HttpHelper.DEBUG;

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new StockWidgetViewsFactory(
                this.getApplicationContext(), intent
        );
    }

    /**
     * diff is the interval in milliseconds. On API 22 and above, an interval under 60000 gets a
     * one-shot exact alarm, so another update needs another call. For example, 30000 on API 23
     * fires once about 30 s from now via setExactAndAllowWhileIdle. 300000 gives a repeating alarm
     * every 5 minutes on any level.
     */
    public static void registerService(Context context, PendingIntent operation, int diff) {
        if (DEBUG) Log.e("StockWidgetService", "((registerService)) interval = " + diff);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (operation != null) {
            alarmManager.cancel(operation);
        }
        if (Build.VERSION.SDK_INT >= 22 && diff < 60000) {
            if (Build.VERSION.SDK_INT < 23) {
                alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + diff, operation);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + diff, operation);
            }
        } else {
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + diff, diff, operation);
        }
    }

    /**
     * Below API 22 this sets a repeating RTC_WAKEUP alarm every diff milliseconds. From API 22 it
     * sets one exact RTC alarm diff milliseconds ahead, allowed while idle from API 23, and it
     * fires only once.
     */
    public static void registerWakeService(Context context, PendingIntent operation, int diff) {
        if (DEBUG) Log.d("StockWidgetService", "((registerWakeService))");
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(operation != null) {
            alarmManager.cancel(operation);
        }
        if (Build.VERSION.SDK_INT < 22) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + diff, diff, operation);
        } else {
            if (Build.VERSION.SDK_INT < 23) {
                alarmManager.setExact(AlarmManager.RTC, System.currentTimeMillis() + diff, operation);
            } else {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC, System.currentTimeMillis() + diff, operation);
            }
        }
    }

    /**
     * A null PendingIntent is ignored, so this call is a no-op when nothing was scheduled.
     */
    public static void removeService(Context context, PendingIntent operation) {
        if (operation != null) {
            if (DEBUG) Log.e("StockWidgetService", "((removeService))");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(operation);
        }
    }
}
