package com.alvotra.stockwidgetplus.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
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

/**
 * Fetches the TAIEX quote and saves it under "TAIEX", then on the UI thread redraws the title,
 * clock and update status, switching auto updates on or off by time of day.
 */
public class IndexUpdateTask extends AsyncTask
{
  private Context context;
  private RemoteViews views;
  private int appWidgetId = 0;
  private int index;
  final TransparentWidgetProvider provider;

  public IndexUpdateTask(TransparentWidgetProvider paramTransparentWidgetProvider, Context paramContext, RemoteViews paramRemoteViews, int paramInt1, int paramInt2)
  {
    this.provider = paramTransparentWidgetProvider;
    this.context = paramContext;
    this.views = paramRemoteViews;
    this.appWidgetId = paramInt1;
    this.index = paramInt2;
  }

  protected List<String> fetchIndexData(String... paramArrayOfString)
  {
    this.provider.stale = TransparentWidgetProvider.getPrefs(this.context).getInt("WIDGET_UPDATE_STATUS", 0) > 0;
    // Same stale check as the stock task, but gated by needsRefresh, which refreshWidget clears
    // only after this fetch has run.
    if ((this.provider.stale) && (!TransparentWidgetProvider.needsRefresh))
      return null;
    StringBuilder localStringBuilder = new StringBuilder("https://");
    localStringBuilder.append(TransparentWidgetProvider.stockHost);
    localStringBuilder.append("/stock/api/getStockInfo.jsp?ex_ch=tse_t00.tw");
    localStringBuilder.append("&json=1&delay=0&_=");
    localStringBuilder.append(new Date().getTime());
    if (TransparentWidgetProvider.DEBUG)
      Log.d("Tomas", "site = " + localStringBuilder);
    String str3 = HttpHelper.sendFastGet(localStringBuilder.toString(), TransparentWidgetProvider.cookieStore);
    // A cancelled task returns null; a malformed response fails JSON parsing and also returns null
    // through the catch.
    if (isCancelled())
      return null;
    try
    {
      JSONArray localJSONArray = new JSONObject(str3).getJSONArray("msgArray");
      // Each msgArray element adds three entries: price, signed change, percent. Only entries 0 to
      // 2, from the first element, are used later; an empty msgArray makes get(2) throw and the
      // method return null.
      List<String> localObject = new ArrayList<>();
      for (int j = 0; j < localJSONArray.length(); j++)
      {
        JSONObject localJSONObject = localJSONArray.getJSONObject(j);
        // "y" is the previous close, "z" the latest price
        String str9 = "";
        try
        {
          str9 = localJSONObject.getString("y");
        }
        catch (JSONException localJSONException1)
        {
        }
        String str4;
        try
        {
          str4 = localJSONObject.getString("z");
        }
        catch (JSONException localJSONException2)
        {
          // A missing "z" falls back to the previous close, and a missing "y" is set to the price
          // below, so either gap gives a zero change. If both are missing, parsing "" throws and
          // the whole fetch returns null.
          str4 = str9;
        }
        localObject.add(str4);
        if (str9.equals(""))
          str9 = str4;
        float f1 = Float.valueOf(str4) - Float.valueOf(str9);
        // Rounded half-up to two places; a zero or positive change gets a "+": z 17250.5 and y
        // 17200 give "+50.50".
        String str6 = new BigDecimal(f1).setScale(2, 4).toString();
        if (!str6.contains("-"))
          str6 = "+" + str6;
        float f2 = 0.0F;
        try
        {
          // The ratio is scaled to a percent, so 0.0029 becomes "0.29". If divide throws, the
          // percent stays "0.00".
          f2 = SwipeListViewExampleActivity.divide(String.valueOf(f1), str9, 4) * 100.0F;
        }
        catch (Exception localException)
        {
        }
        BigDecimal localBigDecimal2 = new BigDecimal(f2);
        localObject.add(str6);
        localObject.add(localBigDecimal2.setScale(2, 4).toString());
      }
      if (!localObject.get(2).equals(""))
      {
        try
        {
          // Stored in the same five-field layout as single stocks; a failed save still returns the
          // list so the widget shows the fetched values.
          TransparentWidgetProvider.dataManager.updateStockData("TAIEX",
              new String[] { "加權指數", localObject.get(0), localObject.get(1), localObject.get(2),
              localObject.get(1).contains("-") ? "-" : "+" });
          return localObject;
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
          return localObject;
        }
      }
      return localObject;
    }
    catch (Exception localException2)
    {
      if (TransparentWidgetProvider.DEBUG)
        Log.d("Tomas", "Main Task JSONException !!");
      localException2.printStackTrace();
      return null;
    }
  }

