/*
 * Serves the list factory for the transparent variant of the widget and manages its update alarm
 * with AlarmManager. The scheduling rules match StockWidgetService and differ only in the log tag.
 * Every scheduling call cancels the alarm already set for the same PendingIntent before setting a
 * new one.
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

public class TransparentWidgetService extends RemoteViewsService {
    private static final boolean DEBUG = HttpHelper.DEBUG;

    @Override
    public RemoteViewsService.RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Each binding intent gets a new StockWidgetFactory built from the application context and
        // that intent.
        return new StockWidgetFactory(
                this.getApplicationContext(), intent
        );
    }

    /**
     * From API 22, intervals below 60000 ms get a single exact RTC alarm (idle-allowed from API
     * 23). Longer intervals, or any interval on older levels, get a repeating RTC alarm with
     * period diff. For example, 45000 on API 22 schedules one alarm via setExact.
     */
    public static void registerService(Context context, PendingIntent operation, int diff) {
        if (DEBUG) Log.e("TransWidgetService", "((registerService)) interval = " + diff);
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
     * The wake-up type is only used below API 22, where the alarm repeats. From API 22 the alarm
     * is a single exact RTC alarm, so a later update needs this method to be called again.
     */
    public static void registerWakeService(Context context, PendingIntent operation, int diff) {
        if (DEBUG) Log.d("TransWidgetService", "((registerWakeService))");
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
     * Does nothing when operation is null. Otherwise it removes the alarm set for that
     * PendingIntent.
     */
    public static void removeService(Context context, PendingIntent operation) {
        if (operation != null) {
            if (DEBUG) Log.e("TransWidgetService", "((removeService))");
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(operation);
        }
    }
}
