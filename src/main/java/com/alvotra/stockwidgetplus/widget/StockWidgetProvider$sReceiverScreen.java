package com.alvotra.stockwidgetplus.widget;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.alvotra.stockwidgetplus.R;

/**
 * Runtime receiver for screen, connectivity and in-app refresh broadcasts, registered through
 * registerScreenReceiver.
 */
public class StockWidgetProvider$sReceiverScreen extends BroadcastReceiver
{
  @Override
  public void onReceive(Context context, Intent intent)
  {
    if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
    {
      ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
      int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
      StockWidgetProvider.scheduleWidgets(context.getApplicationContext(), appWidgetIds);
      return;
    }
    // With the screen off, every widget's refresh alarm is cancelled; SCREEN_ON re-arms them.
    if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
    {
      ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
      int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
      for (int i = 0; i < appWidgetIds.length; i++)
        StockWidgetProvider.cancelWidgetService(context.getApplicationContext(), appWidgetIds[i]);
      return;
    }
    if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED"))
      return;
    // Does not return, so an intent carrying extras continues into the network handling below.
    if (intent.getAction().equals("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP"))
    {
      if (StockWidgetProvider.debug)
        Log.d("StockWidgetProvider", "REFRESH_ACTION_BYAPP");
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, StockWidgetProvider.class)), R.id.stock_list);
    }
    // Any intent with extras that reaches this point ends in a manual refresh of every widget.
    // Only a connected network also reschedules the alarms, and a missing networkInfo leaves
    // networkDown unchanged.
    if (intent.getExtras() != null)
    {
      NetworkInfo networkInfo = (NetworkInfo)intent.getExtras().get("networkInfo");
      if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
      {
        StockWidgetProvider.networkDown = false;
        ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        StockWidgetProvider.scheduleWidgets(context.getApplicationContext(), appWidgetIds);
        for (int i = 0; i < appWidgetIds.length; i++)
        {
          Intent refreshIntent = new Intent(context, StockWidgetProvider.class);
          refreshIntent.putExtra("appWidgetId", appWidgetIds[i]);
          refreshIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
          context.sendBroadcast(refreshIntent);
        }
        return;
      }
      if ((networkInfo != null) && (networkInfo.getState() != NetworkInfo.State.CONNECTED))
        StockWidgetProvider.networkDown = true;
      ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
      int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
      for (int i = 0; i < appWidgetIds.length; i++)
      {
        Intent refreshIntent = new Intent(context, StockWidgetProvider.class);
        refreshIntent.putExtra("appWidgetId", appWidgetIds[i]);
        refreshIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
        context.sendBroadcast(refreshIntent);
      }
    }
  }
}