  protected void refreshWidget(List<String> paramList)
  {
    super.onPostExecute(paramList);
    Calendar localCalendar = Calendar.getInstance();
    localCalendar.setTimeInMillis(System.currentTimeMillis());
    TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
    // Locale.US keeps the hour, minute and second parts as ASCII digits for Integer.valueOf.
    this.provider.timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
    String[] arrayOfString = this.provider.timeFormat.format(new Date()).split(":");
    // DAY_OF_WEEK runs Sunday 1 to Saturday 7, so j is 0 to 6 and 1 to 5 mean Monday to Friday.
    int j = localCalendar.get(7) - 1;
    TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
    int i = TransparentWidgetProvider.prefs.getInt("widget_holiday_update_status", 0) > 0 ? 1 : 0;
    // auto updates run on weekdays (or holidays when enabled) between 08:00 and 13:30
    if (((j >= 1) && (j <= 5)) || (i != 0))
    {
      // From 14:00, and from 13:31 below, data is stale and auto update is switched off: the
      // current interval is kept under the _auto key, the interval set to -1 and the provider told
      // by broadcast. The -1 check stops repeated runs from overwriting the kept interval.
      if (Integer.valueOf(arrayOfString[0]).intValue() > 13)
      {
        this.provider.stale = true;
        this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
        int i2 = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
        if (i2 != -1)
        {
          this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status_auto", i2);
          this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", -1);
          Intent localIntent2 = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
          localIntent2.setClass(this.context, TransparentWidgetProvider.class);
          localIntent2.putExtra("appWidgetId", this.appWidgetId);
          this.context.sendBroadcast(localIntent2);
        }
      }
      else if (Integer.valueOf(arrayOfString[0]).intValue() == 13)
      {
        // 13:00 to 13:30 still counts as trading time.
        if (Integer.valueOf(arrayOfString[1]).intValue() >= 31)
        {
          this.provider.stale = true;
          this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
          TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
          int i1 = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
          if (i1 != -1)
          {
            this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status_auto", i1);
            this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", -1);
            Intent localIntent1 = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
            localIntent1.setClass(this.context, TransparentWidgetProvider.class);
            localIntent1.putExtra("appWidgetId", this.appWidgetId);
            this.context.sendBroadcast(localIntent1);
          }
        }
        else
        {
          this.provider.stale = false;
          this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 0);
        }
      }
      else if (Integer.valueOf(arrayOfString[0]).intValue() >= 8)
      {
        this.provider.stale = false;
        this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 0);
        TransparentWidgetProvider.prefs = TransparentWidgetProvider.getPrefs(this.context);
        if (TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000) == -1)
        {
          int n = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status_auto", 120000);
          this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", n);
          Intent localIntent4 = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
          localIntent4.setClass(this.context, TransparentWidgetProvider.class);
          localIntent4.putExtra("appWidgetId", this.appWidgetId);
          this.context.sendBroadcast(localIntent4);
        }
      }
      else
      {
        // Before 08:00 data is stale, but the update interval is left unchanged.
        this.provider.stale = true;
        this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
      }
    }
    else
    {
      // Non-trading days without the holiday option are stale, with auto update switched off the
      // same way as after the close.
      this.provider.stale = true;
      this.provider.saveInt(this.context, "WIDGET_UPDATE_STATUS", 1);
      int i3 = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
      if (i3 != -1)
      {
        this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status_auto", i3);
        this.provider.saveInt(this.context, this.appWidgetId + "trans_widget_update_status", -1);
        Intent localIntent3 = new Intent("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
        localIntent3.setClass(this.context, TransparentWidgetProvider.class);
        localIntent3.putExtra("appWidgetId", this.appWidgetId);
        this.context.sendBroadcast(localIntent3);
      }
    }
    // A pending refresh or a newly shown widget stamps the clock even when no index data came
    // back; both flags are then cleared.
    if ((TransparentWidgetProvider.needsRefresh) || (TransparentWidgetProvider.widgetShown))
    {
      this.views.setInt(R.id.widget_time_icon, "setVisibility", 0);
      this.views.setInt(R.id.widget_time_view, "setVisibility", 0);
      StringBuffer localStringBuffer = new StringBuffer();
      for (int i5 = 0; i5 < arrayOfString.length; i5++)
      {
        localStringBuffer.append(arrayOfString[i5]);
        if (i5 < 2)
          localStringBuffer.append(":");
      }
      // Shown as the provider's date format plus HH:mm:ss rebuilt from the split parts.
      this.views.setTextViewText(R.id.widget_time_view, this.provider.dateFormat.format(localCalendar.getTime()) + " " + localStringBuffer);
      TransparentWidgetProvider.needsRefresh = false;
      TransparentWidgetProvider.widgetShown = false;
    }
    // Fresh data clears networkDown, which the status dot below reads.
    if ((paramList != null) && (!paramList.get(2).equals("")))
    {
      TransparentWidgetProvider.networkDown = false;
      // Float.valueOf accepts the leading "+" on the change.
      float f2 = Float.valueOf(paramList.get(1));
      boolean bool2 = paramList.get(1).contains("-");
      this.views.setInt(R.id.widget_time_icon, "setVisibility", 0);
      this.views.setInt(R.id.widget_time_view, "setVisibility", 0);
      StringBuffer localStringBuffer2 = new StringBuffer();
      for (int i4 = 0; i4 < arrayOfString.length; i4++)
      {
        localStringBuffer2.append(arrayOfString[i4]);
        if (i4 < 2)
          localStringBuffer2.append(":");
      }
      this.views.setTextViewText(R.id.widget_time_view, this.provider.dateFormat.format(localCalendar.getTime()) + " " + localStringBuffer2);
      // Theme 0 colours the title red for a rise over 50 points and green for a fall over 50;
      // other themes use the dark title.
      if (TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "_theme", 0) == 0)
      {
        if ((!bool2) && (f2 > 50.0F))
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_red_background);
        else if ((bool2) && (Math.abs(f2) > 50.0F))
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_green_background);
        else
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_background);
      }
      else
      {
        this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_dark_background);
      }
      TransparentWidgetProvider.setBigInfoBitmaps(this.context, this.views, paramList.get(0), paramList.get(1), !bool2);
    }
    else
    {
      try
      {
        // Without fresh data the cached TAIEX entry is drawn. Its [2] starts with a sign character
        // that is stripped for the size check; an empty value counts as an unchanged rise. Any
        // error leaves the title as it was.
        String[] arrayOfString2 = TransparentWidgetProvider.getDataManager(this.context).getStockData("TAIEX");
        float f1 = 0.0F;
        boolean bool1;
        if (!arrayOfString2[2].equals(""))
        {
          f1 = Float.valueOf(arrayOfString2[2].substring(1));
          bool1 = arrayOfString2[2].contains("+");
        }
        else
        {
          bool1 = true;
        }
        if (TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "_theme", 0) == 0)
        {
          if ((bool1) && (f1 > 50.0F))
            this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_red_background);
          else if ((!bool1) && (Math.abs(f1) > 50.0F))
            this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_green_background);
          else
            this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_background);
        }
        else
        {
          this.views.setInt(R.id.stock_widget_title, "setBackgroundResource", R.drawable.trans_widget_title_dark_background);
        }
        TransparentWidgetProvider.setBigInfoBitmaps(this.context, this.views, arrayOfString2[1], arrayOfString2[2], bool1);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
    TransparentWidgetProvider.updateInterval = TransparentWidgetProvider.prefs.getInt(this.appWidgetId + "trans_widget_update_status", 120000);
    // -1 reads as off, up to 30000 ms as 30 seconds, otherwise whole minutes, truncated: 120000
    // gives 2 and 90000 gives 1.
    String localObject = TransparentWidgetProvider.updateInterval == -1 ? "關"
        : TransparentWidgetProvider.updateInterval <= 30000 ? "30秒"
        : String.valueOf(TransparentWidgetProvider.updateInterval / 1000 / 60) + "分";
    this.views.setTextViewText(R.id.widget_update_time, localObject);
    // The dot is on only when an interval is set and data is not stale; a recorded network failure
    // shows it as suspended.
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
      AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetId, this.views);
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  protected Object doInBackground(Object[] paramArrayOfObject)
  {
    return fetchIndexData((String[])paramArrayOfObject);
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    refreshWidget((List)paramObject);
  }
}
