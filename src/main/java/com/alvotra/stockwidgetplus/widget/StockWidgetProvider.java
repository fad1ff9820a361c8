/*
 * Drives a home-screen stock quote widget. Launcher callbacks, alarms and the widget's own buttons
 * all arrive as broadcasts. Each handler reads the widget's group and refresh interval from shared
 * preferences, records the group in groupByWidget and calls refreshWidget. refreshWidget starts a
 * remote-config fetch and posts a WidgetRefreshRunnable to the main looper, and updateRemoteViews,
 * which takes the same arguments, rebuilds the views and starts the async load tasks. Refresh and
 * ad alarms are kept per widget through PendingIntents whose request code is the widget id, and
 * the static state is shared by every provider instance and by the screen receiver.
 */
package com.alvotra.stockwidgetplus.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.StockNewsListActivity;
import com.alvotra.stockwidgetplus.activities.SwipeListViewExampleActivity;
import com.alvotra.stockwidgetplus.dialogs.ChooseIntervalDialog;
import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.RemoteConfigHelper;
import com.alvotra.stockwidgetplus.utils.StockDataLoader;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;
import com.toast.styled.StyledToast;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StockWidgetProvider extends AppWidgetProvider
{
  /**
   * Loaded from assets on the first drawBigInfo call and reused for every bitmap after that.
   */
  private static Typeface digitTypeface;
  static final boolean debug = HttpHelper.DEBUG;

  /**
   * postUpdate queues each refresh runnable here, so the work runs later on the main thread
   * instead of inside the calling callback.
   */
  private static Handler mainHandler = new Handler(Looper.getMainLooper());
  /**
   * Maps a widget id, as a string, to its group number. Every path that calls refreshWidget writes
   * this entry first, and updateRemoteViews reads it for the list activity's GROUP extra.
   */
  private static HashMap<String, Integer> groupByWidget = new HashMap();
  /**
   * Refresh period in milliseconds, shared by all widgets. It is overwritten with whichever
   * widget's "widget_update_status" value was read last. The default of 120000 is two minutes, and
   * 0 or less means no repeating alarm.
   */
  static int updateInterval = 120000;
  /**
   * Filled lazily by getDataStore; scheduleAdRequest also assigns it directly.
   */
  static StockDatabaseHelper dataStore;
  /**
   * Set by the screen receiver from connectivity broadcasts: false when the network info reports
   * CONNECTED, true when it reports any other state.
   */
  static boolean networkDown = false;
  /**
   * Holds whether the last interval examined by scheduleWidgetService or scheduleWidgets was
   * positive.
   */
  private static boolean useRepeatingAlarm = true;
  /**
   * Both refresh flags are raised by onEnabled, onUpdate, the manual, ad and install actions.
   * NEXT_GROUP and PREVIOUS_GROUP raise needGroupRefresh only when the target group's completion
   * flag is 0.
   */
  static boolean needFullRefresh = true;
  static boolean needGroupRefresh = true;
  /**
   * Set once updateRemoteViews has pushed a rebuilt layout to the launcher.
   */
  static boolean viewsUpdated = false;
  /**
   * Last ad_click value read; true, which is also the default when the key is missing, hides the
   * ad view.
   */
  private static boolean adClicked = false;
  private static BroadcastReceiver screenReceiver = null;
  /**
   * Pixel sizes read from dimension resources; 0 means the size has not been read yet.
   */
  private static int bigInfoSize1 = 0;
  private static int bigInfoSize2 = 0;
  static String twseHost = "mis.twse.com.tw";
  /**
   * Cached "Group_PRES" file. Keys in use are the widget id for its group,
   * id+"widget_update_status" for its interval, id+"ad_click", id+"widget_big_font" and
   * "Group_N_UPADTE_COMPLETE".
   */
  static SharedPreferences prefs;
  /**
   * Layout built by updateRemoteViews and handed to the load tasks. It is reused when a later
   * refresh asks for no rebuild.
   */
  private RemoteViews remoteViews;
  public static CookieStore cookieStore = null;
  public static Object cookieLock = new Object();
  /**
   * Raw comma-separated list from the database; stockCodes holds its split form.
   */
  private String lastCodes;
  String[] stockCodes;
  private boolean firstLoad = true;
  private int loadCount = 0;
  /**
   * Set by refreshWidget. While it is true, updateRemoteViews shows the progress spinner in place
   * of the refresh button.
   */
  boolean refreshing = false;
  boolean pendingFlag = false;
  /**
   * Group numbers passed to createDefaultGroups when the first widget is enabled.
   */
  private int[] groupIds = { 1, 2, 3, 4, 5, 6 };
  String[] cachedCodes = null;
  private String[] nameArray = null;
  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
  SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
  List<String> pendingStocks = new ArrayList<>();

  /**
   * Returns the cached helper, or fetches the singleton on the first call and stores it in
   * dataStore for later static use.
   */
  public static StockDatabaseHelper getDataStore(Context context)
  {
    StockDatabaseHelper helper = dataStore;
    if (helper == null)
      dataStore = helper = StockDatabaseHelper.getInstance(context);
    return helper;
  }

  /**
   * Returns the cached preferences, or opens the private "Group_PRES" file on the first call and
   * caches it.
   */
  public static SharedPreferences getPrefs(Context context)
  {
    SharedPreferences sharedPreferences = prefs;
    if (sharedPreferences == null)
      prefs = sharedPreferences = context.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
    return sharedPreferences;
  }

  /**
   * Runs when the first instance of this widget is placed. It sets up default groups 1 through 6
   * and makes sure the TAIEX entry exists.
   */
  @Override
  public void onEnabled(Context context)
  {
    needFullRefresh = true;
    needGroupRefresh = true;
    // Called for its side effect of filling dataStore, which the next two lines use directly.
    getDataStore(context.getApplicationContext());
    dataStore.createDefaultGroups(this.groupIds);
    dataStore.ensureDefaultStock("TAIEX");
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();
    // Every custom action carries the target widget through this extra. When it is missing,
    // INVALID_APPWIDGET_ID is used as the id and in the preference keys.
    int appWidgetId = intent.getIntExtra("appWidgetId", AppWidgetManager.INVALID_APPWIDGET_ID);
    if (debug)
    {
      Log.d("StockWidgetProvider", "action = " + action);
      Log.d("StockWidgetProvider", "appWidgetId = " + appWidgetId);
    }
    // Periodic alarm tick. forceRebuild is false, so an existing RemoteViews is reused and only
    // the load tasks run again.
    if (action.equals("com.alvotra.stockwidgetpro.widget.REFRESH"))
    {
      this.prefs = getPrefs(context);
      // A widget with no stored group starts on group 1.
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      refreshWidget(context.getApplicationContext(), group, appWidgetId, false, false, "com.alvotra.stockwidgetpro.widget.REFRESH");
      // The interval is read after the refresh, so the re-arm below uses the value currently
      // stored for this widget.
      updateInterval = this.prefs.getInt(appWidgetId + "widget_update_status", 120000);
      // From API 22 on, intervals under one minute are re-armed on every tick through
      // registerService, and an interval of 0 or less re-arms the 40-minute wake service through
      // scheduleWidgetService.
      if ((Build.VERSION.SDK_INT >= 22) && (updateInterval <= 0))
        scheduleWidgetService(context.getApplicationContext(), appWidgetId, updateInterval);
      else if ((Build.VERSION.SDK_INT >= 22) && (updateInterval < 60000))
      {
        // Rebuilds the same REFRESH PendingIntent, keyed by the widget id, with
        // FLAG_UPDATE_CURRENT so the extras of an existing intent are replaced.
        Bundle extras = new Bundle();
        extras.putInt("appWidgetId", appWidgetId);
        Intent refreshIntent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH");
        refreshIntent.putExtras(extras);
        refreshIntent.setClass(context, StockWidgetProvider.class);
        StockWidgetService.registerService(context, PendingIntent.
            getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT), updateInterval);
      }
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND"))
    {
      needFullRefresh = true;
      needGroupRefresh = true;
      this.prefs = getPrefs(context);
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
      // scheduleWidgets takes an array, so the single id is wrapped in one.
      int[] widgetIds = new int[1];
      widgetIds[0] = appWidgetId;
      scheduleWidgets(context.getApplicationContext(), widgetIds);
      scheduleAdRequest(context.getApplicationContext(), appWidgetId, 150000);
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.OPEN_AD_ACTION"))
    {
      needFullRefresh = true;
      needGroupRefresh = true;
      this.prefs = getPrefs(context);
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      showInterstitial(context, appWidgetId);
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION"))
    {
      needFullRefresh = true;
      needGroupRefresh = true;
      this.prefs = getPrefs(context);
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      resetAdClick(context, appWidgetId);
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.UPDATE_WIDGET_DATABASE"))
    {
      AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
      appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, StockWidgetProvider.class)), R.id.stock_list);
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.NEXT_GROUP"))
    {
      this.prefs = getPrefs(context);
      int group = 1 + this.prefs.getInt(String.valueOf(appWidgetId), 1);
      if (group > 5)
        group = 1;
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      // The key is spelled as the stored preference name. A value of 0 means the target group has
      // not finished a load, so a group refresh is requested.
      if (this.prefs.getInt("Group_" + group + "_UPADTE_COMPLETE", 0) == 0)
        needGroupRefresh = true;
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, true, "com.alvotra.stockwidgetpro.widget.NEXT_GROUP");
      scheduleAdRequest(context.getApplicationContext(), appWidgetId, 150000);
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP"))
    {
      this.prefs = getPrefs(context);
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      if (group - 1 <= 0)
        group = 5;
      else
        group--;
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      if (this.prefs.getInt("Group_" + group + "_UPADTE_COMPLETE", 0) == 0)
        needGroupRefresh = true;
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, true, "com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP");
      scheduleAdRequest(context.getApplicationContext(), appWidgetId, 150000);
    }
    else if (action.equals("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS"))
    {
      this.prefs = getPrefs(context);
      updateInterval = this.prefs.getInt(appWidgetId + "widget_update_status", 120000);
      if ((updateInterval <= 30000) && (updateInterval > 0))
        StyledToast.makeText(context, "短間隔會較消耗電量", R.style.MyNormalToast).show();
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS");
      scheduleWidgetService(context.getApplicationContext(), appWidgetId, updateInterval);
      scheduleAdRequest(context.getApplicationContext(), appWidgetId, 150000);
    }
    else if (action.equals("android.intent.action.PACKAGE_ADDED"))
    {
      needFullRefresh = true;
      needGroupRefresh = true;
      this.prefs = getPrefs(context);
      int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
      groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
      refreshWidget(context.getApplicationContext(), group, appWidgetId, true, true, "android.intent.action.PACKAGE_ADDED");
    }
    else if (intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE"))
    {
      handleResize(context, intent);
    }
    // Lets AppWidgetProvider dispatch the standard widget broadcasts to onUpdate, onDeleted and
    // the other callbacks.
    super.onReceive(context, intent);
  }

  /**
   * For each removed widget, cancels its refresh alarm and its ad alarm. The ad PendingIntent
   * matches scheduleAdRequest's action, class and request code, which is what cancel compares;
   * extras are not part of the match.
   */
  @Override
  public void onDeleted(Context context, int[] appWidgetIds)
  {
    super.onDeleted(context, appWidgetIds);
    for (int appWidgetId : appWidgetIds)
    {
      cancelWidgetService(context.getApplicationContext(), appWidgetId);
      Intent adIntent = new Intent("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION");
      adIntent.setClass(context, StockWidgetProvider.class);
      PendingIntent adPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, adIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      ((AlarmManager)context.getSystemService(Context.ALARM_SERVICE)).cancel(adPendingIntent);
    }
  }

  /**
   * Runs when the last instance is removed. It cancels the refresh service for every id the
   * manager still reports, then drops the screen receiver once the loop reaches the end of the
   * array.
   */
  @Override
  public void onDisabled(Context context)
  {
    super.onDisabled(context);
    ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
    int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
    for (int i = 0; ; i++)
    {
      if (i >= appWidgetIds.length)
      {
        unregisterScreenReceiver(context.getApplicationContext());
        return;
      }
      cancelWidgetService(context.getApplicationContext(), appWidgetIds[i]);
    }
  }

  /**
   * Registers on the application context so the receiver outlives the caller's context. The single
   * static receiver instance is reused across calls.
   */
  public static void registerScreenReceiver(Context context)
  {
    if (screenReceiver == null)
      screenReceiver = new sReceiverScreen();
    IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
    filter.addAction("android.intent.action.SCREEN_OFF");
    filter.addAction("android.intent.action.CONFIGURATION_CHANGED");
    filter.addAction("android.intent.action.LOCALE_CHANGED");
    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    filter.addAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP");
    context.getApplicationContext().registerReceiver(screenReceiver, filter);
  }

  /**
   * Unregisters only when a receiver is held and clears the field, so a later register creates a
   * fresh instance.
   */
  public static void unregisterScreenReceiver(Context context)
  {
    if (screenReceiver != null)
    {
      context.getApplicationContext().unregisterReceiver(screenReceiver);
      screenReceiver = null;
    }
  }

  /**
   * Renders the two texts with the asset font into white bitmaps at the cached pixel sizes and
   * sets them on the two image views of the views passed in. The fonts and sizes are loaded on
   * first use.
   */
  static void drawBigInfo(Context context, RemoteViews views, String text1, String text2, boolean bigFont)
  {
    if (digitTypeface == null)
      digitTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Regular.otf");
    if (bigInfoSize1 == 0)
      bigInfoSize1 = (int)context.getResources().getDimension(R.dimen.widget_big_info1);
    if (bigInfoSize2 == 0)
      bigInfoSize2 = (int)context.getResources().getDimension(R.dimen.widget_big_info2);
    views.setBitmap(R.id.big_stock_info, "setImageBitmap", TextBitmapUtil.createTextBitmap(context, digitTypeface, text1, bigInfoSize1, Color.WHITE));
    views.setBitmap(R.id.big_stock_info2, "setImageBitmap", TextBitmapUtil.createTextBitmap(context, digitTypeface, text2, bigInfoSize2, Color.WHITE));
  }

  /**
   * When the group changed, the new group is saved under the widget id before any later read. The
   * method then marks the provider as refreshing, starts the remote-config fetch and queues the UI
   * update; the fetch result arrives separately through its listener.
   */
  private void refreshWidget(Context context, int group, int appWidgetId, boolean forceRebuild, boolean groupSwitched, String source)
  {
    if (groupSwitched)
      savePrefInt(context, String.valueOf(appWidgetId), group);
    this.refreshing = true;
    checkRemoteConfig(context);
    postUpdate(context, appWidgetId, group, forceRebuild, groupSwitched, source);
  }

  /**
   * Reads the group's comma list; for example, "2330,2317" yields two codes. When the database
   * returns null, the codes from the previous call are returned, and null if there was none.
   */
  public String[] getStockCodes(Context context, int group)
  {
    this.lastCodes = getDataStore(context).getStockList(group);
    if (this.lastCodes != null)
      this.stockCodes = this.lastCodes.split(",");
    return this.stockCodes;
  }

  /**
   * commit writes synchronously, so a preference read right after this call sees the value.
   */
  void savePrefInt(Context context, String key, int value)
  {
    SharedPreferences.Editor editor = getPrefs(context).edit();
    editor.putInt(key, value);
    editor.commit();
  }

  /**
   * Only queues the work; the runnable carries all arguments, and any exception thrown while
   * posting is printed rather than propagated.
   */
  public void postUpdate(Context context, int appWidgetId, int group, boolean forceRebuild, boolean groupSwitched, String source)
  {
    if (debug)
      Log.d("StockWidgetProvider", "updateRemoteViews updateAppWidget is called");
    try
    {
      mainHandler.post(new WidgetRefreshRunnable(this, context, appWidgetId, group, forceRebuild, groupSwitched, source));
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Builds the PendingIntent with the same action, class and request code (the widget id) that
   * scheduleWidgetService and scheduleWidgets use, so removeService targets that widget's alarm.
   */
  public static void cancelWidgetService(Context context, int appWidgetId)
  {
    if (debug)
      Log.d("StockWidgetProvider", "removeWidgetService = " + appWidgetId);
    Bundle extras = new Bundle();
    extras.putInt("appWidgetId", appWidgetId);
    Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH");
    intent.putExtras(extras);
    intent.setClass(context, StockWidgetProvider.class);
    StockWidgetService.removeService(context, PendingIntent.getBroadcast(context, appWidgetId, intent, 0));
  }

  /**
   * A positive interval arms the repeating service at that period; 0 or less arms the wake service
   * every 40 × 60000 = 2,400,000 ms instead. The static useRepeatingAlarm records which branch was
   * taken.
   */
  public static void scheduleWidgetService(Context context, int appWidgetId, int interval)
  {
    useRepeatingAlarm = interval > 0;
    Bundle extras = new Bundle();
    extras.putInt("appWidgetId", appWidgetId);
    Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH");
    intent.putExtras(extras);
    intent.setClass(context, StockWidgetProvider.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, 0);
    if (useRepeatingAlarm)
    {
      StockWidgetService.registerService(context, pendingIntent, interval);
      return;
    }
    StockWidgetService.registerWakeService(context, pendingIntent, 40 * 60000);
  }

  /**
   * Re-arms alarms for each id from its own stored interval. Unlike scheduleWidgetService, a
   * non-positive interval here removes the alarm rather than starting the wake service. The shared
   * updateInterval ends holding the last id's value.
   */
  public static void scheduleWidgets(Context context, int[] appWidgetIds)
  {
    if (debug)
      Log.d("StockWidgetProvider", "checkWidgetService !");
    for (int i = 0; ; i++)
    {
      if (i >= appWidgetIds.length)
        return;
      SharedPreferences sharedPreferences = getPrefs(context);
      int appWidgetId = appWidgetIds[i];
      updateInterval = sharedPreferences.getInt(appWidgetId + "widget_update_status", 120000);
      useRepeatingAlarm = updateInterval > 0;
      Bundle extras = new Bundle();
      extras.putInt("appWidgetId", appWidgetIds[i]);
      Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH");
      intent.putExtras(extras);
      intent.setClass(context, StockWidgetProvider.class);
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetIds[i], intent, 0);
      if (useRepeatingAlarm)
        StockWidgetService.registerService(context, pendingIntent, updateInterval);
      else
        StockWidgetService.removeService(context, pendingIntent);
    }
  }

  /**
   * Returns without scheduling when the stored modify time for group 6 equals the device's
   * android_id. Otherwise it cancels any pending ad alarm for this widget and arms a new one; a
   * delay of 150000 fires 2.5 minutes later.
   */
  public static void scheduleAdRequest(Context context, int appWidgetId, int delay)
  {
    dataStore = StockDatabaseHelper.getInstance(context);
    String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
    if (dataStore.getModifyTime(6).equals(androidId))
      return;
    if (debug)
      Log.d("StockWidgetProvider", "((registerAdService)) id = " + appWidgetId);
    Bundle extras = new Bundle();
    extras.putInt("appWidgetId", appWidgetId);
    Intent intent = new Intent("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION");
    intent.putExtras(extras);
    intent.setClass(context, StockWidgetProvider.class);
    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
    if (pendingIntent != null)
      alarmManager.cancel(pendingIntent);
    // Below API 22 the alarm repeats at the delay period. From API 22 on it is a one-shot exact
    // alarm, re-armed by resetAdClick each time REQUEST_AD_ACTION arrives. Type 0 is RTC_WAKEUP.
    if (Build.VERSION.SDK_INT < 22)
    {
      long now = System.currentTimeMillis();
      long delayMillis = delay;
      alarmManager.setRepeating(0, now + delayMillis, delayMillis, pendingIntent);
      return;
    }
    alarmManager.setExact(0, System.currentTimeMillis() + delay, pendingIntent);
  }

  /**
   * Clears the ad click flag so the next rebuild shows the ad view, then arms the next ad request
   * 10 minutes (600000 ms) out.
   */
  private static void resetAdClick(Context context, int appWidgetId)
  {
    prefs = getPrefs(context);
    prefs.edit().putBoolean(appWidgetId + "ad_click", false).commit();
    scheduleAdRequest(context, appWidgetId, 600000);
  }

  /**
   * Records the click first, so the layout rebuilt right after this hides the ad view. It then
   * opens the dialog by explicit component name and arms the next ad request 10 minutes out.
   */
  private static void showInterstitial(Context context, int appWidgetId)
  {
    prefs = getPrefs(context);
    prefs.edit().putBoolean(appWidgetId + "ad_click", true).commit();
    if (debug)
      Log.d("Kazuo", "showInterstitialDialog = " + appWidgetId);
    ComponentName componentName = new ComponentName("com.alvotra.stockwidgetplus", "com.alvotra.stockwidgetplus.dialogs.InterstitialDialog");
    Intent intent = new Intent();
    // NEW_TASK is required because the activity is started from a broadcast context rather than
    // from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    intent.putExtra("appWidgetId", appWidgetId);
    intent.setComponent(componentName);
    context.startActivity(intent);
    scheduleAdRequest(context, appWidgetId, 600000);
  }

  /**
   * A forced rebuild, a missing layout or a group switch creates and pushes a fresh layout with
   * all click targets; otherwise the previous RemoteViews is reused. StockInfoTask runs only when
   * the group did not switch, and StockLoadTask runs every time.
   */
  final void updateRemoteViews(Context context, int appWidgetId, int group, boolean forceRebuild, boolean groupSwitched, String source)
  {
    if ((forceRebuild) || (this.remoteViews == null) || (groupSwitched))
    {
      Intent serviceIntent = new Intent(context, StockWidgetService.class);
      // Putting the widget id in the data URI makes each widget's service intent distinct, so the
      // collections of two widgets are not bound to the same adapter.
      serviceIntent.setData(Uri.fromParts("content", String.valueOf(appWidgetId), null));
      this.remoteViews = new RemoteViews(context.getPackageName(), R.layout.stock_widget_layout);
      this.remoteViews.setRemoteAdapter(appWidgetId, R.id.stock_list, serviceIntent);
      this.remoteViews.setEmptyView(R.id.stock_list, R.id.empty_view);
      this.prefs = getPrefs(context);
      // A missing key reads as true, so the ad view stays hidden until a REQUEST_AD_ACTION stores
      // false.
      adClicked = this.prefs.getBoolean(appWidgetId + "ad_click", true);
      if (!adClicked)
        this.remoteViews.setInt(R.id.widget_ad, "setVisibility", View.VISIBLE);
      else
        this.remoteViews.setInt(R.id.widget_ad, "setVisibility", View.INVISIBLE);
      Bundle adExtras = new Bundle();
      adExtras.putInt("appWidgetId", appWidgetId);
      Intent adIntent = new Intent("com.alvotra.stockwidgetpro.widget.OPEN_AD_ACTION");
      adIntent.putExtras(adExtras);
      adIntent.setClass(context, StockWidgetProvider.class);
      // Every PendingIntent here uses the widget id as its request code. They are told apart by
      // their action or target component, and FLAG_UPDATE_CURRENT refreshes their extras.
      PendingIntent adPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, adIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setOnClickPendingIntent(R.id.widget_ad, adPendingIntent);
      // Template for taps on list rows: each row's click is sent to the news list activity,
      // started in a new task.
      Intent newsIntent = Intent.makeRestartActivityTask(new Intent(context, StockNewsListActivity.class).getComponent());
      PendingIntent newsPendingIntent = PendingIntent.getActivity(context, appWidgetId, newsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setPendingIntentTemplate(R.id.stock_list, newsPendingIntent);
      Intent refreshIntent = new Intent(context, StockWidgetProvider.class);
      refreshIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
      refreshIntent.putExtra("appWidgetId", appWidgetId);
      PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent);
      Bundle intervalExtras = new Bundle();
      intervalExtras.putInt("appWidgetId", appWidgetId);
      intervalExtras.putString("widget_type", "default");
      Intent intervalIntent = Intent.makeRestartActivityTask(new Intent(context, ChooseIntervalDialog.class).getComponent());
      intervalIntent.putExtras(intervalExtras);
      PendingIntent intervalPendingIntent = PendingIntent.getActivity(context, appWidgetId, intervalIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setOnClickPendingIntent(R.id.widget_status_layout, intervalPendingIntent);
      Intent nextIntent = new Intent(context, StockWidgetProvider.class);
      nextIntent.setAction("com.alvotra.stockwidgetpro.widget.NEXT_GROUP");
      nextIntent.putExtra("appWidgetId", appWidgetId);
      PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setOnClickPendingIntent(R.id.next_group, nextPendingIntent);
      Intent previousIntent = new Intent(context, StockWidgetProvider.class);
      previousIntent.setAction("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP");
      previousIntent.putExtra("appWidgetId", appWidgetId);
      PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, previousIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setOnClickPendingIntent(R.id.previous_group, previousPendingIntent);
      Intent listIntent = new Intent(context, SwipeListViewExampleActivity.class);
      // Every path that reaches this method puts the widget's group into groupByWidget before
      // refreshing, so the extra is the group just chosen.
      listIntent.putExtra("GROUP", groupByWidget.get(String.valueOf(appWidgetId)));
      listIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
      PendingIntent listPendingIntent = PendingIntent.getActivity(context, appWidgetId, listIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      this.remoteViews.setOnClickPendingIntent(R.id.big_info, listPendingIntent);
      this.remoteViews.setOnClickPendingIntent(R.id.empty_view, listPendingIntent);
      this.remoteViews.setOnClickPendingIntent(R.id.widget_group_name, listPendingIntent);
      this.remoteViews.setTextViewText(R.id.widget_group_name, getDataStore(context).getGroupName(group));
      // Swaps the refresh button for the spinner while a refresh is in progress.
      if (this.refreshing)
      {
        this.remoteViews.setInt(R.id.widget_refresh, "setVisibility", View.GONE);
        this.remoteViews.setInt(R.id.widget_progress, "setVisibility", View.VISIBLE);
      }
      else
      {
        this.remoteViews.setInt(R.id.widget_refresh, "setVisibility", View.VISIBLE);
        this.remoteViews.setInt(R.id.widget_progress, "setVisibility", View.GONE);
      }
      // The list is about to be filled from a different group, so its own spinner is shown until
      // the load tasks replace the content.
      if (groupSwitched)
        this.remoteViews.setInt(R.id.list_progress, "setVisibility", View.VISIBLE);
      // Pushes the whole rebuilt layout; viewsUpdated records that this happened.
      AppWidgetManager.getInstance(context).updateAppWidget(appWidgetId, this.remoteViews);
      viewsUpdated = true;
    }
    if (!groupSwitched)
      AsyncTaskCompat.executeAsync(new StockInfoTask(this, context, this.remoteViews, appWidgetId, group), new String[0]);
    AsyncTaskCompat.executeAsync(new StockLoadTask(this, context, this.remoteViews, appWidgetId, group, source), new String[0]);
  }

  /**
   * Sets the process default locale to Taiwan, then refreshes each listed widget with a forced
   * rebuild, persists its interval, and arms an ad request 10 minutes out. After the loop it
   * re-arms all refresh alarms, loads the stock list and initialises mobile ads, ignoring any
   * failure from the ads calls.
   */
  @Override
  public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
  {
    Locale.setDefault(Locale.TAIWAN);
    needFullRefresh = true;
    needGroupRefresh = true;
    if (bigInfoSize1 == 0)
      bigInfoSize1 = (int)context.getResources().getDimension(R.dimen.widget_big_info1);
    if (bigInfoSize2 == 0)
      bigInfoSize2 = (int)context.getResources().getDimension(R.dimen.widget_big_info2);
    this.prefs = getPrefs(context.getApplicationContext());
    for (int i = 0; i < appWidgetIds.length; i++)
    {
      int group = this.prefs.getInt(String.valueOf(appWidgetIds[i]), 1);
      groupByWidget.put(String.valueOf(appWidgetIds[i]), Integer.valueOf(group));
      refreshWidget(context.getApplicationContext(), group, appWidgetIds[i], true, false, "onUpdate");
      updateInterval = this.prefs.getInt(appWidgetIds[i] + "widget_update_status", 120000);
      // A missing key also reads as 120000, so this writes the default interval explicitly the
      // first time the widget updates.
      if (updateInterval == 120000)
        savePrefInt(context.getApplicationContext(), appWidgetIds[i] + "widget_update_status", updateInterval);
      scheduleAdRequest(context, appWidgetIds[i], 600000);
    }
    scheduleWidgets(context.getApplicationContext(), appWidgetIds);
    StockDataLoader.getInstance(context.getApplicationContext()).loadStockList();
    super.onUpdate(context, appWidgetManager, appWidgetIds);
    try
    {
      MobileAds.initialize(context.getApplicationContext(), new AdsInitListener(this));
      MobileAds.setAppVolume(0.1F);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Only the minimum width is used; the other three values are read and discarded. A width of at
   * least 360 stores big font 1, otherwise 0. The refresh passes groupSwitched=true, so it
   * re-saves the same group, skips StockInfoTask and shows the list spinner.
   */
  @Override
  public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
  {
    int minWidth = newOptions.getInt("appWidgetMinWidth");
    newOptions.getInt("appWidgetMaxWidth");
    newOptions.getInt("appWidgetMinHeight");
    newOptions.getInt("appWidgetMaxHeight");
    this.prefs = getPrefs(context);
    if (minWidth >= 360)
      savePrefInt(context, appWidgetId + "widget_big_font", 1);
    else
      savePrefInt(context, appWidgetId + "widget_big_font", 0);
    int group = this.prefs.getInt(String.valueOf(appWidgetId), 1);
    groupByWidget.put(String.valueOf(appWidgetId), Integer.valueOf(group));
    refreshWidget(context.getApplicationContext(), group, appWidgetId, true, true, "OptionsChanged");
  }

  /**
   * Converts the vendor extras into the standard option keys at 74 per cell. For example, 5
   * columns give 370 and turn on big font, while 4 give 296 and turn it off. An id or span of 0 or
   * less is ignored.
   */
  private void handleResize(Context context, Intent intent)
  {
    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
    int widgetId = intent.getIntExtra("widgetId", 0);
    int spanX = intent.getIntExtra("widgetspanx", 0);
    int spanY = intent.getIntExtra("widgetspany", 0);
    if ((widgetId > 0) && (spanX > 0) && (spanY > 0))
    {
      Bundle options = new Bundle();
      options.putInt("appWidgetMinHeight", spanY * 74);
      options.putInt("appWidgetMinWidth", spanX * 74);
      onAppWidgetOptionsChanged(context, appWidgetManager, widgetId, options);
    }
  }

  /**
   * Turns a quote response into one StockInfo per msgArray element. It returns null for a null or
   * blank response, an empty msgArray or any JSON error while reading the array.
   */
  public ArrayList<StockInfo> parseStockJson(String response, Context context)
  {
    if ((response != null) && (response.trim().length() > 0))
    {
      response = response.trim();
      if (debug)
        Log.d("Kazuo", "Before getJSONContent = " + response);
      // Closes a response that opens with "{" but lacks the final brace, for example "{...]"
      // becomes "{...]}". Other truncations are left to the JSON parser.
      if ((response.substring(0, 1).equals("{")) && (!response.substring(response.length() - 1).equals("}")))
        response = response + "}";
      if (debug)
        Log.d("Kazuo", "After getJSONContent = " + response);
      boolean isPreOpen;
      try
      {
        // Pre-open is judged from the server time's hour text: "08:45:00" gives true and
        // "09:00:00" gives false. Any missing field gives false.
        isPreOpen = new JSONObject(response).getJSONObject("queryTime").getString("sysTime").startsWith("08");
      }
      catch (JSONException e)
      {
        if (debug)
          Log.e("Kazuo", "Time can't fetch");
        if (debug)
          e.printStackTrace();
        isPreOpen = false;
      }
      ArrayList<StockInfo> stockInfos = new ArrayList<>();
      try
      {
        JSONArray msgArray = new JSONObject(response).getJSONArray("msgArray");
        if (msgArray.length() <= 0)
        {
          Log.e("Kazuo", "Return Null !!!");
          return null;
        }
        for (int i = 0; i < msgArray.length(); i++)
        {
          StockInfo info = new StockInfo();
          JSONObject item = msgArray.getJSONObject(i);
          // The code is the "ch" text before its last dot; for example, "2330.tw" gives "2330".
          info.stockNumber = item.getString("ch").substring(0, item.getString("ch").lastIndexOf("."));
          info.stockName = item.getString("n");
          // A name starting with a letter is replaced by the locally loaded name for the code, but
          // only when that lookup returns a non-empty string.
          if ((info.stockName != null) && (info.stockName.length() > 0) && (Character.isLetter(info.stockName.charAt(0))))
          {
            String localName = StockDataLoader.getInstance(context).getNameByCode(info.stockNumber);
            if ((localName != null) && (localName.length() > 0))
              info.stockName = localName;
          }
          Double trialPrice = Double.valueOf(0.0D);
          // Codes starting with "00" are treated as having no price limit. An upper limit above
          // 9000 sets the same flag below.
          boolean noPriceLimit = info.stockNumber.startsWith("00");
          try
          {
            trialPrice = Double.valueOf(item.getDouble("pz"));
          }
          catch (Exception e)
          {
            if (debug)
              e.printStackTrace();
            if (debug)
              Log.e("Kazuo", info.stockName + " 試撮價 can't fetch");
            trialPrice = 0.0D;
          }
          // The previous price is the base for the change and the percent. It has no fallback, so
          // a missing "y" throws a JSONException that aborts the whole parse with null.
          info.lastDealPrice = StockInfo.formatDecimal(Double.valueOf(item.getDouble("y")), 2);
          try
          {
            if (item.getDouble("u") > 9000.0D)
            {
              info.maxPrice = "--.--";
              noPriceLimit = true;
            }
            else
            {
              info.maxPrice = StockInfo.formatDecimal(Double.valueOf(item.getDouble("u")), 2);
            }
          }
          catch (Exception e)
          {
            if (debug)
              e.printStackTrace();
            // Fallback upper limit of 1.1 × the previous price, written with String.valueOf and
            // not rounded; a previous price of "50.00" gives about 55 with trailing binary digits.
            info.maxPrice = String.valueOf(1.1D * Float.valueOf(info.lastDealPrice).floatValue());
          }
          try
          {
            info.lowestPrice = StockInfo.formatDecimal(Double.valueOf(item.getDouble("w")), 2);
          }
          catch (Exception e)
          {
            if (debug)
              e.printStackTrace();
            if (debug)
              Log.e("Kazuo", info.stockName + " mLowestPrice can't fetch");
            info.lowestPrice = "--.--";
          }
          // "b" and "a" hold "_"-separated prices; a leading 0 means the price sits in the second entry
          String bidPrice = "";
          String bidLimitPrice = "";
          boolean hasBid = false;
          try
          {
            String[] bids = item.getString("b").split("_");
            // For example, "0_105.5" gives the limit price "105.50" and no plain price, "0" alone
            // gives neither, and "101.5_101" gives the plain price "101.50". A non-numeric first
            // entry lands in the catch, leaving hasBid false.
            if ((bids != null) && (bids.length > 1) && (Double.compare(Double.valueOf(bids[0]).doubleValue(), 0.0D) == 0))
            {
              bidLimitPrice = StockInfo.formatDecimal(Double.valueOf(bids[1]), 2);
              bidPrice = "";
            }
            else if ((bids != null) && (bids.length > 0) && (Double.compare(Double.valueOf(bids[0]).doubleValue(), 0.0D) == 0))
            {
              bidLimitPrice = "";
              bidPrice = "";
            }
            else
            {
              bidPrice = StockInfo.formatDecimal(Double.valueOf(bids[0]), 2);
              bidLimitPrice = "";
            }
            // For codes without a price limit, the first entry is always used as the price, even
            // when it is 0.
            if (noPriceLimit)
              bidPrice = StockInfo.formatDecimal(Double.valueOf(bids[0]), 2);
            hasBid = true;
          }
          catch (Exception e)
          {
            bidLimitPrice = "";
            bidPrice = "";
          }
          String askPrice = "";
          String askLimitPrice = "";
          boolean hasAsk = false;
          try
          {
            // Parsed by the same rules as the bid side, for example "0_106" gives the limit price
            // "106.00".
            String[] asks = item.getString("a").split("_");
            if ((asks != null) && (asks.length > 1) && (Double.compare(Double.valueOf(asks[0]).doubleValue(), 0.0D) == 0))
            {
              askLimitPrice = StockInfo.formatDecimal(Double.valueOf(asks[1]), 2);
              askPrice = "";
            }
            else if ((asks != null) && (asks.length > 0) && (Double.compare(Double.valueOf(asks[0]).doubleValue(), 0.0D) == 0))
            {
              askPrice = "";
              askLimitPrice = "";
            }
            else
            {
              askPrice = StockInfo.formatDecimal(Double.valueOf(asks[0]), 2);
              askLimitPrice = "";
            }
            if (noPriceLimit)
              askPrice = StockInfo.formatDecimal(Double.valueOf(asks[0]), 2);
            hasAsk = true;
          }
          catch (Exception e)
          {
            askPrice = "";
            askLimitPrice = "";
          }
          try
          {
            // A missing or non-numeric "z" raises JSONException and selects the fallback chain.
            // The previous price is used only when neither the bid nor the ask could be parsed.
            info.currentDealPrice = StockInfo.formatDecimal(Double.valueOf(item.getDouble("z")), 2);
          }
          catch (JSONException e)
          {
            // Without a deal price, fall back to the trial, bid or ask price
            if (!hasBid && !hasAsk)
              info.currentDealPrice = info.lastDealPrice;
            else if (isPreOpen && trialPrice.doubleValue() > 0.0D)
              info.currentDealPrice = StockInfo.formatDecimal(trialPrice, 2);
            else if (hasBid && !(bidLimitPrice + bidPrice).equals(""))
              info.currentDealPrice = bidLimitPrice.equals("") ? bidPrice : bidLimitPrice;
            else if (hasAsk)
              info.currentDealPrice = askLimitPrice.equals("") ? askPrice : askLimitPrice;
            else
              info.currentDealPrice = "--.--";
          }
          try
          {
            // When the day's high is missing, the upper limit is shown in its place.
            info.todayHigh = StockInfo.formatDecimal(Double.valueOf(item.getDouble("h")), 2);
          }
          catch (Exception e)
          {
            info.todayHigh = info.maxPrice;
          }
          try
          {
            // When the day's low is missing, the lower limit (possibly "--.--") is shown in its
            // place.
            info.todayLow = StockInfo.formatDecimal(Double.valueOf(item.getDouble("l")), 2);
          }
          catch (Exception e)
          {
            info.todayLow = info.lowestPrice;
          }
          float percent = 0.0F;
          float change = 0.0F;
          try
          {
            // Text such as "--.--" fails to parse here and leaves the change at 0.
            change = Float.valueOf(info.currentDealPrice).floatValue() - Float.valueOf(info.lastDealPrice).floatValue();
          }
          catch (Exception e)
          {
          }
          // The float is rounded half-up to two places; for example, 1.5 gives "+1.50", -0.3 gives
          // "-0.30" and 0 gives "+0.00". Only values without a minus sign get the "+".
          String changeText = new BigDecimal(change).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
          if (!changeText.contains("-"))
            changeText = "+" + changeText;
          try
          {
            // The change is divided by the previous price at scale 4 and multiplied by 100, then
            // rounded to two places below. Any failure leaves 0, shown as "0.00".
            percent = 100.0F * SwipeListViewExampleActivity.divide(String.valueOf(change), info.lastDealPrice, 4);
          }
          catch (Exception e)
          {
          }
          BigDecimal percentDecimal = new BigDecimal(percent);
          info.div = changeText;
          info.divPercent = percentDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
          // The check looks at this item's own text, so each item gets its own prefix.
          if (item.toString().contains("tse"))
            info.webPrefix = "tse";
          else
            info.webPrefix = "otc";
          stockInfos.add(info);
        }
        return stockInfos;
      }
      catch (JSONException e)
      {
        if (debug)
          Log.d("Kazuo", "JSONException !!");
        e.printStackTrace();
        return null;
      }
    }
    return null;
  }

  /**
   * Fetches remote config with a 60-second cache expiration; the listener receives the provider,
   * the config and the context. A failure is only logged, and the refresh continues without it.
   */
  private void checkRemoteConfig(Context context)
  {
    try
    {
      FirebaseRemoteConfig remoteConfig = RemoteConfigHelper.createRemoteConfig();
      remoteConfig.fetch(60L).addOnCompleteListener(new RemoteConfigListener(this, remoteConfig, context));
      return;
    }
    catch (Exception e)
    {
      Log.e("StockWidgetProvider", "checkStockServerStatus failed");
      e.printStackTrace();
    }
  }

  /**
   * Handles runtime broadcasts registered by registerScreenReceiver. Screen-on re-arms every
   * widget's refresh alarm and screen-off cancels them all. A configuration change is ignored, and
   * REFRESH_BYAPP reloads the list data. Any other broadcast with extras, such as a connectivity
   * change, updates networkDown and sends a manual refresh to every widget.
   */
  public static class sReceiverScreen extends BroadcastReceiver
  {
    @Override
    public void onReceive(Context context, Intent intent)
    {
      if (intent.getAction().equals("android.intent.action.SCREEN_ON"))
      {
        ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        StockWidgetProvider.scheduleWidgets(context.getApplicationContext(), appWidgetIds);
        return;
      }
      if (intent.getAction().equals("android.intent.action.SCREEN_OFF"))
      {
        ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        // Cancels refresh alarms only; ad alarms keep their schedule while the screen is off.
        for (int i = 0; i < appWidgetIds.length; i++)
          StockWidgetProvider.cancelWidgetService(context.getApplicationContext(), appWidgetIds[i]);
        return;
      }
      if (intent.getAction().equals("android.intent.action.CONFIGURATION_CHANGED"))
        return;
      if (intent.getAction().equals("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP"))
      {
        if (StockWidgetProvider.debug)
          Log.d("StockWidgetProvider", "REFRESH_ACTION_BYAPP");
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetManager.getAppWidgetIds(new ComponentName(context, StockWidgetProvider.class)), R.id.stock_list);
      }
      // Reached by connectivity, locale and REFRESH_BYAPP broadcasts. An intent without extras
      // ends here with no further action.
      if (intent.getExtras() != null)
      {
        // Reads the network info that connectivity broadcasts put under the "networkInfo" extra.
        NetworkInfo networkInfo = (NetworkInfo)intent.getExtras().get("networkInfo");
        if ((networkInfo != null) && (networkInfo.getState() == NetworkInfo.State.CONNECTED))
        {
          StockWidgetProvider.networkDown = false;
          ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
          int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
          // Alarms are re-armed before the refreshes, so polling resumes as soon as the connection
          // returns.
          StockWidgetProvider.scheduleWidgets(context.getApplicationContext(), appWidgetIds);
          for (int i = 0; i < appWidgetIds.length; i++)
          {
            Intent refreshIntent = new Intent(context, StockWidgetProvider.class);
            refreshIntent.putExtra("appWidgetId", appWidgetIds[i]);
            refreshIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
            // Each broadcast goes through REFRESH_BYHAND, which also re-arms that widget's alarm
            // and ad request.
            context.sendBroadcast(refreshIntent);
          }
          return;
        }
        // When extras exist but hold no network info, networkDown is left unchanged, yet the
        // refresh broadcasts below are still sent.
        if ((networkInfo != null) && (networkInfo.getState() != NetworkInfo.State.CONNECTED))
          StockWidgetProvider.networkDown = true;
        ComponentName componentName = new ComponentName(context, StockWidgetProvider.class);
        int[] appWidgetIds = AppWidgetManager.getInstance(context).getAppWidgetIds(componentName);
        for (int i = 0; i < appWidgetIds.length; i++)
        {
          Intent refreshIntent = new Intent(context, StockWidgetProvider.class);
          refreshIntent.putExtra("appWidgetId", appWidgetIds[i]);
          refreshIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND");
          context.sendBroadcast(refreshIntent);
        }
      }
    }
  }
}
