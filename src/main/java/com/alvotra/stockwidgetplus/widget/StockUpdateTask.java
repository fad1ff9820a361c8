package com.alvotra.stockwidgetplus.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.RemoteViews;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Fetches quotes for one group of stock codes in the background, saves each through dataManager,
 * then refreshes the list widget on the UI thread.
 */
public class StockUpdateTask extends AsyncTask
{
  private Context context;
  private RemoteViews views;
  private String action;
  private int groupIndex = 1;
  private int appWidgetId = 0;
  final TransparentWidgetProvider provider;

  public StockUpdateTask(TransparentWidgetProvider paramTransparentWidgetProvider, Context paramContext, RemoteViews paramRemoteViews, int paramInt1, int paramInt2, String paramString)
  {
    this.provider = paramTransparentWidgetProvider;
    this.context = paramContext;
    this.views = paramRemoteViews;
    this.appWidgetId = paramInt1;
    this.groupIndex = paramInt2;
    this.action = paramString;
  }

  protected Boolean fetchStocks(String... paramArrayOfString)
  {
    TransparentWidgetProvider localTransparentWidgetProvider1 = this.provider;
    SharedPreferences localSharedPreferences = TransparentWidgetProvider.getPrefs(this.context);
    Boolean bool = false;
    // A positive WIDGET_UPDATE_STATUS marks data as stale outside trading hours; then only a
    // pending manual refresh lets the fetch go ahead.
    localTransparentWidgetProvider1.stale = localSharedPreferences.getInt("WIDGET_UPDATE_STATUS", 0) > 0;
    if ((this.provider.stale) && (!TransparentWidgetProvider.refreshPending))
      return bool;
    TransparentWidgetProvider localTransparentWidgetProvider2 = this.provider;
    localTransparentWidgetProvider2.codes = localTransparentWidgetProvider2.loadCodes(this.context, this.groupIndex);
    // No codes, or a blank first entry, counts as an empty group and returns false.
    if ((this.provider.codes != null) && (this.provider.codes.length > 0) && (!this.provider.codes[0].equals("")))
    {
      // Cleared first so codes from a previously shown group are not requested again.
      this.provider.stockCodes.clear();
      for (int j = 0; j < this.provider.codes.length; j++)
      {
        // the index is fetched by its own task
        if (this.provider.codes[j].contains("TAIEX"))
          continue;
        try
        {
          // A code whose exchange lookup throws is skipped; the rest are still requested.
          String str1 = TransparentWidgetProvider.dataManager.getStockWebSite(this.provider.codes[j]);
          if (TransparentWidgetProvider.DEBUG)
            Log.d("Tomas", "stockItem[i] = " + str1 + this.provider.codes[j]);
          this.provider.stockCodes.add(str1 + "_" + this.provider.codes[j]);
        }
        catch (Exception localException)
        {
          localException.printStackTrace();
        }
      }
      // Every code was the index or failed its lookup, so there is nothing to request.
      if (this.provider.stockCodes.size() <= 0)
        return bool;
      String[] arrayOfString1 = new String[this.provider.stockCodes.size()];
      arrayOfString1 = this.provider.stockCodes.toArray(arrayOfString1);
      if (TransparentWidgetProvider.DEBUG)
        Log.d("Tomas", "stockItem = " + Arrays.toString(this.provider.lastParts));
      if (isCancelled())
        return bool;
      StringBuilder localStringBuilder;
      try
      {
        localStringBuilder = null;
        // The first entry opens ex_ch=, later ones join with "|", each suffixed ".tw": entries A
        // and B give ex_ch=A.tw|B.tw.
        for (int n = 0; n < arrayOfString1.length; n++)
        {
          if (n == 0)
          {
            localStringBuilder = new StringBuilder("https://");
            localStringBuilder.append(TransparentWidgetProvider.stockHost);
            localStringBuilder.append("/stock/api/getStockInfo.jsp?ex_ch=" + arrayOfString1[n] + ".tw");
          }
          else
          {
            localStringBuilder.append("|");
            localStringBuilder.append(arrayOfString1[n] + ".tw");
          }
        }
        // The current time in milliseconds makes each request URL different.
        localStringBuilder.append("&json=1&delay=0&_=");
        localStringBuilder.append(new Date().getTime());
        if (TransparentWidgetProvider.DEBUG)
          Log.d("Tomas", "site = " + localStringBuilder);
      }
      catch (Exception localException2)
      {
        return null;
      }
      String str7 = HttpHelper.sendFastGet(localStringBuilder.toString(), TransparentWidgetProvider.cookieStore);
      // A cancelled task or empty response returns null; refreshWidget never reads the result, so
      // null, false and true all end in the same redraw.
      if ((!isCancelled()) && (!str7.equals("")))
      {
        try
        {
          ArrayList<StockInfo> localArrayList = this.provider.parseQuotes(str7, this.context);
          for (int i1 = 0; i1 < localArrayList.size(); i1++)
          {
            try
            {
              // Each quote is stored as name, price, change, percent and a sign taken from whether
              // the change holds "-". An index error on one quote skips only that quote.
              TransparentWidgetProvider.dataManager.updateStockData(localArrayList.get(i1).stockNumber,
                  new String[] { localArrayList.get(i1).stockName, localArrayList.get(i1).lastDealPrice,
                  localArrayList.get(i1).div, localArrayList.get(i1).divPercent,
                  localArrayList.get(i1).div.contains("-") ? "-" : "+" });
            }
            catch (IndexOutOfBoundsException localIndexOutOfBoundsException)
            {
              localIndexOutOfBoundsException.printStackTrace();
            }
          }
        }
        catch (Exception localException1)
        {
          localException1.printStackTrace();
          return bool;
        }
        return true;
      }
      return null;
    }
    if (TransparentWidgetProvider.DEBUG)
      Log.d("Tomas", "mDataStrings length is 0");
    return bool;
  }

  protected void refreshWidget(Boolean paramBoolean)
  {
    // Cleared whatever the outcome, so a later fetch during a stale period needs a new refresh
    // request.
    TransparentWidgetProvider.refreshPending = false;
    AppWidgetManager localAppWidgetManager = AppWidgetManager.getInstance(this.context);
    ComponentName localComponentName = new ComponentName(this.context, TransparentWidgetProvider.class);
    int[] arrayOfInt = localAppWidgetManager.getAppWidgetIds(localComponentName);
    localAppWidgetManager.notifyAppWidgetViewDataChanged(arrayOfInt, R.id.stock_list);
    // loading is cleared just before the check, so the refresh button is shown and the progress
    // spinner hidden.
    this.provider.loading = false;
    if (this.provider.loading)
    {
      this.views.setInt(R.id.widget_refresh, "setVisibility", 8);
      this.views.setInt(R.id.widget_progress, "setVisibility", 0);
    }
    else
    {
      this.views.setInt(R.id.widget_refresh, "setVisibility", 0);
      this.views.setInt(R.id.widget_progress, "setVisibility", 8);
    }
    // 4 is INVISIBLE, so the list spinner keeps its layout space.
    this.views.setInt(R.id.list_progress, "setVisibility", 4);
    // Switching groups scrolls the list back to the top.
    if ((this.action.equals("com.alvotra.stockwidgetpro.widget.NEXT_GROUP_T")) || (this.action.equals("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP_T")))
      this.views.setScrollPosition(R.id.stock_list, 0);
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
    return fetchStocks((String[])paramArrayOfObject);
  }

  @Override
  protected void onPostExecute(Object paramObject)
  {
    refreshWidget((Boolean)paramObject);
  }
}
