/*
 * Fetches quotes for every stock in one widget group in a single request, stores each in the
 * shared data manager, and then refreshes the widget list and controls. fetchStocks runs on the
 * worker thread and fills provider.codes and provider.stockCodes, which are shared provider state.
 * refreshWidget runs next on the UI thread and asks every widget of this provider to reload its
 * list, whatever the result. Index codes are left to IndexUpdateTask.
 */
package com.alvotra.stockwidgetplus.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class StockUpdateTask extends AsyncTask
{
  private Context context;
  private RemoteViews views;
  /**
   * The intent action that started the update; actions that change the group scroll the list back
   * to the top.
   */
  private String action;
  private int groupIndex = 1;
  private int appWidgetId = 0;
  final TransparentWidgetProvider provider;

  public StockUpdateTask(TransparentWidgetProvider provider, Context context, RemoteViews views, int appWidgetId, int groupIndex, String action)
  {
    this.provider = provider;
    this.context = context;
    this.views = views;
    this.appWidgetId = appWidgetId;
    this.groupIndex = groupIndex;
    this.action = action;
  }

  /**
   * Returns true after a parsed response is stored. Returns false when skipped as stale, when the
   * group has no usable codes, when cancelled before the request, or when parsing throws. Returns
   * null when building the URL throws, when cancelled after the request, or when the response is
   * empty.
   */
  protected Boolean fetchStocks(String... params)
  {
    this.provider.stale = TransparentWidgetProvider.getPrefs(this.context).getInt("WIDGET_UPDATE_STATUS", 0) > 0;
    // Same stale rule as the index task, but here refreshPending is the override.
    if ((this.provider.stale) && (!TransparentWidgetProvider.refreshPending))
      return false;
    this.provider.codes = this.provider.loadCodes(this.context, this.groupIndex);
    if ((this.provider.codes != null) && (this.provider.codes.length > 0) && (!this.provider.codes[0].equals("")))
    {
      // Cleared so that codes from a previous group do not leak into this request.
      this.provider.stockCodes.clear();
      for (int i = 0; i < this.provider.codes.length; i++)
      {
        // the index is fetched by its own task
        if (this.provider.codes[i].contains("TAIEX"))
          continue;
        try
        {
          // A code whose exchange lookup throws is dropped, and the rest still go out.
          String exchange = TransparentWidgetProvider.dataManager.getStockWebSite(this.provider.codes[i]);
          if (TransparentWidgetProvider.DEBUG)
            Log.d("Tomas", "stockItem[i] = " + exchange + this.provider.codes[i]);
          this.provider.stockCodes.add(exchange + "_" + this.provider.codes[i]);
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
      if (this.provider.stockCodes.size() <= 0)
        return false;
      String[] channels = new String[this.provider.stockCodes.size()];
      channels = this.provider.stockCodes.toArray(channels);
      if (TransparentWidgetProvider.DEBUG)
        Log.d("Tomas", "stockItem = " + Arrays.toString(this.provider.lastParts));
      if (isCancelled())
        return false;
      StringBuilder url;
      try
      {
        url = null;
        // Channels are joined with "|", each with a .tw suffix; for example, A_1 and B_2 give
        // ex_ch=A_1.tw|B_2.tw.
        for (int i = 0; i < channels.length; i++)
        {
          if (i == 0)
          {
            url = new StringBuilder("https://");
            url.append(TransparentWidgetProvider.stockHost);
            url.append("/stock/api/getStockInfo.jsp?ex_ch=" + channels[i] + ".tw");
          }
          else
          {
            url.append("|");
            url.append(channels[i] + ".tw");
          }
        }
        url.append("&json=1&delay=0&_=");
        url.append(new Date().getTime());
        if (TransparentWidgetProvider.DEBUG)
          Log.d("Tomas", "site = " + url);
      }
      catch (Exception e)
      {
        return null;
      }
      String response = HttpHelper.sendFastGet(url.toString(), TransparentWidgetProvider.cookieStore);
      // An empty response counts as a failed fetch, and nothing is written to the cache.
      if ((!isCancelled()) && (!response.equals("")))
      {
        try
        {
          ArrayList<StockInfo> quotes = this.provider.parseQuotes(response, this.context);
          for (int i = 0; i < quotes.size(); i++)
          {
            try
            {
              // Same five-field record as the index task: name, last price, change, percent, and a
              // sign derived from the change.
              TransparentWidgetProvider.dataManager.updateStockData(quotes.get(i).stockNumber,
                  new String[] { quotes.get(i).stockName, quotes.get(i).lastDealPrice,
                  quotes.get(i).div, quotes.get(i).divPercent,
                  quotes.get(i).div.contains("-") ? "-" : "+" });
            }
            catch (IndexOutOfBoundsException e)
            {
              // One malformed quote is skipped without stopping the rest.
              e.printStackTrace();
            }
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
          return false;
        }
        return true;
      }
      return null;
    }
    if (TransparentWidgetProvider.DEBUG)
      Log.d("Tomas", "mDataStrings length is 0");
    return false;
  }

  /**
   * Ignores the result: it clears refreshPending and loading, reloads the list from the cache, and
   * shows the refresh button in place of the spinner.
   */
  protected void refreshWidget(Boolean result)
  {
    TransparentWidgetProvider.refreshPending = false;
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this.context);
    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this.context, TransparentWidgetProvider.class));
    // Notifies every instance of this provider, not only appWidgetId, so each list re-reads the
    // cached quotes.
    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stock_list);
    this.provider.loading = false;
    if (this.provider.loading)
    {
      this.views.setInt(R.id.widget_refresh, "setVisibility", View.GONE);
      this.views.setInt(R.id.widget_progress, "setVisibility", View.VISIBLE);
    }
    else
    {
      this.views.setInt(R.id.widget_refresh, "setVisibility", View.VISIBLE);
      this.views.setInt(R.id.widget_progress, "setVisibility", View.GONE);
    }
    // INVISIBLE rather than GONE, so the list spinner keeps its layout space.
    this.views.setInt(R.id.list_progress, "setVisibility", View.INVISIBLE);
    if ((this.action.equals("com.alvotra.stockwidgetpro.widget.NEXT_GROUP_T")) || (this.action.equals("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP_T")))
      this.views.setScrollPosition(R.id.stock_list, 0);
    try
    {
      AppWidgetManager.getInstance(this.context).updateAppWidget(this.appWidgetId, this.views);
    }
    catch (Exception ignored)
    {
    }
  }

  @Override
  protected Object doInBackground(Object[] params)
  {
    return fetchStocks((String[])params);
  }

  @Override
  protected void onPostExecute(Object result)
  {
    refreshWidget((Boolean)result);
  }
}
