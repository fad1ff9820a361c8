/*
 * Runs the floating stock window as a foreground service. It reads the market list, refresh
 * interval and theme from the Group_PRES preferences, builds a horizontal list of quotes inside a
 * FloatingViewManager window and starts RefreshHandler's fetch loop. The first start command does
 * the full setup; later ones reread the settings, trigger a fetch and reapply the theme. Quotes
 * sit in stockItems, which the adapter shows and FloatingClickListener steps through with
 * currentIndex, and parseQuote turns one chart JSON response into a StockQuote.
 * ServiceEventReceiver pauses and resumes the loop on screen and network changes. onDestroy
 * removes the window, clears pending refreshes and unregisters the receiver.
 */
package com.alvotra.stockwidgetplus.floating;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.core.app.NotificationCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.rd.PageIndicatorView;
import com.takusemba.multisnaprecyclerview.MultiSnapRecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewListener;
import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FloatingStockService extends Service implements FloatingViewListener {
    private FloatingViewManager floatingViewManager;
    private RecyclerView.LayoutManager layoutManager;
    PageIndicatorView pageIndicator;
    private LinearLayout mainLayout;
    RelativeLayout loadingView;
    TextView marketStatusText;
    ProgressBar progressBar;
    MultiSnapRecyclerView recyclerView;
    StockAdapter adapter;
    /**
     * The same list object goes to StockAdapter and is read by FloatingClickListener at
     * currentIndex.
     */
    List<StockQuote> stockItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Looks up a symbol from a display name; symbolToName holds the same pairs reversed.
     */
    Map<String, String> nameToSymbol = new MarketSymbolMap(this);
    Map<String, String> symbolToName = new SymbolNameMap(this);
    Handler refreshHandler;
    private SharedPreferences prefs;
    /**
     * Copied from HttpHelper.DEBUG; each Log call in these classes checks it first.
     */
    static final boolean debugLog = HttpHelper.DEBUG;
    /**
     * Registered only on the first start command and unregistered in releaseFloatingView.
     */
    private BroadcastReceiver screenReceiver = new ServiceEventReceiver(this);
    /**
     * Index of the quote currently scrolled to; FloatingClickListener advances it and wraps it
     * back to 0.
     */
    int currentIndex = 0;
    /**
     * Rebuilt from marketLists on each start command, in the set's order; RefreshHandler hands it
     * to each StockFetchTask it starts.
     */
    String[] symbolUrls;
    /**
     * Insertion-ordered entries from the floating_market_lists preference; its size also sets the
     * dot width passed to the page indicator.
     */
    LinkedHashSet<String> marketLists = new LinkedHashSet<>();
    /**
     * Milliseconds between fetches in RefreshHandler's loop; 30000 unless floating_update_interval
     * overrides it.
     */
    int updateInterval = 30 * 1000;
    /**
     * In applyTheme, 1 selects the black backgrounds and 0 the white ones; any other value leaves
     * the current backgrounds in place.
     */
    private int themeStatus = 0;
    private HandlerThread speedSampler = new HandlerThread("Speed Sampler");

    @Override
    public IBinder onBind(Intent intent) {
        // Started, never bound: returning null refuses binding.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (debugLog)
            Log.e("Corvin", "Floating Service onStartCommand");
       // Settings are reread on every start command, so a later startService call applies a
       // changed market list, interval and theme to the running window.
       prefs = getSharedPreferences("Group_PRES", MODE_MULTI_PROCESS);
       // Entries are stored as one string separated by ';'.
       marketLists = (LinkedHashSet<String>) FloatingStockActivity.splitToSet(prefs.getString("floating_market_lists", "").split(";"));
       updateInterval = prefs.getInt("floating_update_interval", updateInterval);
       themeStatus = prefs.getInt("floating_theme_status", themeStatus);
       symbolUrls = new String[marketLists.size()];
       marketLists.toArray(symbolUrls);
       for (String s: symbolUrls) {
           if (debugLog)
               Log.d("Corvin", "urlArray = " + s);
       }

       // On a repeat start, this fetches at once with the new symbolUrls instead of waiting out
       // updateInterval. On the first start, refreshHandler is still null and the first fetch is
       // sent at the end of setup.
       if (refreshHandler != null) refreshHandler.sendEmptyMessage(1000);

        // already start.
        if (floatingViewManager != null) {
            applyTheme(themeStatus);
            return START_STICKY;
        }
        // The channel id here must match the id buildNotification gives its builder for the
        // foreground notification to post on Android 8 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String id = "Floating Stock";
            String title = "Floating Stock Service";
            NotificationChannel channel = new NotificationChannel(id, title, NotificationManager.IMPORTANCE_LOW);
            // Silent, in line with the low importance and the builder's null sound.
            channel.setSound(null, null);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Screen on and off pause and resume the refresh loop, and connectivity changes can
        // trigger a fetch, as handled in ServiceEventReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // onReceive runs on the main thread after this method returns, so refreshHandler, assigned
        // next, exists before any broadcast is handled.
        registerReceiver(screenReceiver, intentFilter);
        refreshHandler = new RefreshHandler(this);
        startTasks();
        // Screen size and density feed buildOptions when it computes the initial position.
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        LayoutInflater inflater = LayoutInflater.from(this);
        View iconView = inflater.inflate(R.layout.service_floaitng_stock_layout, null, false);
        mainLayout = iconView.findViewById(R.id.floating_stock_main);
        pageIndicator = iconView.findViewById(R.id.pageIndicatorView);
        float viewWidth = 70 ;
        // Shares 70 units among the markets, minus 1.5 per market. With 4 markets, (70 - 6) / 4 =
        // 16. With 3 markets the result is 21.8, which is over 20 and becomes 15. With no markets
        // the float division gives Infinity, which also becomes 15.
        float dotWidth = (viewWidth - 1.5f * marketLists.size()) / marketLists.size();
        if (dotWidth > 20) dotWidth = 15;
        pageIndicator.a(dotWidth);
        recyclerView = iconView.findViewById(R.id.recyclerView);
        // The adapter gets the stockItems list itself and the application context.
        adapter = new StockAdapter(getApplicationContext(), stockItems);
        // The service is passed both as the manager's owner and as its Context; smooth scrolls
        // through this manager use SlowSmoothScroller.
        layoutManager = new SmoothLayoutManager(this, this, RecyclerView.HORIZONTAL, false);
        loadingView = iconView.findViewById(R.id.floating_loading_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // Declares the RecyclerView's own size independent of adapter contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.a(new SnapPositionListener(this));
        // A tap anywhere on the inflated view moves to the next quote via FloatingClickListener.
        iconView.setOnClickListener(new FloatingClickListener(this));
        marketStatusText = iconView.findViewById(R.id.market_status);
        progressBar = iconView.findViewById(R.id.window_progress);
        // Tints the indeterminate spinner with the gold color.
        progressBar.getIndeterminateDrawable().setColorFilter(getResources().getColor(R.color.mtk_gold), PorterDuff.Mode.SRC_IN);
        // Needs mainLayout, loadingView, marketStatusText and pageIndicator, all assigned above;
        // calling it earlier would hit null views.
        applyTheme(themeStatus);
        // The service is both the Context and the FloatingViewListener, so the manager's finish
        // callback reaches onFinishFloatingView and stops the service.
        floatingViewManager = new FloatingViewManager(this, this);
        floatingViewManager.setFixedTrashIconImage(R.drawable.ic_trash_fixed);
        floatingViewManager.setActionTrashIconImage(R.drawable.ic_trash_action);
        // Comes from the starting intent; returning START_REDELIVER_INTENT below has the system
        // redeliver this intent, with the extra, if it restarts the service.
        Rect safeRect = intent.getParcelableExtra("cutout_safe_area");
        floatingViewManager.setSafeInsetRect(safeRect);
        // Default mode; applyDisplayMode overrides it only for a recognised settings_display_mode
        // value.
        floatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS);
        applyDisplayMode();
        FloatingViewManager.Options options = buildOptions(metrics);
        floatingViewManager.addViewToWindow(iconView, options);
        // Promotes the service to foreground with the ongoing notification before the first fetch
        // is sent.
        startForeground(908115, buildNotification(this));
        // First fetch; RefreshHandler then repeats it every updateInterval.
        refreshHandler.sendEmptyMessage(1000);
        return START_REDELIVER_INTENT;
    }

    /**
     * Runs on the first start and again on every repeat start, so it also recomputes the dot width
     * for a market list whose size may have changed.
     */
    private void applyTheme(int status) {
        if (status == 1) {
            mainLayout.setBackgroundResource(R.drawable.corner_background_black);
            loadingView.setBackgroundResource(R.drawable.corner_background_black);
            marketStatusText.setTextColor(getResources().getColor(R.color.black_c4));
        } else if (status == 0) {
            mainLayout.setBackgroundResource(R.drawable.corner_background_white);
            loadingView.setBackgroundResource(R.drawable.corner_background_white);
            marketStatusText.setTextColor(getResources().getColor(R.color.black_24));
        }
        float viewWidth = 70 ;
        // Same rule as in onStartCommand: 4 markets give 16, and anything over 20 becomes 15.
        float dotWidth = (viewWidth - 1.5f * marketLists.size()) / marketLists.size();
        if (dotWidth > 20)
            dotWidth = 15;
        pageIndicator.a(dotWidth);
    }

    /**
     * Rounds half up to scale decimals, but to 1 decimal once the magnitude reaches 100: (123.456,
     * 2) gives 123.5, while (12.3, 2) stays 12.3. A negative scale throws
     * IllegalArgumentException.
     */
    private double roundToScale(double src, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException();
        }
        if (Math.abs(src) >= 100) scale = 1;
        BigDecimal bd;
        try {
            // BigDecimal(double) takes the exact binary value, so 1.005 at scale 2 rounds to 1.0,
            // not 1.01.
            bd = new BigDecimal(src);
        } catch (Exception e) {
            return 0.0;
        }
        bd = bd.setScale(scale, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    /**
     * Builds one StockQuote from a chart response; with several results, the last one wins. Text
     * starting with "{" but missing its closing brace gets one appended. On a JSON error, fields
     * already set are kept. Empty text or an empty result gives null.
     */
    public StockQuote parseQuote(@Nullable String content) {
        StockQuote stockQuotes = new StockQuote();
        // Trimmed first so that surrounding whitespace doesn't defeat the brace checks; null stays
        // null and is rejected on the next line.
        content = !TextUtils.isEmpty(content) ? content.trim() : content;
        if (TextUtils.isEmpty(content)) return null;
        // Taking the first character is safe because content is non-empty here.
        if (content.substring(0, 1).equals("{") && !content.substring(content.length() - 1).equals("}")) {
            content += "}";
        }
        try {
            // Expects chart.result to be an array of objects, each with meta,
            // meta.currentTradingPeriod.regular and the fields read below; any missing key raises
            // JSONException.
            JSONObject object = new JSONObject(content);
            JSONObject chart = object.getJSONObject("chart");
            JSONArray result = chart.getJSONArray("result");

            if (result.length() > 0) {
                // do nothing on valid data
            } else {
                if (debugLog)
                    Log.e("Corvin", "Return Null !!!");
                return null;
            }
            String start = null;
            String end = null;
            String regularMarketTime = null;

            int i;
            for (i = 0; i < result.length(); i++) {
                // meta info got here.
                JSONObject meta = result.getJSONObject(i).getJSONObject("meta");
                JSONObject currentTradingPeriod = meta.getJSONObject("currentTradingPeriod");
                /* regular time period got here. */
                JSONObject regular = currentTradingPeriod.getJSONObject("regular");
                String gmtOffset = meta.getString("gmtoffset");
                String regularMarketPrice = meta.getString("regularMarketPrice");
                String chartPreviousClose = meta.getString("chartPreviousClose");
                // Prices are read as strings and parsed. Text that Double.valueOf can't parse
                // throws NumberFormatException, which the JSONException catch does not cover.
                double regularMarketPriceResult = roundToScale(Double.valueOf(regularMarketPrice), 2);
                double chartPreviousCloseResult = roundToScale(Double.valueOf(chartPreviousClose), 2);

                // Example: a price of 105.27 rounds to 105.3 because it is at or over 100, and a
                // previous close of 100.0 stays 100.0. The difference 5.299999... rounds to a
                // change of 5.3, and the percent is 5.3 / 100.0 * 100 = 5.3.
                double change = regularMarketPriceResult - chartPreviousCloseResult;
                double changeInD = roundToScale(Double.valueOf(change), 2);
                double changePct = changeInD / chartPreviousCloseResult * 100.0;
                double changePctInD = roundToScale(changePct, 2);
                stockQuotes.price = String.valueOf(regularMarketPriceResult);
                stockQuotes.change = String.valueOf(changeInD);
                // The trend comes from the change text: a minus sign means DOWN, exactly "0.0"
                // means MIDDLE, and anything else means UP. A change such as -0.004 rounds to 0.0
                // and gives MIDDLE.
                if (stockQuotes.change.contains("-")) {
                    stockQuotes.trend = PriceTrend.DOWN;
                } else if (stockQuotes.change.equals("0.0")) {
                    stockQuotes.trend = PriceTrend.MIDDLE;
                } else
                    stockQuotes.trend = PriceTrend.UP;
                stockQuotes.changePercent = String.valueOf(changePctInD);
                regularMarketTime = meta.getString("regularMarketTime");
                start = regular.getString("start");
                end = regular.getString("end");
                // Times are epoch seconds. The market counts as open while the last trade time is
                // before the regular session end: a time of 1000 with an end of 1600 is open, and
                // at or after the end it is closed.
                if (Long.valueOf(regularMarketTime) < Long.valueOf(end)) {
                    stockQuotes.marketClosed = false;
                } else {
                    stockQuotes.marketClosed = true;
                }
                // Whole minutes since the last trade, by integer division: 900 s ago gives "15".
                // FloatingClickListener shows the closed label once this reaches 100.
                stockQuotes.delayMinutes = String.valueOf((System.currentTimeMillis() / 1000L - Long.valueOf(regularMarketTime)) / 60);
            }

            // These dates only feed the debug log, but the Long.valueOf calls run on every parse.
            // The variables hold the last result's values, since the loop ran at least once.
            SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy HH:mm");
            Date startDate = new Date(Long.valueOf(start) * 1000);
            Date endDate = new Date(Long.valueOf(end) * 1000);
            Date regularDate = new Date(Long.valueOf(regularMarketTime) * 1000);
            if (debugLog) {
                Log.d("Corvin", "System clock = " + System.currentTimeMillis() / 1000L);
                Log.d("Corvin", "regularMarketTime = " + regularMarketTime);
                Log.d("Corvin", "regularDate = " + format.format(regularDate));
                Log.d("Corvin", "endDate = " + format.format(endDate));
            }
        } catch (JSONException e) {
            if (debugLog)
                Log.d("Corvin", "Floating JSONException");
            e.printStackTrace();
        }
        return stockQuotes;
    }

    private void startTasks() {

    }

    private void stopTasks() {

    }

    /**
     * Removes the window, pending refresh messages and receiver before the framework's own
     * teardown.
     */
    @Override
    public void onDestroy() {
        releaseFloatingView();
        super.onDestroy();
    }

    @Override
    public void onTouchFinished(boolean isFinishing, int x, int y) {

    }

    /**
     * Called by FloatingViewManager when the floating view finishes; stopSelf leads to onDestroy
     * and so to releaseFloatingView.
     */
    @Override
    public void onFinishFloatingView() {
        stopSelf();
    }

    /**
     * Release View
     */
    private void releaseFloatingView() {
        // Removes the views added to the window and drops the manager reference.
        if (floatingViewManager != null) {
            floatingViewManager.removeAllViewToWindow();
            floatingViewManager = null;
        }
        stopTasks();
        // Clearing every pending message ends RefreshHandler's self-rescheduling loop.
        refreshHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(screenReceiver);
        if (debugLog)
            Log.d("Corvin", "Floating service destroyed");
    }

    /**
     * Decodes with RGB_565, which uses two bytes per pixel and has no alpha. The stream is closed
     * in finally even when decoding throws, and errors from close are ignored.
     */
    private static Bitmap decodeRawBitmap(@NonNull Context context, @RawRes int id) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        InputStream inputStream = context.getResources().openRawResource(id);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        } finally {
            try {
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Builds the ongoing, silent, low-priority service notification. Its channel id matches the
     * channel created in onStartCommand, and tapping it opens FloatingStockActivity through a
     * PendingIntent with request code 0.
     */
    private static Notification buildNotification(@NonNull Context context) {
        String name = "Floating Stock";
        androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context, name);
        builder.setWhen(System.currentTimeMillis());
        builder.setLargeIcon(decodeRawBitmap(context, R.mipmap.stock_ic_launcher));
        builder.setSmallIcon(R.drawable.ic_notification_color);
        builder.setContentTitle("股市懸浮視窗");
        builder.setContentText("輕觸可調整懸浮視窗");
        builder.setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText("輕觸可調整懸浮視窗，左滑可設置顯示狀態"));
        builder.setOngoing(true);
        builder.setShowWhen(false);
        builder.setSound(null);
        builder.setPriority(Notification.PRIORITY_LOW);
        builder.setCategory(NotificationCompat.CATEGORY_SERVICE);
        Intent notificationIntent = new Intent(context, FloatingStockActivity.class);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras
        // instead of creating another.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        return builder.build();
    }

    /**
     * Reads the app's default preferences, not Group_PRES. Only Always, FullScreen and Hide are
     * recognised; anything else, including the empty default, keeps the mode already set.
     */
    private void applyDisplayMode() {
        SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String displayMode = mainPrefs.getString("settings_display_mode", "");
        if (("Always").equals(displayMode)) {
            floatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_SHOW_ALWAYS);
        } else if (("FullScreen").equals(displayMode)) {
            floatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_FULLSCREEN);
        } else if (("Hide").equals(displayMode)) {
            floatingViewManager.setDisplayMode(FloatingViewManager.DISPLAY_MODE_HIDE_ALWAYS);
        }
    }

    /**
     * Builds window options from the default preferences; an unrecognised shape or move direction,
     * and any missing key, keeps the Options default.
     */
    private FloatingViewManager.Options buildOptions(final DisplayMetrics metrics) {
        FloatingViewManager.Options options = new FloatingViewManager.Options();
        SharedPreferences mainPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        String shape = mainPrefs.getString("settings_shape", "");
        if (("Circle").equals(shape)) {
            options.shape = FloatingViewManager.SHAPE_CIRCLE;
        } else if ("Rectangle".equals(shape)) {
            options.shape = FloatingViewManager.SHAPE_RECTANGLE;
        }
        // The margin is stored as text and parsed. A missing key parses back the current default,
        // while non-numeric text throws NumberFormatException.
        options.overMargin = Integer.parseInt(mainPrefs.getString("settings_margin", String.valueOf(options.overMargin)));
        String moveDirection = mainPrefs.getString("settings_move_direction", "");
        if (("Default").equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_DEFAULT;
        } else if ("Left".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_LEFT;
        } else if ("Right".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_RIGHT;
        } else if ("Nearest".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NEAREST;
        } else if ("Fix".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_NONE;
        } else if ("Thrown".equals(moveDirection)) {
            options.moveDirection = FloatingViewManager.MOVE_DIRECTION_THROWN;
        }
        options.usePhysics = mainPrefs.getBoolean("settings_use_physics", true);
        // When enabled, the stored last position is used and the init fractions are ignored.
        if (mainPrefs.getBoolean("settings_save_last_position", false)) {
            options.floatingViewX = mainPrefs.getInt("last_position_x", options.floatingViewX);
            options.floatingViewY = mainPrefs.getInt("last_position_y", options.floatingViewY);
        } else {
            String pos_x = mainPrefs.getString("settings_init_x", "");
            String pos_y = mainPrefs.getString("settings_init_y", "");
            // Both fractions must be set. For example, x = 0.5 on a 1080 px wide screen is 540,
            // and at density 2.75 the offset (int)(48 + 8 * 2.75) = 70 gives floatingViewX = 470.
            if (!TextUtils.isEmpty(pos_x) && !TextUtils.isEmpty(pos_y)) {
                float width = Float.parseFloat(pos_x) * metrics.widthPixels;
                float height = Float.parseFloat(pos_y) * metrics.heightPixels;
                int marginTopDp = (int)(48 + 8 * metrics.density);
                options.floatingViewX = (int)(width - marginTopDp);
                options.floatingViewY = (int)(height - marginTopDp);
            }
        }
        // Falls back to the Options value when the key is unset.
        options.animateInitialMove = mainPrefs.getBoolean("settings_animation", options.animateInitialMove);
        return options;
    }

    /**
     * Example: 10 dp at density 2.0 is 20 px.
     */
    public static float dpToPixels(float dp, @NonNull Context context) {
        return dp * (getDensity(context));
    }

    /**
     * The density scale from the context's display metrics, such as 1.0 at 160 dpi.
     */
    public static float getDensity(@NonNull Context context) {
        Resources resources = context.getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics.density;
    }

}
