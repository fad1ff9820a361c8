/*
 * Shows a pop-out list of live quotes for one numbered stock group, plus a separately loaded index
 * quote, and lets the user step between groups. refreshGroup is the central path: it records and
 * persists the group number, can reload the group's comma-separated codes from the database
 * helper, builds "prefix_code" query strings and starts the index task and the list task
 * asynchronously. parseStocks turns one JSON quote response into StockInfo rows and fills missing
 * prices from limits, best bid/ask or trial prices. While the market is judged open, onResume arms
 * a repeating alarm whose broadcast reaches MyStockReceiver, which calls refreshGroup again, and
 * onPause cancels that alarm.
 */
package com.alvotra.stockwidgetplus.activities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.adapters.StockPopListAdapter;
import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockDataLoader;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;
import com.zentania.sdk.ZentaniaActivities;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockPopOutActivity extends ZentaniaActivities.Activity {

    /**
     * Mirrors the HTTP helper's debug switch and gates the diagnostic logging inside parseStocks.
     */
    static final boolean debugEnabled = HttpHelper.DEBUG;
    static String host = "mis.twse.com.tw";
    public static CookieStore cookieStore = null;
    public static Object lock = new Object();
    /**
     * Static, so the font loaded in onCreate is shared by every instance of this screen.
     */
    private static Typeface typeface;

    private ViewGroup ptrLayout;
    ListView listView;

    StockPopListAdapter adapter;
    List<StockInfo> stocks;

    LinearLayout emptyView;
    RelativeLayout quickReturnView;
    private StockQuoteLoadTask listTask;
    private TaiexLoadTask quoteTask;

    TextView percentText, nameText, numberText, priceText,
             sumText;
    TextView timeText, groupNameText;
    ImageView stockIcon;
    private ImageView previousGroupButton, nextGroupButton;
    ImageView timeIcon;

    /**
     * The current group's codes, split from the comma-separated list. A list that splits into one
     * element or fewer counts as empty; for example "" splits into [""], which has length 1.
     */
    private String[] codes;
    private String groupCodes;
    boolean marketClosed = false;
    /**
     * One-based group number, persisted under "pop_group_number" on every refreshGroup call.
     */
    int group = 1;
    Handler handler = new PopOutHandler(this);

    private SharedPreferences prefs;
    StockDatabaseHelper groupManager;
    private BroadcastReceiver receiver = null;
    private int pendingCount = 0, errorCount = 0;
    private boolean refreshing = false;
    /**
     * Both flags are read and written by MyStockReceiver on connectivity broadcasts. While
     * networkChecked is false, a reconnect triggers a full reload of the group.
     */
    boolean networkUp = false;
    boolean networkChecked = true;
    private boolean stopped = false;
    private IntentFilter connectivityFilter = new IntentFilter(
            ConnectivityManager.CONNECTIVITY_ACTION);
    /**
     * Passed to createDefaultGroups in onCreate, so six default groups are ensured.
     */
    private int[] groupIds = {1,2,3,4,5,6};

    /**
     * Rebuilt on every refreshGroup call with entries such as "tse_2330" and handed to the list
     * task. Access is guarded by its own monitor.
     */
    ArrayList<String> queryCodes = new ArrayList<String>();

    // Lets the separate receiver and listener classes reach the private helpers.
    static void callSaveBoolean(StockPopOutActivity activity, String key, Boolean value) {
        activity.saveBoolean(key, value);
    }

    static void callRefreshGroup(StockPopOutActivity activity, boolean refresh, int groupNumber) {
        activity.refreshGroup(refresh, groupNumber);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Firebase setup failure is swallowed so that the screen still opens.
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {
        }
        // The stock list is loaded first because parseStocks later looks up local names by code
        // through the same loader.
        StockDataLoader stockDataLoader = StockDataLoader.getInstance(getApplicationContext());
        stockDataLoader.loadStockList();
        groupManager = StockDatabaseHelper.getInstance(getApplicationContext());
        groupManager.createDefaultGroups(groupIds);
        prefs = getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        // Restores the last viewed group and falls back to group 1.
        group = prefs.getInt("pop_group_number",1);
        setContentView(R.layout.popout_activity);
        typeface = TypefaceCache.loadTypeface("fonts/lock1.ttf", getApplicationContext());
        stocks = new ArrayList<>();
        adapter = new StockPopListAdapter(this, stocks);
        ptrLayout = findViewById(R.id.ptr_layout);
        listView = findViewById(R.id.example_lv_list);
        emptyView = findViewById(R.id.empty_view);
        quickReturnView = findViewById(R.id.quick_return_view);
        percentText = findViewById(R.id.stock_percent);
        nameText = findViewById(R.id.stock_name);
        numberText = findViewById(R.id.stock_number);
        priceText = findViewById(R.id.stock_price);
        sumText = findViewById(R.id.stock_sum);
        timeText = findViewById(R.id.stock_time);
        groupNameText = findViewById(R.id.pop_group_name);
        stockIcon = findViewById(R.id.stock_icon);
        previousGroupButton = findViewById(R.id.pop_previous_group);
        nextGroupButton = findViewById(R.id.pop_next_group);
        timeIcon = findViewById(R.id.time_icon);
        percentText.setTypeface(typeface);
        nameText.setTypeface(typeface);
        priceText.setTypeface(typeface);
        sumText.setTypeface(typeface);
        timeText.setTypeface(typeface);
        groupNameText.setText(groupManager.getGroupName(group));
        previousGroupButton.setOnClickListener(new PrevRefreshClickListener(this));
        nextGroupButton.setOnClickListener(new NextRefreshClickListener(this));

        // Created here, registered in onResume and unregistered in onStop.
        receiver = new MyStockReceiver(this);
        // Fills codes before any refresh, because loadGroupCodes synchronizes on codes and needs a
        // non-null object to lock.
        groupCodes = groupManager.getStockList(1);
        codes = groupCodes.split(",");
        if (codes.length <=1) {
            emptyView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.INVISIBLE);
        }

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new PopOutItemClickListener(this));

        // The first load uses the persisted group and re-reads its codes.
        refreshGroup(true, group);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the repeating refresh alarm so that no periodic broadcasts arrive while the screen
        // is paused.
        cancelRefresh(getApplicationContext());
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());

        // The market is treated as open from 08:00 through 13:30 local time. 21:35 has hour 21,
        // above 13, so it is closed. 13:30 has minute 30, below 31, so it is open. 13:31 is
        // closed, and 07:59 falls to the last branch and is closed.
        final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        String currentDateTime = sdf.format(new Date()); // 21:35
        String[] currentTime = currentDateTime.split(":");

        if (Integer.valueOf(currentTime[0]).intValue() > 13) {
            marketClosed = true;
        } else if (Integer.valueOf(currentTime[0]).intValue() == 13) {
            if (Integer.valueOf(currentTime[1]).intValue() >= 31) {
                marketClosed = true;
            } else {
                marketClosed = false;
            }
        } else if (Integer.valueOf(currentTime[0]) >= 8) {
            marketClosed = false;
        } else {
            marketClosed = true;
        }

        // The list is refreshed on every resume, even after hours; only the periodic alarm depends
        // on market state.
        refreshGroup(true, group);

        if (!marketClosed) {
            scheduleRefresh(getApplicationContext());
        }

        // Three app actions and the system connectivity action share one filter. Connectivity
        // broadcasts end up in the receiver's final branch.
        IntentFilter myFilter = new IntentFilter("com.alvotra.stockwidgetpro.REFRESH_STOCK");
        myFilter.addAction("com.alvotra.stockwidgetpro.ADD_STOCK");
        myFilter.addAction("com.alvotra.stockwidgetpro.CHANGE_GROUP_NAME");
        myFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(receiver, myFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending handler work and running tasks so that none of them touch the views of a
        // destroyed activity.
        cancelTasks();
        stocks.clear();
        handler.removeCallbacksAndMessages(null);
    }

    private void saveInt(String key, int value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        // commit writes synchronously, so the saved group is stored before refreshGroup goes on.
        editor.commit();
    }

    private void saveBoolean(String key, Boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * Reads the group's code list from the database and, when it is empty, swaps the list view for
     * the empty view. It never switches the views back.
     */
    public void loadGroupCodes(int groupNumber) {
        groupCodes = groupManager.getStockList(groupNumber);
        synchronized (codes) {
            codes = groupCodes.split(",");
            if (codes.length <=1) {
                emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Synchronized on the activity so that overlapping calls from clicks and broadcasts run one at
     * a time. When refresh is false, the codes already held are queried again without a database
     * read.
     */
    private synchronized void refreshGroup(boolean refresh, int groupNumber) {
        group = groupNumber;
        groupNameText.setText(groupManager.getGroupName(groupNumber));
        saveInt("pop_group_number", groupNumber);

        if (refresh) {
            loadGroupCodes(groupNumber);
        }

        // The index quote task is started on every call, even for an empty group.
        quoteTask = new TaiexLoadTask(this);
        AsyncTaskCompat.executeAsync(quoteTask, new String[0]);
        synchronized (queryCodes) {
            // An empty group clears the shown rows once; the adapter is notified only when rows
            // were present.
            if (codes == null || codes.length < 1) {
                if (stocks.size() != 0) {
                    stocks.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                queryCodes.clear();
                for (int i = 0; i < codes.length; i++) {
                    // Each code gets the market prefix stored for it. For example, prefix "tse"
                    // and code "2330" give "tse_2330".
                    String webPrefix = groupManager.getStockWebSite(codes[i]);
                    try {
                        queryCodes.add(webPrefix + "_" + codes[i]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The task receives the shared queryCodes list itself, which the next refresh
                // clears and refills.
                listTask = new StockQuoteLoadTask(this, queryCodes);
                AsyncTaskCompat.executeAsync(listTask, new String[0]);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_app, menu);
        return true;
    }

    /**
     * Returns null for empty input, an empty or missing msgArray, or any JSONException from a
     * required field. Otherwise it returns one StockInfo per msgArray entry, in response order.
     */
    public ArrayList<StockInfo> parseStocks(String response) {
        if (response == null || response.length() <= 0) {
            return null;
        }

        String responseString = response.trim();

        // Appends a closing brace when the text starts with "{" but does not end with "}", so that
        // a cut-off object can still be parsed.
        if (responseString.substring(0, 1).equals("{") && !responseString.substring(responseString.length() - 1).equals("}")) {
            responseString = responseString + "}";
        }
        if (debugEnabled) {
            Log.d("StockDev", "After getJSONContent = " + responseString);
        }
        JSONObject obj;
        JSONArray msgArray = null;
        boolean morningUpdate = false;
        try {
            obj = new JSONObject(responseString);
            // morningUpdate is true when the server's sysTime starts with "08". If the time is
            // missing it stays false, and parsing goes on.
            JSONObject queryTime = obj.getJSONObject("queryTime");
            morningUpdate = queryTime.getString("sysTime").startsWith("08");
        } catch (JSONException e) {
            if (debugEnabled) {
                Log.e("StockDev", "Time can't fetch");
            }
            if (debugEnabled) {
                e.printStackTrace();
            }
        }
        ArrayList<StockInfo> stocks = new ArrayList<>();
        try {
            obj = new JSONObject(responseString);
            msgArray = obj.getJSONArray("msgArray");
            if (msgArray.length() <= 0) {
                Log.e("StockDev", "Return Null !!!");
                return null;
            }

            for (int i = 0; i < msgArray.length(); i++) {
                StockInfo stockInfo = new StockInfo();
                JSONObject quote = msgArray.getJSONObject(i);
                // The code is the "ch" value up to its last dot; for example "2330.tw" gives
                // "2330".
                stockInfo.stockNumber = quote.getString("ch").substring(0,
                        quote.getString("ch").lastIndexOf("."));
                stockInfo.stockName = quote.getString("n");
                // Names starting with a letter are replaced by the locally stored name for the
                // code, when one exists.
                if (stockInfo.stockName != null && stockInfo.stockName.length() > 0 && Character.isLetter(stockInfo.stockName.charAt(0))) {
                    StockDataLoader stockDataLoader = StockDataLoader.getInstance(getApplicationContext());
                    String localName = stockDataLoader.getNameByCode(stockInfo.stockNumber);
                    if (localName != null && localName.length() > 0) {
                        stockInfo.stockName = localName;
                    }
                }
                // TWSE index (stockNumber like "00...." start with 00)
                boolean isIndex = false;
                Double mDealPrice = 0.0;

                try {
                    // Codes starting with "00" are treated as indices, which changes the handling
                    // of bid and ask below.
                    if (stockInfo.stockNumber.startsWith("00")) {
                        isIndex = true;
                    }
                    // "pz" is the trial-match price. It is used only as a morning fallback for the
                    // current price, and a missing value leaves it at 0.
                    mDealPrice = quote.getDouble("pz");
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                    if (debugEnabled) {
                        Log.e("StockDev",
                                stockInfo.stockName + " 試撮價 can't fetch");
                    }
                    mDealPrice = 0.0;
                }

                // The previous close "y" is required. If it is missing, a JSONException reaches
                // the outer catch and the whole response yields null.
                stockInfo.lastDealPrice = StockInfo.formatDecimal(quote.getDouble("y"), 2);
                try {
                    // An upper limit above 9000 is shown as a placeholder and also marks the quote
                    // as an index. If "u" is missing, the limit becomes 1.1 times the previous
                    // close without two-decimal formatting, so 100.00 gives about 110.
                    if (quote.getDouble("u") > 9000) {
                        stockInfo.maxPrice = "--.--";

                        isIndex = true;
                    } else {
                        stockInfo.maxPrice = StockInfo.formatDecimal(quote.getDouble("u"), 2);
                    }
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                    stockInfo.maxPrice = String.valueOf(Float.valueOf(stockInfo.lastDealPrice) * 1.1);
                }
                try {
                    // A missing lower limit "w" shows the placeholder.
                    stockInfo.lowestPrice = StockInfo.formatDecimal(quote.getDouble("w"), 2);
                } catch (Exception e) {
                    if (debugEnabled) {
                        e.printStackTrace();
                    }
                    if (debugEnabled) {
                        Log.e("StockDev", stockInfo.stockName + " mLowestPrice can't fetch");
                    }
                    stockInfo.lowestPrice = "--.--";
                }

                boolean bestBidPriceBool = false;
                boolean bestAskPriceBool = false;

                String bestBidPrice = "";
                String bestBidZeroPrice = "";
                try {
                    // "b" lists bid levels separated by "_". If the first level is 0, the second
                    // is used as the zero price, so "0_523.00_" gives "523.00". A lone 0 leaves
                    // both strings empty. Otherwise the first level is used, so "521.00_520.00_"
                    // gives "521.00".
                    String[] bestBids = quote.getString("b").split("_");
                    if (bestBids != null && bestBids.length > 1 && Double.compare(Double.valueOf(bestBids[0]), 0) == 0) {
                        bestBidZeroPrice = StockInfo.formatDecimal(Double.valueOf(bestBids[1]), 2);
                        bestBidPrice = "";
                    } else if (bestBids != null && bestBids.length > 0 && Double.compare(Double.valueOf(bestBids[0]), 0) == 0) {
                        bestBidZeroPrice = "";
                        bestBidPrice = "";
                    } else {
                        bestBidPrice = StockInfo.formatDecimal(Double.valueOf(bestBids[0]), 2);
                        bestBidZeroPrice = "";
                    }
                    // For an index, the first level is always used, even when it is 0.
                    if (isIndex) {
                        bestBidPrice = StockInfo.formatDecimal(Double.valueOf(bestBids[0]), 2);
                    }
                    // Set only when "b" was read and parsed without throwing; the flag then feeds
                    // the current-price fallback.
                    bestBidPriceBool = true;
                } catch (Exception e) {
                }

                String bestAskPrice = "";
                String bestAskZeroPrice = "";
                try {
                    // Same rules as the bid side, applied to the ask levels in "a".
                    String[] bestAsks = quote.getString("a").split("_");
                    if (bestAsks != null && bestAsks.length > 1 && Double.compare(Double.valueOf(bestAsks[0]), 0) == 0) {
                        bestAskZeroPrice = StockInfo.formatDecimal(Double.valueOf(bestAsks[1]), 2);
                        bestAskPrice = "";
                    } else if (bestAsks != null && bestAsks.length > 0 && Double.compare(Double.valueOf(bestAsks[0]), 0) == 0) {
                        bestAskPrice = "";
                        bestAskZeroPrice = "";
                    } else {
                        bestAskPrice = StockInfo.formatDecimal(Double.valueOf(bestAsks[0]), 2);
                        bestAskZeroPrice = "";
                    }
                    if (isIndex) {
                        bestAskPrice = StockInfo.formatDecimal(Double.valueOf(bestAsks[0]), 2);
                    }
                    bestAskPriceBool = true;
                } catch (Exception e) {
                }

                try {
                    // When "z" is absent or not numeric, getDouble throws JSONException and a
                    // fallback is chosen. With neither side parsed, the previous close is used. In
                    // the morning with a trial price above 0, that trial price is used. Otherwise
                    // the zero-bid or bid is used, then the ask. Example: z "-", not morning, b
                    // "0_523.00_" gives "523.00".
                    stockInfo.currentDealPrice = StockInfo.formatDecimal(quote.getDouble("z"), 2);
                } catch (JSONException e) {
                    if (!bestBidPriceBool && !bestAskPriceBool) {
                        stockInfo.currentDealPrice = stockInfo.lastDealPrice;
                    } else {
                        if (morningUpdate && mDealPrice > 0 ) {
                            stockInfo.currentDealPrice = StockInfo.formatDecimal(mDealPrice, 2);
                        } else if (bestBidPriceBool && !(bestBidPrice + bestBidZeroPrice).equals("")) {
                            if (bestBidZeroPrice.equals("")) {
                                stockInfo.currentDealPrice = bestBidPrice;
                            } else {
                                stockInfo.currentDealPrice = bestBidZeroPrice;
                            }
                        } else if (bestAskPriceBool) {
                            if (bestAskZeroPrice.equals("")) {
                                stockInfo.currentDealPrice = bestAskPrice;
                            } else {
                                stockInfo.currentDealPrice = bestAskZeroPrice;
                            }
                        } else {
                            stockInfo.currentDealPrice = "--.--";
                        }
                    }
                }

                try {
                    // A missing day high or low falls back to the upper or lower limit computed
                    // above.
                    stockInfo.todayHigh = StockInfo.formatDecimal(quote.getDouble("h"), 2);
                } catch (Exception e) {
                    stockInfo.todayHigh = stockInfo.maxPrice;
                }
                try {
                    stockInfo.todayLow = StockInfo.formatDecimal(quote.getDouble("l"), 2);
                } catch (Exception e) {
                    stockInfo.todayLow = stockInfo.lowestPrice;
                }

                Float change = 0.0f;

                // If either price is not numeric, for example the "--.--" placeholder, change
                // stays 0.
                try {
                    change = Float.valueOf(stockInfo.currentDealPrice)
                            - Float.valueOf(stockInfo.lastDealPrice);
                } catch (Exception e) {
                }
                // Rounded half-up to two places, and a non-negative result gets "+"; for example
                // 3.5 gives "+3.50" and 0 gives "+0.00".
                String changeString = new BigDecimal(change).setScale(2, BigDecimal.ROUND_HALF_UP)
                        .toString();

                if (!changeString.contains("-")) {
                    changeString = "+" + changeString;
                }

                Float changePercent = 0.0f;

                try {
                    // The change is divided by the previous close through the shared helper and
                    // scaled to percent. A quotient of 0.0123 becomes 1.23 and then "+1.23", and a
                    // failure leaves 0.
                    changePercent = SwipeListViewExampleActivity.divide(String.valueOf(change), stockInfo.lastDealPrice, 4) * 100;
                } catch (Exception e) {
                }
                BigDecimal percent = new BigDecimal(changePercent);

                stockInfo.div = changeString;
                stockInfo.divPercent = String
                        .valueOf(percent.setScale(2, BigDecimal.ROUND_HALF_UP));
                if (!stockInfo.divPercent.contains("-")) {
                    stockInfo.divPercent = "+" + stockInfo.divPercent;
                }

                // The prefix is chosen from this quote's own text, so each quote gets its own
                // prefix.
                if (quote.toString().contains("tse")) {
                    stockInfo.webPrefix = "tse";
                } else {
                    stockInfo.webPrefix = "otc";
                }
                stocks.add(stockInfo);
            }
        } catch (JSONException e) {
            if (debugEnabled) {
                Log.d("StockDev", "JSONException !!");
            }
            e.printStackTrace();
            return null;
        }

        return stocks;
    }

    /**
     * Safe to call repeatedly. Tasks that have already finished are left alone, and running ones
     * are cancelled with interruption.
     */
    final void cancelTasks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (quoteTask != null && quoteTask.getStatus() != AsyncTask.Status.FINISHED) {
            quoteTask.cancel(true);
        }
        if (listTask != null && listTask.getStatus() != AsyncTask.Status.FINISHED) {
            listTask.cancel(true);
        }
    }

    public void scheduleRefresh(Context context) {

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // The action and request code 1 must match those in cancelRefresh so that both build an
        // equal PendingIntent and cancel reaches this alarm.
        Intent mIntent = new Intent("com.alvotra.stockwidgetpro.REFRESH_STOCK");
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 1,
                mIntent, 0);

        // Cancelling first stops repeated onResume calls from stacking alarms.
        if (mPendingIntent != null) {
            am.cancel(mPendingIntent);
        }

        // The interval is between 15000 and 17999 ms; for example a random value of 0.5 gives
        // 16500.
        final long delayMillis = (int) (Math.random() * 3000 + 15000);

        // RTC does not wake the device. The first broadcast fires after one interval and then
        // repeats at that interval.
        am.setRepeating(AlarmManager.RTC, (System.currentTimeMillis())
                + delayMillis, delayMillis, mPendingIntent);

    }

    public void cancelRefresh(Context context) {

        Intent mIntent = new Intent("com.alvotra.stockwidgetpro.REFRESH_STOCK");
        PendingIntent mPendingIntent = PendingIntent.getBroadcast(context, 1,
                mIntent, 0);

        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        am.cancel(mPendingIntent);
    }

    /**
     * Relays app broadcasts and connectivity changes to the activity it was created with. The
     * alarm's intent carries no "refresh" extra, so periodic refreshes reuse the cached codes.
     */
    public static class MyStockReceiver extends BroadcastReceiver
    {
        final StockPopOutActivity activity;

        public MyStockReceiver(StockPopOutActivity popOutActivity)
        {
            super();
            activity = popOutActivity;
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals("com.alvotra.stockwidgetpro.REFRESH_STOCK")) {
                boolean refresh = intent.getBooleanExtra("refresh", false);
                callRefreshGroup(activity, refresh, activity.group);
            } else if (action.equals("com.alvotra.stockwidgetpro.ADD_STOCK")) {
                boolean refresh = intent.getBooleanExtra("refresh", false);
                callRefreshGroup(activity, refresh, activity.group);
            } else if (action.equals("com.alvotra.stockwidgetpro.CHANGE_GROUP_NAME")) {
                // A group rename only updates the label; no quotes are reloaded.
                activity.groupNameText.setText(activity.groupManager.getGroupName(activity.group));
            } else if (intent.getExtras() != null) {
                NetworkInfo networkInfo = (NetworkInfo)intent.getExtras().get("networkInfo");
                if (networkInfo != null && networkInfo.getState() == android.net.NetworkInfo.State.CONNECTED) {
                    activity.networkUp = true;
                    if (!activity.networkChecked) {
                        callRefreshGroup(activity, true, activity.group);
                    }
                } else {
                    activity.networkUp = false;
                    com.toast.styled.StyledToast.makeText(activity.getApplicationContext(), "Ooops ! \u7db2\u8def\u72c0\u614b\u4f3c\u4e4e\u6709\u9ede\u554f\u984c", R.style.MyGreenToast).show();
                }
            }
        }
    }
}
