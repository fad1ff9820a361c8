/*
 * Fetches the TAIEX quote in the background, then redraws the widget's header area on the main
 * thread. doInBackground hands the work to fetchTaiexInfo, which returns a flat list of price,
 * signed change and percent strings, or null. onPostExecute passes that list to updateViews.
 * updateViews also works as a time-of-day scheduler: from the weekday, the hour and a stored
 * holiday status it writes the shared WIDGET_UPDATE_STATUS preference and the per-widget interval
 * keys. It broadcasts CHANGE_WIDGET_STATUS to StockWidgetProvider whenever it stops or restores a
 * widget's interval. Static StockWidgetProvider fields such as needFullRefresh, viewsUpdated,
 * networkDown and updateInterval are shared with the provider.
 */
package com.alvotra.stockwidgetplus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.SwipeListViewExampleActivity;
import com.alvotra.stockwidgetplus.utils.HttpHelper;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockInfoTask extends AsyncTask {
    private RemoteViews views;
    private Context context;
    private int appWidgetId = 0;
    private int group;

    /**
     * Provider instance whose pendingFlag, timeFormat, dateFormat and savePrefInt this task reads
     * and writes.
     */
    final StockWidgetProvider widgetProvider;

    @Override
    protected Object doInBackground(Object[] params){
        // The arguments are cast to String[] and passed on; the request URL itself is built inside
        // fetchTaiexInfo.
        return fetchTaiexInfo((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result){
        // Runs on the main thread with the fetch result, which is null when the fetch was skipped,
        // cancelled or failed.
        updateViews((List<String>)result);
    }

    public StockInfoTask(StockWidgetProvider provider, Context context, RemoteViews view, int widgetId, int group) {
        widgetProvider = provider;
        this.context = context;
        this.views = view;
        this.appWidgetId = widgetId;
        this.group = group;
    }


    protected List<String> fetchTaiexInfo(String... site) {
        String httpResult = "";
        // Refreshes pendingFlag from WIDGET_UPDATE_STATUS, which updateViews sets to 1 outside
        // update windows. While pending, the request is skipped unless needFullRefresh is set.
        widgetProvider.pendingFlag = StockWidgetProvider.getPrefs(context).getInt("WIDGET_UPDATE_STATUS", 0) > 0;
        if (!widgetProvider.pendingFlag || StockWidgetProvider.needFullRefresh) {
            StringBuilder sb = new StringBuilder("https://");
            sb.append(StockWidgetProvider.twseHost);
            sb.append("/stock/api/getStockInfo.jsp?ex_ch=tse_t00.tw");
            sb.append("&json=1&delay=0&_=");
            // The current epoch milliseconds give each request a distinct URL.
            sb.append(new java.util.Date().getTime());

            if (StockWidgetProvider.debug) {
                Log.d("StockWidgetDebug", "site = " + sb);
            }
            httpResult = HttpHelper.sendFastGet(sb.toString(),
                    StockWidgetProvider.cookieStore);
        } else {
            // Returning null makes updateViews redraw from the stored TAIEX row instead.
            return null;
        }

        // A task cancelled during the request returns before any parsing.
        if (this.isCancelled()) {
            return null;
        }

        List<String> items = null;

        try {
            JSONObject jsonobject = new JSONObject(httpResult);
            JSONArray jsonArray = jsonobject.getJSONArray("msgArray");
            float updownFloat = 0.0f;
            items = new ArrayList<String>();

            // Each quote adds three strings in order: current price, signed change and percent.
            // Indexes 0 to 2 therefore always come from the first quote.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject quote = jsonArray.getJSONObject(i);

                String parentPrice = "";
                try {
                    // Field y is taken as the previous price and z as the current one. A missing z
                    // falls back to y, and an empty y falls back to the current price, which gives
                    // a change of zero.
                    parentPrice = quote.getString("y");
                } catch (JSONException e) {
                }
                String nowPrice = "";
                try {
                    nowPrice = quote.getString("z");
                } catch (JSONException e) {
                    nowPrice = parentPrice;
                }
                items.add(nowPrice);
                if (parentPrice.equals("")) {
                    parentPrice = nowPrice;
                }
                // Example: z = 17100.5 and y = 17000 give 100.5, which formats as "100.50" and
                // becomes "+100.50"; zero becomes "+0.00", and a negative change keeps its own
                // minus sign. An empty or non-numeric price throws here, and the outer catch
                // returns null.
                updownFloat = Float.valueOf(nowPrice) - Float.valueOf(parentPrice);
                String updownString = new BigDecimal(updownFloat).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                if (!updownString.contains("-")) {
                    updownString = "+" + updownString;
                }

                float updownPercent = 0;
                try {
                    // The percent is the divide result times 100. If divide throws, the percent
                    // stays 0 and shows as "0.00".
                    updownPercent = SwipeListViewExampleActivity.divide(String.valueOf(updownFloat), parentPrice, 4) * 100;
                } catch (Exception nfe) {

                }
                BigDecimal percentDecimal = new BigDecimal(updownPercent);

                items.add(updownString);
                items.add(percentDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
            }

            // With an empty msgArray, items.get(2) throws and the outer catch returns null. The
            // stored row holds the label, price, change, percent and a sign taken from the change
            // string.
            if (!items.get(2).equals("")) {
                try {
                    StockWidgetProvider.dataStore.updateStockData("TAIEX",
                            new String[]{"加權指數", items.get(0), items.get(1), items.get(2),
                                    items.get(1).contains("-") ? "-" : "+"});
                } catch (Exception e) {
                    // A storage failure is only printed; the parsed items are still returned.
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            if (StockWidgetProvider.debug) {
                Log.d("StockWidgetDebug", "Main Task JSONException !!");
            }
            e.printStackTrace();
            return null;
        }

        return items;
    }

    protected void updateViews(List<String> result) {
        super.onPostExecute(result);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        StockWidgetProvider.prefs = StockWidgetProvider.getPrefs(context);
        // The time is formatted as HH:mm:ss in the US locale and split into hour, minute and
        // second strings for the schedule checks.
        widgetProvider.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

        String timeString = widgetProvider.timeFormat.format(new Date());
        String[] times = timeString.split(":");

        // Shifting DAY_OF_WEEK down by one maps Sunday to 0 and Saturday to 6, so 1 to 5 covers
        // Monday to Friday.
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        StockWidgetProvider.prefs = StockWidgetProvider.getPrefs(context);
        // A positive value lets the weekday schedule run on any day. The key name matches the one
        // RemoteConfigListener2 writes.
        boolean holiday = StockWidgetProvider.prefs.getInt("widget_holiday_update_status", 0) > 0;

        // Schedule: 08:00 to 13:30 clears pending and restores a stopped interval. From 13:31 on,
        // and on non-holiday weekends, pending is set and the interval is auto-stopped. From 00:00
        // to 07:59 pending is set and the interval is left alone.
        if (dayOfWeek >= 1 && dayOfWeek <= 5 || holiday) {
            // 14:00 onwards
            if (Integer.valueOf(times[0]) > 13) {
                widgetProvider.pendingFlag = true;
                widgetProvider.savePrefInt(context, "WIDGET_UPDATE_STATUS", 1);
                // Auto-stop copies the current per-widget interval (default 120000 ms) into the
                // _auto key, sets the interval to -1 and broadcasts CHANGE_WIDGET_STATUS for this
                // widget. It is skipped when the interval is already -1, so the saved value is
                // never overwritten with -1.
                int current = StockWidgetProvider.prefs.getInt(appWidgetId + "widget_update_status",
                        120000);
                if (current != -1) { // widget auto off
                    widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status_auto", current);
                    widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status", -1);
                    Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS");
                    intent.setClass(context, StockWidgetProvider.class);
                    intent.putExtra("appWidgetId", appWidgetId);
                    context.sendBroadcast(intent);
                }
            } else if (Integer.valueOf(times[0]) == 13) {
                // Minutes 31 to 59 of hour 13 get the same handling as later hours; 13:00 to 13:30
                // still counts as an update window.
                if (Integer.valueOf(times[1]) >= 31) { // 13:31 ~ 13:59 freeze
                    widgetProvider.pendingFlag = true;
                    widgetProvider.savePrefInt(context, "WIDGET_UPDATE_STATUS", 1);
                    StockWidgetProvider.prefs = StockWidgetProvider.getPrefs(context);
                    int current = StockWidgetProvider.prefs.getInt(appWidgetId + "widget_update_status",
                            120000);
                    if (current != -1) { // widget auto off
                        widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status_auto", current);
                        widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status", -1);
                        Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS");
                        intent.setClass(context, StockWidgetProvider.class);
                        intent.putExtra("appWidgetId", appWidgetId);
                        context.sendBroadcast(intent);
                    }
                } else {
                    widgetProvider.pendingFlag = false;
                    widgetProvider.savePrefInt(context, "WIDGET_UPDATE_STATUS", 0);
                }
            } else if (Integer.valueOf(times[0]) >= 8) {
                widgetProvider.pendingFlag = false;
                widgetProvider.savePrefInt(context, "WIDGET_UPDATE_STATUS", 0);
                StockWidgetProvider.prefs = StockWidgetProvider.getPrefs(context);
                // Only a widget whose interval is -1 is restored. The value comes from the _auto
                // key, or 120000 ms if nothing was saved, and a CHANGE_WIDGET_STATUS broadcast
                // follows.
                if (StockWidgetProvider.prefs.getInt(appWidgetId + "widget_update_status", 120000) == -1) {
                    int oldValue = StockWidgetProvider.prefs.getInt(appWidgetId + "widget_update_status_auto",
                            120000);
                    widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status", oldValue);
                    Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS");
                    intent.setClass(context, StockWidgetProvider.class);
                    intent.putExtra("appWidgetId", appWidgetId);
                    context.sendBroadcast(intent);
                }
            } else { // 00:00 ~ 07:59 freeze
                widgetProvider.pendingFlag = true;
                widgetProvider.savePrefInt(context, "WIDGET_UPDATE_STATUS", 1);
            }
        } else { // weekend, update off
            widgetProvider.pendingFlag = true;
            widgetProvider.savePrefInt(context, "WIDGET_UPDATE_STATUS", 1);
            // Weekend handling repeats the same auto-stop as the after-13:30 branches.
            int current = StockWidgetProvider.prefs.getInt(appWidgetId + "widget_update_status",
                    120000);
            if (current != -1) { // widget auto off
                widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status_auto", current);
                widgetProvider.savePrefInt(context, appWidgetId + "widget_update_status", -1);
                Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS");
                intent.setClass(context, StockWidgetProvider.class);
                intent.putExtra("appWidgetId", appWidgetId);
                context.sendBroadcast(intent);
            }
        }

        // Either flag forces the timestamp to be redrawn even without a fresh quote; both flags
        // are cleared afterwards.
        if (StockWidgetProvider.needFullRefresh || StockWidgetProvider.viewsUpdated) {
            views.setInt(R.id.widget_time_icon, "setVisibility", View.VISIBLE);
            views.setInt(R.id.widget_time_view, "setVisibility", View.VISIBLE);
            StringBuffer timeBuffer = new StringBuffer("");
            // Rejoins the split fields with colons between the first three, giving HH:mm:ss after
            // the provider's date string.
            for (int i = 0; i < times.length; i++) {
                timeBuffer.append(times[i]);
                if (i < 2) {
                    timeBuffer.append(":");
                }
            }
            views.setTextViewText(R.id.widget_time_view, widgetProvider.dateFormat.format(calendar.getTime()) + " " + timeBuffer);
            StockWidgetProvider.needFullRefresh = false;
            StockWidgetProvider.viewsUpdated = false;
        }
        // A fresh quote needs a non-empty percent at index 2, and it clears networkDown.
        if (result != null && !result.get(2).equals("")) {
            StockWidgetProvider.networkDown = false;
            float updown = Float.valueOf(result.get(1));
            boolean isUp = !result.get(1).contains("-");
            views.setInt(R.id.widget_time_icon, "setVisibility", View.VISIBLE);
            views.setInt(R.id.widget_time_view, "setVisibility", View.VISIBLE);
            StringBuffer timeBuffer = new StringBuffer("");
            for (int i = 0; i < times.length; i++) {
                timeBuffer.append(times[i]);
                if (i < 2) {
                    timeBuffer.append(":");
                }
            }
            views.setTextViewText(R.id.widget_time_view, widgetProvider.dateFormat.format(calendar.getTime()) + " " + timeBuffer);
            // Theme 0 colours the title by the point change: above +50 red, below -50 green,
            // otherwise neutral; any other theme uses the dark background. Example: a change of
            // "-62.10" gives updown -62.1 and isUp false, so the title turns green.
            int theme = StockWidgetProvider.prefs.getInt(appWidgetId + "_theme", 0);
            if (theme == 0) {
                if (isUp && updown > 50.0f) {
                    views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                            R.drawable.stock_widget_title_red_background);
                } else if (!isUp && Math.abs(updown) > 50.0f) {
                    views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                            R.drawable.stock_widget_title_green_background);
                } else {
                    views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                            R.drawable.stock_widget_title_background);
                }
            } else {
                views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                        R.drawable.stock_widget_title_dark_background);
            }
            StockWidgetProvider.drawBigInfo(context, views, result.get(0), result.get(1), isUp);
        } else {
            try {
                // Without a fresh result, the stored TAIEX row is used. Index 2 is read as a
                // change whose first character is the sign; "+12.30" gives 12.3 and up. An empty
                // change keeps 0 and up, and any exception leaves the title and big info
                // unchanged.
                String[] statics = StockWidgetProvider.getDataStore(context).getStockData("TAIEX");
                float updown = 0;
                boolean isUp = true;
                if (!statics[2].equals("")) {
                    updown = Float.valueOf(statics[2].substring(1));
                    isUp = statics[2].contains("+");
                }
                int theme = StockWidgetProvider.prefs.getInt(appWidgetId + "_theme", 0);
                if (theme == 0) {
                    if (isUp && updown > 50.0f) {
                        views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                                R.drawable.stock_widget_title_red_background);
                    } else if (!isUp && Math.abs(updown) > 50.0f) {
                        views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                                R.drawable.stock_widget_title_green_background);
                    } else {
                        views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                                R.drawable.stock_widget_title_background);
                    }
                } else {
                    views.setInt(R.id.stock_widget_title, "setBackgroundResource",
                            R.drawable.stock_widget_title_dark_background);
                }
                StockWidgetProvider.drawBigInfo(context, views, statics[1], statics[2], isUp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The interval is re-read here because the schedule logic above may have changed it.
        StockWidgetProvider.updateInterval = StockWidgetProvider.prefs.getInt(
                appWidgetId + "widget_update_status", 120000);

        String updateSpinnerValue = "";
        // -1 shows the off label and up to 30000 ms shows the 30-second label. Longer intervals
        // show whole minutes by integer division: 120000 gives 2, and 90000 gives 1.
        if (StockWidgetProvider.updateInterval == -1) {
            updateSpinnerValue = "閉";
        } else if (StockWidgetProvider.updateInterval <= 30000) {
            updateSpinnerValue = "30秒";
        } else {
            updateSpinnerValue = String.valueOf(StockWidgetProvider.updateInterval / 1000 / 60) + "分";
        }
        views.setTextViewText(R.id.widget_update_time,
                updateSpinnerValue);

        // Icon precedence: off (interval -1 or pending) wins over suspended (networkDown), which
        // wins over on.
        if (StockWidgetProvider.updateInterval == -1 || widgetProvider.pendingFlag) {// off
            views.setInt(R.id.widget_status, "setBackgroundResource", R.drawable.status_off);
        } else if (StockWidgetProvider.networkDown) {
            views.setInt(R.id.widget_status, "setBackgroundResource", R.drawable.status_suspend);
        } else
            views.setInt(R.id.widget_status, "setBackgroundResource", R.drawable.status_on);
        // Failures while pushing the views to AppWidgetManager are ignored.
        try {
            // Instruct the widget manager to update the widget
            AppWidgetManager.getInstance(context).updateAppWidget(
                    appWidgetId, views);
        } catch (Exception e) {

        }
    }



}
