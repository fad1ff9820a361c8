/*
 * Fetches the index quote for the pop-out activity and displays it. fetchIndex runs on the worker
 * thread: it appends a millisecond timestamp so each URL differs, sends the request with the
 * shared cookieStore, parses the reply through activity.parseStocks, and pushes the values into
 * groupManager under the key TAIEX. showIndex runs on the UI thread: it fills and colours the
 * activity's text views, and decides from the local clock whether the market is closed. It
 * schedules a refresh only while the market is open, then flashes the quickReturnView background.
 */
package com.alvotra.stockwidgetplus.activities;

import android.graphics.Color;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaiexLoadTask extends AsyncTask<String, Void, StockInfo> {
    final StockPopOutActivity activity;

    public TaiexLoadTask(StockPopOutActivity activity) {
        this.activity = activity;
    }

    @Override
    protected StockInfo doInBackground(String... args) {
        return fetchIndex(args);
    }

    @Override
    protected void onPostExecute(StockInfo stockInfo) {
        showIndex(stockInfo);
    }

    protected StockInfo fetchIndex(String... strings) {
        String site = "https://" + StockPopOutActivity.host + "/stock/api/getStockInfo.jsp?ex_ch=tse_t00.tw" + "&json=1&delay=0&_=" + new Date().getTime();
        if (StockPopOutActivity.debugEnabled) Log.d("DevTag", "site = " + site);
        String resultString = HttpHelper.sendFastGet(site, StockPopOutActivity.cookieStore);

        // If the task was cancelled while the request ran, parsing and the groupManager update are
        // skipped.
        if(isCancelled())
            return null;

        List<StockInfo> stocks = new ArrayList<>();
        try {
            if (StockPopOutActivity.debugEnabled)
                Log.d("DevTag", "Main result = " + resultString);

            stocks = activity.parseStocks(resultString);

            // Strings longer than 3 lose their last three characters, e.g. "12345.6789" (10 chars)
            // becomes substring(0, 7) = "12345.6"; the same rule applies to todayLow below.
            if (stocks.get(0).todayHigh != null && stocks.get(0).todayHigh.length() > 3) {
                stocks.get(0).todayHigh = stocks.get(0).todayHigh.substring(0, stocks.get(0).todayHigh.length() - 3);
            }

            if (stocks.get(0).todayLow != null && stocks.get(0).todayLow.length() > 3) {
                stocks.get(0).todayLow = stocks.get(0).todayLow.substring(0, stocks.get(0).todayLow.length() - 3);
            }

            // An empty currentDealPrice makes the fetch return null, so showIndex fills no views.
            // Any parsing exception, such as get(0) on an empty list, also yields null.
            if (!stocks.get(0).currentDealPrice.equals("")) {
                try {
                    // The last value is "-" when div contains a minus sign, otherwise "+". A
                    // failure here is only logged, and the quote is still returned.
                    activity.groupManager.updateStockData("TAIEX", new String[]{"\u52a0\u6b0a\u6307\u6578", stocks.get(0).currentDealPrice, stocks.get(0).div,
                            stocks.get(0).divPercent, stocks.get(0).div.contains("-") ? "-" : "+"});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return stocks.get(0);
    }

    protected void showIndex(StockInfo stockInfo) {
        // A null stockInfo skips straight to the background flash below.
        if (stockInfo != null && !stockInfo.currentDealPrice.equals("")) {
            activity.priceText.setVisibility(View.VISIBLE);
            activity.sumText.setVisibility(View.VISIBLE);
            activity.percentText.setVisibility(View.VISIBLE);
            activity.timeText.setVisibility(View.VISIBLE);
            boolean isDown;
            try {
                // A null div throws here, and the method returns before the flash, leaving the
                // views visible but not updated.
                isDown = stockInfo.div.contains("-");
            } catch (Exception e) {
                return;
            }
            if (!isDown) {
                activity.stockIcon.setBackgroundResource(R.drawable.change_up_pop);
                activity.priceText.setTextColor(Color.RED);
                activity.sumText.setTextColor(Color.RED);
                activity.percentText.setTextColor(Color.RED);
            } else {
                activity.stockIcon.setBackgroundResource(R.drawable.change_down_pop);
                activity.priceText.setTextColor(Color.parseColor("#00AA00"));
                activity.sumText.setTextColor(Color.parseColor("#00AA00"));
                activity.percentText.setTextColor(Color.parseColor("#008800"));
            }

            // Drops the first character, e.g. a divPercent of "+1.23" shows as "1.23%".
            activity.percentText.setText(stockInfo.divPercent.substring(1, stockInfo.divPercent.length()) + "%");
            activity.nameText.setText("\u52a0\u6b0a\u6307\u6578");
            activity.numberText.setText("");
            activity.priceText.setText(stockInfo.currentDealPrice);
            activity.sumText.setText(stockInfo.div);

            Calendar mCal = Calendar.getInstance();
            mCal.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
            // Locale.US keeps the digits ASCII, so Integer.valueOf can parse the split parts.
            SimpleDateFormat dateFormat1 = new SimpleDateFormat("HH:mm:ss", Locale.US);
            String time = dateFormat1.format(new Date());
            String splited[] = time.split(":");

            // Closed before 08:00 and from 13:31 on
            if (Integer.valueOf(splited[0]) > 13) {
                activity.marketClosed = true;
            } else if (Integer.valueOf(splited[0]) == 13) {
                // Trace: 13:30 is open and 13:31 closed; 07:59 is closed and 08:00 open.
                if (Integer.valueOf(splited[1]) >= 31) {
                    activity.marketClosed = true;
                } else {
                    activity.marketClosed = false;
                }
            } else if (Integer.valueOf(splited[0]) < 8) {
                activity.marketClosed = true;
            } else {
                activity.marketClosed = false;
            }

            // Reassembles the three parts, with a colon after only the first two, e.g. "09:05:07"
            // comes back unchanged.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < splited.length; i++) {
                sb.append(splited[i]);
                if (i < 2)
                    sb.append(":");
            }

            // No refresh is queued outside trading hours.
            if (!activity.marketClosed) {
                activity.scheduleRefresh(activity.getApplicationContext());
            }

            activity.timeText.setText(dateFormat.format(mCal.getTime()) + " " + sb);
            activity.timeIcon.setVisibility(View.VISIBLE);
        }

        // Reached whenever the method does not return early, including a null stockInfo. The cast
        // needs the background to be a TransitionDrawable. The forward transition takes 1000 ms,
        // and ReverseTransitionRunnable undoes it 1000 ms later. removeCallbacksAndMessages(null)
        // first drops everything already queued on the handler, including an earlier pending
        // reverse.
        final TransitionDrawable transition = (TransitionDrawable) activity.quickReturnView.getBackground();
        transition.startTransition(1000);

        if(activity.handler != null){
            activity.handler.removeCallbacksAndMessages(null);
            activity.handler.postDelayed(new ReverseTransitionRunnable(this, transition), 1000);
        }
    }
}
