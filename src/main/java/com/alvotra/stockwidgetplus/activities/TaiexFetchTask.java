/*
 * Fetches the weighted index quote on a background thread and shows it in the header of the list
 * activity. The background step requests the quote API with the shared cookie store and parses it
 * with activity.parseStockList. It then shortens the high and low values and stores name, price,
 * change, percent and sign under the TAIEX key in stockRepository. On the UI thread a non-null
 * result is shown with up or down colours. A null result falls back to the row stored earlier.
 * Both paths decide marketClosed from the current clock and clear isTaiexLoading at the end.
 */
package com.alvotra.stockwidgetplus.activities;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.AnimatedBackgroundBuilder;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaiexFetchTask extends AsyncTask<String, Integer, StockInfo> {
    final SwipeListViewExampleActivity activity;

    public TaiexFetchTask(SwipeListViewExampleActivity swipeListViewExampleActivity) {
        activity = swipeListViewExampleActivity;
    }

    @Override
    protected StockInfo doInBackground(String... strings) {
        return fetchTaiex(strings);
    }

    @Override
    protected void onPostExecute(StockInfo stockInfo) {
        showTaiex(stockInfo);
    }
    
    /**
     * Returns the first parsed StockInfo, or null when the task was cancelled, parsing failed or
     * the price is empty. A null result sends showTaiex to its stored-data branch.
     */
    protected StockInfo fetchTaiex(String... strAry) {
        StringBuilder siteStr = new StringBuilder();
        siteStr.append("https://");
        siteStr.append(SwipeListViewExampleActivity.apiHost);
        siteStr.append("/stock/api/getStockInfo.jsp");
        siteStr.append("?ex_ch=tse_t00.tw");
        siteStr.append("&json=1&delay=0&_=");
        // Appending the current epoch milliseconds as the _ parameter makes every request URL
        // distinct.
        siteStr.append(new Date().getTime());
        if (SwipeListViewExampleActivity.DEBUG) Log.d("Morgan", "site = " + siteStr);
        String result = HttpHelper.sendFastGet(siteStr.toString(), SwipeListViewExampleActivity.cookieStore);

        // A cancelled AsyncTask never reaches onPostExecute, so this null only skips the parsing
        // work.
        if (isCancelled()) {
            return null;
        }

        List<StockInfo> infos = new ArrayList<>();
        try {
            if (SwipeListViewExampleActivity.DEBUG) Log.d("Morgan", "Main result = " + result);

            // An empty list makes get(0) throw IndexOutOfBoundsException, which the outer catch
            // turns into null.
            infos = activity.parseStockList(result);

            // Drops the last three characters; for example, "17250.1234" becomes "17250.1". Values
            // of three characters or fewer are kept as they are.
            if (infos.get(0).todayHigh != null && infos.get(0).todayHigh.length() > 3) {
                infos.get(0).todayHigh = infos.get(0).todayHigh.substring(0, infos.get(0).todayHigh.length() - 3);
            }
            if (infos.get(0).todayLow != null && infos.get(0).todayLow.length() > 3) {
                infos.get(0).todayLow = infos.get(0).todayLow.substring(0, infos.get(0).todayLow.length() - 3);
            }

            if (!infos.get(0).currentDealPrice.equals("")) {
                try {
                    // The stored array is {name, price, change, percent, sign}, with sign "+"
                    // unless the change contains "-". A storage failure is only printed, and the
                    // fetched info is still returned.
                    activity.stockRepository.updateStockData("TAIEX", new String[]{"加權指數", infos.get(0).currentDealPrice, infos.get(0).div, infos.get(0).divPercent, (!infos.get(0).div.contains("-") ? "+" : "-")});
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return infos.get(0);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs on the UI thread. Both branches apply the same clock rule to marketClosed, but they
     * stop refreshing in different ways and use different animations.
     */
    protected void showTaiex(StockInfo stockInfo) {

        if (stockInfo != null && !stockInfo.currentDealPrice.equals("")) {

            if (SwipeListViewExampleActivity.DEBUG)
                Log.d("Morgan", "Main task not null = " + stockInfo.toString());

            activity.indexPriceText.setVisibility(View.VISIBLE);
            activity.indexChangeText.setVisibility(View.VISIBLE);
            activity.indexTimeText.setVisibility(View.VISIBLE);
            activity.highLowRow.setVisibility(View.VISIBLE);

            activity.volumeRow.setVisibility(View.VISIBLE);

            // An exception here, for example a null div, returns at once. That skips every later
            // step, including the reset of isTaiexLoading at the end.
            try {
                if (!stockInfo.div.contains("-")) {
                    activity.indexPriceText.setTextColor(activity.upColor);
                    activity.indexChangeText.setTextColor(activity.upColor);
                    activity.indexPercentText.setTextColor(activity.upColor);
                    activity.changeArrow.setBackgroundResource(R.drawable.change_up);
                } else {
                    activity.indexPriceText.setTextColor(activity.downColor);
                    activity.indexChangeText.setTextColor(activity.downColor);
                    activity.indexPercentText.setTextColor(activity.downColor);
                    activity.changeArrow.setBackgroundResource(R.drawable.change_down);
                }
            } catch (Exception e) {
                return;
            }

            activity.indexNameText.setText("加權指數");
            activity.indexPriceText.setText(stockInfo.currentDealPrice);
            // substring(1) drops the leading sign character; for example, div "+12.34" shows
            // "12.34" and divPercent "-0.50" shows "(0.50%)".
            if (stockInfo.div.length() > 0 && stockInfo.divPercent.length() > 0) {
                activity.indexChangeText.setText(stockInfo.div.substring(1, stockInfo.div.length()));
                activity.indexPercentText.setText("(" + stockInfo.divPercent.substring(1, stockInfo.divPercent.length()) + "%)");
            }

            // A change of exactly "0.00" after the sign shows placeholders for high and low
            // instead of values.
            if (stockInfo.div.substring(1, stockInfo.div.length()).equals("0.00")) {
                activity.indexHighText.setText("-- . --");
                activity.indexLowText.setText("-- . --");
            } else {
                activity.indexHighText.setText(stockInfo.todayHigh);
                activity.indexLowText.setText(stockInfo.todayLow);
            }
            if (stockInfo.volume.equals("N/A")) {
                activity.indexVolumeText.setText(stockInfo.volume);
            } else {
                // Cuts two characters and adds the 億 unit: "123456" shows "1234億", while a value
                // of one or two characters keeps all its digits.
                if (stockInfo.volume.length() > 2) {
                    activity.indexVolumeText.setText(stockInfo.volume.substring(0, stockInfo.volume.length() - 2) + "億");
                } else {
                    activity.indexVolumeText.setText(stockInfo.volume + "億");
                }
            }
            activity.indexVolumeText.setTextColor(activity.volumeColor);
            // Compares against lastDealPrice: a high of 17300 over a previous price of 17250 gets
            // the up colour. Unparsable numbers get the default colour.
            try {
                if (Float.parseFloat(stockInfo.todayHigh) >= Float.parseFloat(stockInfo.lastDealPrice)) {
                    activity.indexHighText.setTextColor(activity.upColor);
                } else {
                    activity.indexHighText.setTextColor(activity.downColor);
                }
            } catch (Exception e) {
                activity.indexHighText.setTextColor(activity.defaultColor);
            }
            try {
                if (Float.parseFloat(stockInfo.todayLow) >= Float.parseFloat(stockInfo.lastDealPrice)) {
                    activity.indexLowText.setTextColor(activity.upColor);
                } else {
                    activity.indexLowText.setTextColor(activity.downColor);
                }
            } catch (Exception e) {
                activity.indexLowText.setTextColor(activity.defaultColor);
            }

            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
            String tmpHMS = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
            // Hour and minute come from the device's local time. For example, 13:30 keeps
            // marketClosed false, 13:31 sets it true, and 07:59 also sets it true.
            String[] timeElements = tmpHMS.split(":");

            // The market counts as closed before 08:00 and from 13:31 on
            if (Integer.valueOf(timeElements[0]) > 13) {
                activity.marketClosed = true;
            } else if (Integer.valueOf(timeElements[0]) == 13) {
                if (Integer.valueOf(timeElements[1]) >= 31) {
                    activity.marketClosed = true;
                } else {
                    activity.marketClosed = false;
                }
            } else if (Integer.valueOf(timeElements[0]) >= 8) {
                activity.marketClosed = false;
            } else {
                activity.marketClosed = true;
            }

            // Rejoins the three parts with colons, giving the same HH:mm:ss text, for example
            // "09:05:07".
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < timeElements.length; i++) {
                sb.append(timeElements[i]);
                if (i < (timeElements.length - 1)) {
                    sb.append(":");
                }
            }
            // Removes every pending callback and message on activity.handler, so no queued refresh
            // runs after the close.
            if (activity.marketClosed) {
                activity.handler.removeCallbacksAndMessages(null);
            }

            activity.indexTimeText.setText(dateFormat.format(mCalendar.getTime()) + " " + sb);

            activity.indexStatusView.setVisibility(View.VISIBLE);

            // The live-data path fades in the index name; the fallback path rotates it instead.
            AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(activity.getApplicationContext(), R.animator.fade);//新增漸層動畫特效
            as.setTarget(activity.indexNameText);//指定目標組件
            as.start();

            // The header background animation, with an 8000 ms exit fade, runs only on Lollipop
            // and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                new AnimatedBackgroundBuilder()
                        .setBackgroundRes(R.drawable.translate)
                        .setRelativeTarget(activity.indexHeaderLayout)
                        .setExitFadeDuration(8000)
                        .start();
            }

        } else {
            if (SwipeListViewExampleActivity.DEBUG)
                Log.d("Morgan", "Main task is null load from database");

            // Reads the row written by fetchTaiex, where index 1 is the price and index 2 the
            // signed change.
            String[] taiexResult = activity.stockRepository.getStockData("TAIEX");

            activity.indexPriceText.setVisibility(View.VISIBLE);
            activity.indexChangeText.setVisibility(View.VISIBLE);

            activity.indexTimeText.setVisibility(View.VISIBLE);
            // A null or too-short stored row throws here and returns early, leaving isTaiexLoading
            // unchanged.
            try {
                if (!taiexResult[2].contains("-")) {
                    activity.indexPriceText.setTextColor(activity.upColor);
                    activity.indexChangeText.setTextColor(activity.upColor);
                } else {
                    activity.indexPriceText.setTextColor(activity.downColor);
                    activity.indexChangeText.setTextColor(activity.downColor);
                }
            } catch (Exception e) {
                return;
            }

            activity.indexNameText.setText("加權指數");
            activity.indexPriceText.setText(taiexResult[1]);

            // An empty stored change shows "00.00"; the stored change keeps its sign, unlike the
            // live branch.
            if (taiexResult[2].equals("")) {
                activity.indexChangeText.setText("00.00");
            } else {
                activity.indexChangeText.setText(taiexResult[2]);
            }

            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTimeInMillis(System.currentTimeMillis());
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd");
            String tmpHMS = new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
            String[] timeElements = tmpHMS.split(":");

            // The market counts as closed before 08:00 and from 13:31 on
            if (Integer.valueOf(timeElements[0]) > 13) {
                activity.marketClosed = true;
            } else if (Integer.valueOf(timeElements[0]) == 13) {
                if (Integer.valueOf(timeElements[1]) >= 31) {
                    activity.marketClosed = true;
                } else {
                    activity.marketClosed = false;
                }
            } else if (Integer.valueOf(timeElements[0]) >= 8) {
                activity.marketClosed = false;
            } else {
                activity.marketClosed = true;
            }

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < timeElements.length; i++) {
                sb.append(timeElements[i]);
                if (i < (timeElements.length - 1)) {
                    sb.append(":");
                }
            }
            if (activity.marketClosed) {
                // When closed, this branch calls stopAutoRefresh, unlike the live branch, which
                // clears the handler queue.
                activity.stopAutoRefresh(activity.getApplicationContext());
            }

            activity.indexTimeText.setText(dateFormat.format(mCalendar.getTime()) + " " + sb);
            activity.indexStatusView.setVisibility(View.VISIBLE);

            AnimatorSet as = (AnimatorSet) AnimatorInflater.loadAnimator(activity.getApplicationContext(), R.animator.rotate_x);
            as.setTarget(activity.indexNameText);//指定目標組件
            as.start();
        }

        // Reached by both branches unless an earlier early return was taken.
        activity.isTaiexLoading = false;
    }
}
