/*
 * Fetches the market index quote in the background, caches it, and then redraws one widget's
 * header from fresh or cached figures. It also uses the clock to decide whether auto-updating
 * should pause or resume. doInBackground runs fetchIndexData off the UI thread and returns a flat
 * list of strings, and onPostExecute hands that list to refreshWidget on the UI thread. State is
 * shared through the provider instance (stale, timeFormat, dateFormat) and through
 * TransparentWidgetProvider's static fields and preferences, such as needsRefresh, widgetShown,
 * networkDown and updateInterval. A null result means the fetch was skipped or failed, and
 * refreshWidget then falls back to the cached index record.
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

public class IndexUpdateTask extends AsyncTask
{
  private Context context;
  /**
   * refreshWidget edits these views in place and then pushes them to appWidgetId.
   */
  private RemoteViews views;
  private int appWidgetId = 0;
  private int group;
  final TransparentWidgetProvider provider;

  public IndexUpdateTask(TransparentWidgetProvider provider, Context context, RemoteViews views, int appWidgetId, int group)
  {
    this.provider = provider;
    this.context = context;
    this.views = views;
    this.appWidgetId = appWidgetId;
    this.group = group;
  }

  /**
   * Returns three strings per quote in msgArray, in the order price, signed change, percent, so
   * entries 0 to 2 belong to the first quote. Returns null when the fetch is skipped, when the
   * task is cancelled, or when any parse step throws.
   */
  protected List<String> fetchIndexData(String... params)
  {
    // The stale flag is re-read from preferences on every run. While it is set, the network is
    // skipped unless needsRefresh forces a fetch.
    this.provider.stale = TransparentWidgetProvider.getPrefs(this.context).getInt("WIDGET_UPDATE_STATUS", 0) > 0;
    if ((this.provider.stale) && (!TransparentWidgetProvider.needsRefresh))
      return null;
    StringBuilder url = new StringBuilder("https://");
    url.append(TransparentWidgetProvider.stockHost);
    url.append("/stock/api/getStockInfo.jsp?ex_ch=tse_t00.tw");
    url.append("&json=1&delay=0&_=");
    // Appending the current epoch milliseconds makes every request URL distinct.
    url.append(new Date().getTime());
    if (TransparentWidgetProvider.DEBUG)
      Log.d("Tomas", "site = " + url);
    String response = HttpHelper.sendFastGet(url.toString(), TransparentWidgetProvider.cookieStore);
    // Checked after the blocking request, so a cancelled task never parses the response or writes
    // to the cache.
    if (isCancelled())
      return null;
    try
    {
      JSONArray msgArray = new JSONObject(response).getJSONArray("msgArray");
      List<String> indexValues = new ArrayList<>();
      for (int i = 0; i < msgArray.length(); i++)
      {
        JSONObject quote = msgArray.getJSONObject(i);
        // "y" is the previous close, "z" the latest price
        String previousClose = "";
        try
        {
          previousClose = quote.getString("y");
        }
        catch (JSONException ignored)
        {
        }
        String price;
        try
        {
          price = quote.getString("z");
        }
        catch (JSONException e)
        {
          // With no latest price, the previous close stands in, which yields a change of zero.
          price = previousClose;
        }
        indexValues.add(price);
        // If only the previous close is missing, the price is used, so the change is zero rather
        // than a failure. If both are missing, Float.valueOf("") throws and the outer catch
        // returns null.
        if (previousClose.equals(""))
          previousClose = price;
        // Float arithmetic. For example, a price of 17000.50 against a previous close of 16950.25
        // gives 50.25.
        float change = Float.valueOf(price) - Float.valueOf(previousClose);
        // Rounded half-up to two places, so that example reads 50.25 and a drop of the same size
        // reads -50.25.
        String changeText = new BigDecimal(change).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        // Only non-negative changes get a plus sign, so zero reads +0.00. Later code relies on
        // contains("-") on entry 1 to tell the direction.
        if (!changeText.contains("-"))
          changeText = "+" + changeText;
        float percent = 0.0F;
        try
        {
          // If the helper throws for any reason, percent stays 0 and is shown as 0.00.
          percent = SwipeListViewExampleActivity.divide(String.valueOf(change), previousClose, 4) * 100.0F;
        }
        catch (Exception ignored)
        {
        }
        BigDecimal percentDecimal = new BigDecimal(percent);
        indexValues.add(changeText);
        indexValues.add(percentDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
      }
      // Reading entry 2 throws IndexOutOfBoundsException when msgArray is empty, and the outer
      // catch turns that into null. Otherwise the first quote is written under the TAIEX key with
      // a fixed display name and a sign taken from entry 1.
      if (!indexValues.get(2).equals(""))
      {
        try
        {
          TransparentWidgetProvider.dataManager.updateStockData("TAIEX",
              new String[] { "加權指數", indexValues.get(0), indexValues.get(1), indexValues.get(2),
              indexValues.get(1).contains("-") ? "-" : "+" });
          return indexValues;
        }
        catch (Exception e)
        {
          // A failed cache write is only printed; the parsed values are still returned for
          // display.
          e.printStackTrace();
          return indexValues;
        }
      }
      return indexValues;
    }
    catch (Exception e)
    {
      // Any JSON, number or index failure ends here and yields null.
      if (TransparentWidgetProvider.DEBUG)
        Log.d("Tomas", "Main Task JSONException !!");
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Runs on the UI thread with the fetched list or null. It first updates the trading-hours state,
   * then the clock, title background and big figures, then the interval label and status icon, and
   * finally pushes the views to appWidgetId.
   */
  protected void refreshWidget(List<String> indexValues)
  {
    super.onPostExecute(indexValues);
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(System.currentTimeMillis());
    TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
    this.provider.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    // Hour, minute and second are compared numerically below; for example, 13:31:05 splits into
    // 13, 31 and 05.
    String[] timeParts = this.provider.timeFormat.format(new Date()).split(":");
    // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so weekday is 0 to 6 and 1 to 5 mean Monday to
    // Friday.
    int weekday = calendar.get(Calendar.DAY_OF_WEEK) - 1;
    TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
    // Any positive stored value enables updates outside Monday to Friday.
    int holidayUpdates = TransparentWidgetProvider.prefs.getInt("widget_holiday_update_status", 0) > 0 ? 1 : 0;
    // auto updates run on weekdays (or holidays when enabled) between 08:00 and 13:30
    if (((weekday >= 1) && (weekday <= 5)) || (holidayUpdates != 0))
    {
      // After 13:59, auto-updating pauses. The current interval is saved under the widget's _auto
      // key, the live key is set to -1, and a CHANGE_WIDGET_STATUS_T broadcast carrying the widget
      // id goes to the provider. Keys are prefixed with the widget id, so widget 42 reads
      // 42trans_widget_update_status.
      if (Integer.valueOf(timeParts[0]).intValue() > 13)
      {
        this.provider.stale = true;
        this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
        int currentInterval = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
        // The -1 check stops an already paused widget from overwriting its saved interval with -1.
        if (currentInterval != -1)
        {
          this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status_auto", currentInterval);
          this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", -1);
          Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
          intent.setClass(this.context, TransparentWidgetProvider.class);
          intent.putExtra("appWidgetId", this.appWidgetId);
          this.context.sendBroadcast(intent);
        }
      }
      else if (Integer.valueOf(timeParts[0]).intValue() == 13)
      {
        // At 13:31 or later the same pause applies. Times from 13:00 to 13:30 still count as open,
        // so 13:30:59 keeps stale false.
        if (Integer.valueOf(timeParts[1]).intValue() >= 31)
        {
          this.provider.stale = true;
          this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
          TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
          int currentInterval = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
          if (currentInterval != -1)
          {
            this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status_auto", currentInterval);
            this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", -1);
            Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
            intent.setClass(this.context, TransparentWidgetProvider.class);
            intent.putExtra("appWidgetId", this.appWidgetId);
            this.context.sendBroadcast(intent);
          }
        }
        else
        {
          this.provider.stale = false;
          this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 0);
        }
      }
      else if (Integer.valueOf(timeParts[0]).intValue() >= 8)
      {
        this.provider.stale = false;
        this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 0);
        TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
        if (TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000) == -1)
        {
          int autoInterval = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status_auto", 120000);
          this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", autoInterval);
          Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
          intent.setClass(this.context, TransparentWidgetProvider.class);
          intent.putExtra("appWidgetId", this.appWidgetId);
          this.context.sendBroadcast(intent);
        }
      }
      else
      {
        // Before 08:00 the widget is marked stale, but its interval is left unchanged.
        this.provider.stale = true;
        this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
      }
    }
    else
    {
      // Days outside Monday to Friday without holiday updates pause exactly as after the close.
      this.provider.stale = true;
      this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
      int currentInterval = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
      if (currentInterval != -1)
      {
        this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status_auto", currentInterval);
        this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", -1);
        Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
        intent.setClass(this.context, TransparentWidgetProvider.class);
        intent.putExtra("appWidgetId", this.appWidgetId);
        this.context.sendBroadcast(intent);
      }
    }
    // The clock is redrawn only when a refresh was requested or the widget was just shown. Both
    // flags are then cleared.
    if ((TransparentWidgetProvider.needsRefresh) || (TransparentWidgetProvider.widgetShown))
    {
      this.views.setInt(R.id.widget_time_icon, "setVisibility", View.VISIBLE);
      this.views.setInt(R.id.widget_time_view, "setVisibility", View.VISIBLE);
      StringBuffer clock = new StringBuffer();
      // Rejoins the three parts with colons, giving HH:mm:ss after the date.
      for (int i = 0; i < timeParts.length; i++)
      {
        clock.append(timeParts[i]);
        if (i < 2)
          clock.append(":");
      }
      this.views.setTextViewText(R.id.widget_time_view, this.provider.dateFormat.format(calendar.getTime()) + " " + clock);
      TransparentWidgetProvider.needsRefresh = false;
      TransparentWidgetProvider.widgetShown = false;
    }
    // Fresh data path: entry 0 is the first quote's price and entry 1 its signed change.
    if ((indexValues != null) && (!indexValues.get(2).equals("")))
    {
      TransparentWidgetProvider.networkDown = false;
      // Float.valueOf accepts the leading plus, so +50.25 parses to 50.25.
      float change = Float.valueOf(indexValues.get(1));
      boolean falling = indexValues.get(1).contains("-");
      this.views.setInt(R.id.widget_time_icon, "setVisibility", View.VISIBLE);
      this.views.setInt(R.id.widget_time_view, "setVisibility", View.VISIBLE);
      StringBuffer clock = new StringBuffer();
      for (int i = 0; i < timeParts.length; i++)
      {
        clock.append(timeParts[i]);
        if (i < 2)
          clock.append(":");
      }
      this.views.setTextViewText(R.id.widget_time_view, this.provider.dateFormat.format(calendar.getTime()) + " " + clock);
      // Theme 0 colours the title by the size of the move: more than 50 points up is red, more
      // than 50 down is green, and anything within 50 is plain. For example, +50.25 is red and
      // -12.00 is plain. Other themes always use the dark background.
      if (TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "_theme", 0) == 0)
      {
        if ((!falling) && (change > 50.0F))
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_red_background);
        else if ((falling) && (Math.abs(change) > 50.0F))
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_green_background);
        else
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_background);
      }
      else
      {
        this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_dark_background);
      }
      TransparentWidgetProvider.setBigInfoBitmaps(this.context, this.views, indexValues.get(0), indexValues.get(1), !falling);
    }
    else
    {
      try
      {
        // Fallback when the fetch was skipped or failed: the cached TAIEX record supplies the
        // figures, and element 2 is read as a signed change.
        String[] cached = TransparentWidgetProvider.getDataManager(this.context).getStockData("TAIEX");
        float change = 0.0F;
        boolean rising;
        if (!cached[2].equals(""))
        {
          // The first character is the sign, so it is stripped before parsing, and rising is taken
          // from whether a plus is present.
          change = Float.valueOf(cached[2].substring(1));
          rising = cached[2].contains("+");
        }
        else
        {
          // An empty cached change counts as rising with zero change, which selects the plain
          // background.
          rising = true;
        }
        if (TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "_theme", 0) == 0)
        {
          if ((rising) && (change > 50.0F))
            this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_red_background);
          else if ((!rising) && (Math.abs(change) > 50.0F))
            this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_green_background);
          else
            this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_background);
        }
        else
        {
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_dark_background);
        }
        TransparentWidgetProvider.setBigInfoBitmaps(this.context, this.views, cached[1], cached[2], rising);
      }
      catch (Exception e)
      {
        // A missing record or unparsable value leaves the title and big figures as they were.
        e.printStackTrace();
      }
    }
    // Re-read because the block above may have just set the interval to -1 or restored it.
    TransparentWidgetProvider.updateInterval = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
    // -1 shows a fixed label, up to 30000 ms shows the 30-second label, and longer intervals show
    // whole minutes. For example, 120000 shows 2 and 90000 shows 1.
    String intervalText = TransparentWidgetProvider.updateInterval == -1 ? "關"
        : TransparentWidgetProvider.updateInterval <= 30000 ? "30秒"
        : String.valueOf(TransparentWidgetProvider.updateInterval / 1000 / 60) + "分";
    this.views.setTextViewText(R.id.widget_update_time, intervalText);
    // The status icon is on only while updating is enabled and not stale. In that case networkDown
    // selects the suspended look instead.
    if ((TransparentWidgetProvider.updateInterval != -1) && (!this.provider.stale))
    {
      if (TransparentWidgetProvider.networkDown)
        this.views.setInt(R.id.widget_status, "setBackgroundResource", R.drawable.status_suspend_dark);
      else
        this.views.setInt(R.id.widget_status, "setBackgroundResource", R.drawable.status_on_dark);
    }
    else
    {
      this.views.setInt(R.id.widget_status, "setBackgroundResource", R.drawable.status_off_dark);
    }
    try
    {
      // Any failure to push the views is ignored, so the widget keeps its previous display.
      AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetId, this.views);
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    // Forwards to fetchIndexData on the worker thread; its list or null becomes the onPostExecute
    // argument.
    return fetchIndexData((String[])params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    refreshWidget((List)result);
  }
}
