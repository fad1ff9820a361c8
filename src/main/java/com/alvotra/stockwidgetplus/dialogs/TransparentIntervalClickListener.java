/*
 * Handles an interval pick for the transparent-widget variant in ChooseIntervalDialog_T. It stores
 * the chosen period in milliseconds under a per-widget "trans_" key and sends an explicit
 * broadcast with the widget id to TransparentWidgetProvider. It then finishes the dialog 400 ms
 * later through FinishTransparentTimerTask.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.content.DialogInterface;
import android.content.Intent;

import com.alvotra.stockwidgetplus.widget.TransparentWidgetProvider;

import java.util.Timer;
import java.util.TimerTask;

class TransparentIntervalClickListener implements DialogInterface.OnClickListener {

     final ChooseIntervalDialog_T dialog;

     TransparentIntervalClickListener(ChooseIntervalDialog_T dialog) {
          this.dialog = dialog;
     }

     @Override
     public void onClick(DialogInterface dialogInterface, int which) {
          // Indexes 0 to 6 map to 30 s, then 1, 2, 3, 5, 10 and 30 min. Any other value, including
          // a negative button constant, is 3600000 ms, one hour. Widget 7 stores under
          // "7trans_widget_update_status".
          if (which == 0) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 30000);
          } else if (which == 1) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 60000);
          } else if (which == 2) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 120000);
          } else if (which == 3) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 180000);
          } else if (which == 4) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 300000);
          } else if (which == 5) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 600000);
          } else if (which == 6) {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 1800000);
          } else {
               dialog.saveInterval(dialog.widgetId + "trans_widget_update_status", 3600000);
          }
          Intent intent = new Intent();
          intent.setAction("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
          intent.setClass(dialog.getApplicationContext(), TransparentWidgetProvider.class);
          intent.putExtra("appWidgetId", dialog.widgetId);
          dialog.sendBroadcast(intent);

          // The task at 401 ms cancels the Timer once the finish task has run, so its thread does
          // not stay alive.
          final Timer timer = new Timer();
          timer.schedule(new FinishTransparentTimerTask(this), 400);
          timer.schedule(new TimerTask() {
               @Override
               public void run() {
                    timer.cancel();
               }
          }, 401);
     }
}
