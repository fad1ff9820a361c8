/*
 * Fetches quotes for a list of symbols off the UI thread and publishes them to the activity.
 * fetchStocks builds one request URL from the constructor's symbol list, caches each parsed row in
 * the stock repository, and returns the list, or null on any failure. handleResult then updates
 * the failure counters, posts either the list swap or a retry, and hides the progress indicator.
 * If a retry was pending, it also schedules a broadcast refresh.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.AsyncTask;
import android.util.Log;

import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockQueryTask extends AsyncTask {
    final SwipeListViewExampleActivity activity;

    /**
     * The list passed in is edited in place, because fetchStocks removes "_TAIEX" from it.
     */
    private ArrayList<String> symbols;
    boolean scrollToTop = true;

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchStocks((String[]) objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        handleResult((List<StockInfo>)object);
    }

    public StockQueryTask(SwipeListViewExampleActivity activity, ArrayList symbols, boolean scrollToTop) {
        this.activity = activity;
        this.symbols = symbols;
        this.scrollToTop = scrollToTop;
    }

    protected List<StockInfo> fetchStocks(String... symbols) {
        List results = new ArrayList();
        StringBuilder site = new StringBuilder("https://");
        try {
            if (this.symbols != null && this.symbols.size() > 0) {
                this.symbols.remove("_TAIEX");
                // The first symbol starts the query on apiHost and the rest are joined with "|";
                // for 2330 and 2317 the query becomes ex_ch=2330.tw|2317.tw.
                for (int i = 0; i < this.symbols.size(); i++) {
                    if (i == 0) {
                        site.append(SwipeListViewExampleActivity.apiHost);
                        site.append("/stock/api/getStockInfo.jsp?ex_ch=" + this.symbols.get(i) + ".tw");
                    } else {
                        site.append("|");
                        site.append(this.symbols.get(i) + ".tw");
                    }
                }
                site.append("&json=1&delay=0&_=");
                site.append(new Date().getTime());
                if (SwipeListViewExampleActivity.DEBUG) {
                    Log.d("Alex", "site = " + site);
                }
            }
        } catch (Exception e) {
            if (SwipeListViewExampleActivity.DEBUG) {
                Log.d("Alex", "Exception !!");
            }
            e.printStackTrace();
            return null;
        }
        String line = HttpHelper.sendFastGet(site.toString(), SwipeListViewExampleActivity.cookieStore);
        // A cancelled task or an empty response returns null, which handleResult counts as a
        // failure.
        if (isCancelled() || line.equals("")) {
            return null;
        }
        try {
            if (SwipeListViewExampleActivity.DEBUG) {
                Log.d("Alex", "Host = " + activity.serverHost);
            }
            results = activity.parseStockList(line);
            for(int i =0; i < results.size(); i++) {
                try {
                    activity.stockRepository.updateStockData(((StockInfo)results.get(i)).stockNumber, new String[]{
                            ((StockInfo)results.get(i)).stockName,
                            ((StockInfo)results.get(i)).currentDealPrice,
                            ((StockInfo)results.get(i)).div,
                            ((StockInfo)results.get(i)).divPercent,
                            ((StockInfo)results.get(i)).div.contains("-") ? "-" : "+"});
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            return results;
        } catch (Exception e) {
            e.printStackTrace();
            // On a parse failure with a retry pending, the flag is cleared and ERROR_MESSAGE is
            // shown, so handleResult schedules no broadcast refresh for it.
            if (activity.pendingRetry) {
                activity.pendingRetry = false;
                activity.showErrorMessage(SwipeListViewExampleActivity.ERROR_MESSAGE);
            }
            return null;
        }
    }

    protected void handleResult(List<StockInfo> result) {
        if (result == null) {
            // A null result raises the shared failure count; any non-null list, even an empty one,
            // resets it to 0.
            SwipeListViewExampleActivity.quoteFailCount++;
            activity.quoteFailed = true;
        } else {
            SwipeListViewExampleActivity.quoteFailCount = 0;
            activity.quoteFailed = false;
        }
        try {
            // An empty list changes no views and posts nothing.
            if (result != null && result.size() > 0) {
                activity.runOnUiThread(new StockListUpdateRunnable(this, result));
                activity.saveBooleanPref("my_data_prepare", false);
                activity.handler.post(new RefreshRunnable(this));
            } else if (result == null) {
                if (!isCancelled()) {
                    activity.handler.post(new RefreshRetryRunnable(this));
                }
            }
        } catch (NullPointerException e) {}
        // A null pointer while posting is swallowed, so the progress indicator is still hidden.
        if (activity.progressIndicator != null) {
            activity.progressIndicator.hide();
        }
        if (activity.pendingRetry) {
            activity.pendingRetry = false;
            activity.handler.postDelayed(new BroadcastRefreshRunnable(this), 500);
        }
    }
}
