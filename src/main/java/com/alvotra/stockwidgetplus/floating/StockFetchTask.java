/*
 * Fetches chart data for each selected symbol in the background and feeds the floating service's
 * list. onPreExecute shows the progress bar, and doInBackground requests each symbol in turn and
 * builds StockQuote objects with the service's parser and name map. onPostExecute swaps the new
 * list into the adapter and sets the status label for the quote at currentIndex. The service's
 * views, stockItems, adapter and currentIndex are shared state written from here.
 */
package com.alvotra.stockwidgetplus.floating;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.utils.HttpHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StockFetchTask extends AsyncTask<String, List<StockQuote>, List<StockQuote>> {
    private Context context;
    String[] symbols;
    long startedAt, endedAt;

    @Override
    protected List<StockQuote> doInBackground(final String... symbolLongs) {
        return fetchQuotes(symbolLongs);
    }

    @Override
    protected void onPostExecute(final List<StockQuote> result) {
        showResults(result);
    }

    public StockFetchTask(FloatingStockService service, Context context, String[] symbols, long startedAt, long endedAt) {
        this.service = service;
        this.context = context;
        this.symbols = symbols;
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // This runs on the UI thread before the background work, so the spinner replaces the
        // status label while requests are in flight; showResults reverses both.
        service.progressBar.setVisibility(View.VISIBLE);
        service.marketStatusText.setVisibility(View.GONE);
    }

    final FloatingStockService service;

    /**
     * The loop reads the symbols field set in the constructor, and the varargs argument is not
     * read.
     */
    protected List<StockQuote> fetchQuotes(final String... url) {
        final List<StockQuote> result = Collections.synchronizedList(new ArrayList<>());
        String webUrl;
        String nowUrl;
        long nowLong = System.currentTimeMillis() / 1000;

        String response;
        for (int i = 0; i < symbols.length; i++) {
            // Symbols are inserted as given, so they must already be URL-safe. For example, %5EHSI
            // produces .../chart/%5EHSI?&interval=1d.
            nowUrl = "https://query1.finance.yahoo.com/v8/finance/chart/" + symbols[i] + "?" + "&interval=1d";

            webUrl = nowUrl;
            if (FloatingStockService.debugLog) {
                Log.d("Corwin" , "webUrl = " + webUrl);
            }

            // request and get the result
            response = HttpHelper.sendFastGet(webUrl, null);


            // Requests run one after another. A null or empty reply, or one the parser rejects,
            // leaves that symbol out, so the result keeps the symbol order minus any failures.
            if (response != null && response.length() > 0) {
                StockQuote quoteInfo = service.parseQuote(response);
                if (quoteInfo == null) continue;
                quoteInfo.name = service.symbolToName.get(symbols[i]);

                if (FloatingStockService.debugLog) {
                    Log.d("Corwin", "info = " + quoteInfo);
                }
                result.add(quoteInfo);
            }
        }

        return result;
    }

    protected void showResults(final List<StockQuote> result) {
        service.progressBar.setVisibility(View.GONE);
        service.marketStatusText.setVisibility(View.VISIBLE);
        StockQuote resultItem;
        // A null or empty result leaves the old list and the status text in place, except that the
        // spinner has already been hidden.
        if (result != null) {
            if (result.size() > 0) {
                try {
                    service.stockItems.clear();
                    service.stockItems = result;
                    service.adapter.setStocks(service.stockItems);
                    service.adapter.notifyDataSetChanged();

                    service.loadingView.setVisibility(View.GONE);
                    service.pageIndicator.setVisibility(View.VISIBLE);
                    service.pageIndicator.a(service.stockItems.size());


                    // If currentIndex points past the new list, for example 4 when only 3 quotes
                    // came back, get throws and the catch branch repeats the step with index 0.
                    resultItem = service.stockItems.get(service.currentIndex);
                    if (!resultItem.marketClosed) {
                        // delayMinutes is parsed as a number. A value of 15 shows a 15-minute
                        // delay label, while 100 or more is shown the same as a closed market.
                        if (Integer.valueOf(resultItem.delayMinutes) < 100) {
                            service.marketStatusText.setText("延遲" + resultItem.delayMinutes + "分");
                        } else {
                            service.marketStatusText.setText("休市");
                        }
                    } else {
                        service.marketStatusText.setText("休市");
                    }
                } catch (Exception ex) {
                    // the index item has been removed
                    service.currentIndex = 0;
                    resultItem = service.stockItems.get(service.currentIndex);
                    if (!resultItem.marketClosed) {
                        if (Integer.valueOf(resultItem.delayMinutes) < 100) {
                            service.marketStatusText.setText("延遲" + resultItem.delayMinutes + "分");
                        } else {
                            service.marketStatusText.setText("休市");
                        }
                    } else {
                        service.marketStatusText.setText("休市");
                    }
                }
            }
        }

    }
}
