/*
 * Refreshes the widget's quote data in the background. doInBackground gets the current group's
 * stock codes from the provider and prefixes each one with its market from the data store. It then
 * fetches all quotes in one HTTPS request, parses the JSON through the provider and writes each
 * quote into the data store. onPostExecute tells every StockWidgetProvider widget that its list
 * data changed, so the list factories reload rows from that store, and it shows the refresh button
 * again. The task shares state with the provider through its pendingFlag, cachedCodes,
 * pendingStocks and refreshing fields and the static needGroupRefresh flag.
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

/**
 * The Boolean result is true after a parse-and-store pass, false when nothing was fetched or
 * parsing failed, and null when the URL could not be built, the task was cancelled after the
 * request, or the response was empty. onPostExecute runs the same way for all three.
 */
public class StockLoadTask extends AsyncTask<String, Float, Boolean> {
    final StockWidgetProvider provider;
    private Context context;
    private int group = 1;
    private int widgetId = 0;
    private RemoteViews views;
    private String action;

    public StockLoadTask(StockWidgetProvider provider, Context context, RemoteViews remoteViews, int widgetId, int group, String action) {
        this.provider = provider;
        this.context = context;
        this.group = group;
        this.views = remoteViews;
        this.widgetId = widgetId;
        this.action = action;
    }

    protected Boolean doInBackground(String... targetItems) {
        // pendingFlag is true when the stored WIDGET_UPDATE_STATUS is above 0. A fetch happens
        // only when that flag is false or a group refresh was requested; otherwise the method
        // falls through and returns false.
        provider.pendingFlag = (StockWidgetProvider.getPrefs(context).getInt("WIDGET_UPDATE_STATUS", 0) > 0) ? true : false;
        if ((!provider.pendingFlag) || (StockWidgetProvider.needGroupRefresh)) {

            provider.cachedCodes = provider.getStockCodes(context, group);

            // An empty stock list comes back from the provider as a single empty string, which
            // this check treats the same as no codes at all.
            if ((provider.cachedCodes != null) && (provider.cachedCodes.length > 0) && (!provider.cachedCodes[0].equals(""))) {
                provider.pendingStocks.clear();

                // combine market code 需要合併上市或者上櫃市場代號每檔股票
                for (int j = 0; j < provider.cachedCodes.length; j++) {
                    // Codes containing TAIEX are left out of the quote request. Each other code
                    // becomes "<prefix>_<code>", where the prefix comes from getStockWebSite. A
                    // code whose lookup throws is skipped, and the remaining codes still go into
                    // the request.
                    if (!provider.cachedCodes[j].contains("TAIEX")) {
                        try {
                            String stockItem = StockWidgetProvider.dataStore.getStockWebSite(provider.cachedCodes[j]);

                            if (StockWidgetProvider.debug)
                                Log.d("Rowan", "stockItem[i] = " + stockItem + provider.cachedCodes[j]);
                            provider.pendingStocks.add(stockItem + "_" + provider.cachedCodes[j]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (provider.pendingStocks.size() > 0) {
                    String[] stockItem = new String[provider.pendingStocks.size()];
                    stockItem = provider.pendingStocks.toArray(stockItem);

                    if (StockWidgetProvider.debug)
                        Log.d("Rowan", "stockItem = " + Arrays.toString(provider.stockCodes));

                    if (isCancelled()) {
                        return false;
                    }
                    StringBuilder site;
                    try {
                        site = null;
                        // Builds one request for all stocks. With entries A_2330 and B_2317, ex_ch
                        // becomes A_2330.tw|B_2317.tw. The current time in milliseconds is
                        // appended as the last parameter, so each request URL is different. site
                        // is never null here because pendingStocks holds at least one entry.
                        for (int z = 0; z < stockItem.length; z++) {
                            if (z == 0) {
                                site = new StringBuilder().append("https://").append(StockWidgetProvider.twseHost).append("/stock/api/getStockInfo.jsp?ex_ch=" + stockItem[z] + ".tw");
                            } else {
                                site.append("|").append(stockItem[z] + ".tw");
                            }
                        }
                        site.append("&json=1&delay=0&_=").append(new Date().getTime());

                        if (StockWidgetProvider.debug) Log.d("Rowan", "site = " + site);
                    } catch (Exception e) {
                        return null;
                    }
                    // The request goes through the provider's shared static cookie store.
                    // Cancellation is checked again after the network call so a cancelled task
                    // does not parse or store anything.
                    String newsData = HttpHelper.sendFastGet(site.toString(), StockWidgetProvider.cookieStore);
                    if (isCancelled() || newsData.equals("")) return null;

                    try {
                        ArrayList<StockInfo> stockInfos = provider.parseStockJson(newsData, context);
                        for (int i = 0; i < stockInfos.size(); i++) {
                            try {
                                // Each stored row is name, price, change, change percent and a
                                // sign. This is the order StockWidgetViewsFactory reads back as
                                // indexes 0 to 4. An IndexOutOfBoundsException on one entry is
                                // caught so the later entries are still stored.
                                StockWidgetProvider.dataStore.updateStockData(
                                        stockInfos.get(i).stockNumber,
                                        new String[]{
                                                stockInfos.get(i).stockName,
                                                stockInfos.get(i).currentDealPrice,
                                                stockInfos.get(i).div,
                                                stockInfos.get(i).divPercent,
                                                (stockInfos.get(i).div.contains("-")) ? "-" : "+"});

                            } catch (IndexOutOfBoundsException iobe) {
                                iobe.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                    return true;

                } else
                    return false;

            } else {
                if (StockWidgetProvider.debug) Log.d("Rowan", "mDataStrings length is 0");
                return false;
            }
        }
        return false;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Cleared whatever the result, so the next run goes back to being gated by the stored
        // update status.
        StockWidgetProvider.needGroupRefresh = false;
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName widgetComponent = new ComponentName(context, StockWidgetProvider.class);
        int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
        // Notifies every StockWidgetProvider instance, not just widgetId. This triggers each list
        // factory's onDataSetChanged, which re-reads the data store written in doInBackground.
        widgetManager.notifyAppWidgetViewDataChanged(widgetIds, R.id.stock_list);
        provider.refreshing = false;
        if (provider.refreshing) {
            views.setInt(R.id.widget_refresh, "setVisibility", View.GONE);
            views.setInt(R.id.widget_progress, "setVisibility", View.VISIBLE);
        } else {
            views.setInt(R.id.widget_refresh, "setVisibility", View.VISIBLE);
            views.setInt(R.id.widget_progress, "setVisibility", View.GONE);
        }
        // The list spinner is set to INVISIBLE rather than GONE, so it keeps its place in the
        // layout.
        views.setInt(R.id.list_progress, "setVisibility", View.INVISIBLE);

        // After switching to the next or previous group, the list is scrolled back to its first
        // row.
        if (this.action.equals("com.alvotra.stockwidgetpro.widget.NEXT_GROUP") || this.action.equals("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP"))
            views.setScrollPosition(R.id.stock_list, 0);

        try {
            // Pushes the updated button, spinner and scroll state to this one widget. Any
            // exception from the update is swallowed.
            AppWidgetManager.getInstance(context).updateAppWidget(widgetId, views);

        } catch (Exception e) {

        }
    }
}
