/*
 * Drives a home-screen widget that shows stock quotes for one of five selectable groups per widget
 * instance. Broadcasts from the system, widget buttons, alarms and screen or network changes
 * arrive in onUpdate, onReceive or the screen receiver. Those handlers read the widget's group
 * from shared preferences, record it in groupByWidget and call refreshWidget, which starts a
 * remote-config fetch, rebuilds the RemoteViews with their click PendingIntents and runs async
 * index and stock update tasks. Per-widget alarms, keyed by widget id, drive periodic refreshes
 * and ad prompts. parseQuotes turns the quote service's JSON into StockInfo rows, with fallbacks
 * for missing price fields.
 */
package com.alvotra.stockwidgetplus.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.StockNewsListActivity;
import com.alvotra.stockwidgetplus.activities.SwipeListViewExampleActivity;
import com.alvotra.stockwidgetplus.dialogs.ChooseIntervalDialog_T;
import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockDataLoader;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;
import com.alvotra.stockwidgetplus.utils.RemoteConfigHelper;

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

public class TransparentWidgetProvider extends AppWidgetProvider
{
	/**
	 * Mirrors HttpHelper's debug switch and gates every debug log call in this class.
	 */
	final static boolean DEBUG = HttpHelper.DEBUG;
	/**
	 * Maps a widget id, as a string, to the group it currently shows. Every refresh path stores
	 * the group here before building views, so buildRemoteViews can pass it to the detail
	 * activity.
	 */
	private static HashMap<String, Integer> groupByWidget = new HashMap<String, Integer>();
	/**
	 * Set lazily by getDataManager and replaced again by registerAdAlarm; static, so it is shared
	 * by all widgets and provider objects.
	 */
	static StockDatabaseHelper dataManager;
	/**
	 * Set lazily by getPrefs. The "Group_PRES" file holds each widget's group, refresh interval,
	 * big-font flag and ad-click flag, all under keys that start with the widget id.
	 */
	static SharedPreferences prefs;
	private RemoteViews remoteViews;
	/**
	 * Refresh interval in milliseconds; the default is 120000 (two minutes). All widgets share
	 * this one field, and each read of a widget's stored interval overwrites it, so it only holds
	 * the value read most recently.
	 */
	static int updateInterval = 2 * 60 * 1000;
	/**
	 * Written by the screen receiver from connectivity broadcasts: false when connected, true
	 * otherwise.
	 */
	static boolean networkDown = false;
	/**
	 * True when the last interval handled was positive; written by scheduleRefresh and
	 * checkWidgetServices.
	 */
	private static boolean intervalEnabled = true;
	/**
	 * Raised on updates and manual refreshes. A group switch raises refreshPending only when the
	 * target group has no completed update recorded.
	 */
	static boolean needsRefresh = true;
	static boolean refreshPending = true;
	static boolean widgetShown = false;
	/**
	 * Cached "<id>trans_ad_click" flag. When it is false, the rebuilt view shows the functional
	 * (ad) button.
	 */
	private static boolean adClicked = true;
	/**
	 * The one receiver registered on the application context; null means none is registered.
	 */
	private static BroadcastReceiver screenReceiver = null;
	/**
	 * Font and pixel sizes cached on first use; a size of 0 means it has not been read from
	 * resources yet.
	 */
	private static Typeface widgetFont;
	private static int bigInfoSize1 = 0;
	private static int bigInfoSize2 = 0;

	static String stockHost = "mis.twse.com.tw";
	public static CookieStore cookieStore = null;
	public static Object lock = new Object();
	/**
	 * Raw comma-separated code list and its split parts from the latest loadCodes call.
	 */
	private String lastRawData;
	String[] lastParts;
	private boolean initialized = true;
	private int retryCount = 0;
	boolean loading = false;
	boolean stale = false;
	/**
	 * Group ids 1 to 6 created by onEnabled. The next and previous buttons only cycle through 1 to
	 * 5.
	 */
	private int groupIds[] = new int[] { 1, 2, 3, 4, 5, 6 };
	String codes[] = null;
	private String cachedCodes[] = null;
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
	List<String> stockCodes = new ArrayList<String>();

	/**
	 * The helper is obtained once with the first context passed in and then reused, so callers
	 * hand in the application context.
	 */
	public static StockDatabaseHelper getDataManager(Context context)
	{
		if (dataManager == null) dataManager = StockDatabaseHelper.getInstance(context);
		return dataManager;
	}

	public static SharedPreferences getPrefs(Context context)
	{
		if (prefs == null) prefs = context.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
		return prefs;
	}

	/**
	 * Runs when the first instance of this widget is placed. It flags a refresh and makes sure the
	 * six default groups and the TAIEX index stock exist. It uses the static dataManager that
	 * getDataManager has just set.
	 */
	@Override
	public void onEnabled(Context context)
	{
		needsRefresh = true;
		refreshPending = true;
		getDataManager(context.getApplicationContext());

		// Create the default groups.
		dataManager.createDefaultGroups(groupIds);
		// Make sure the index stock exists.
		dataManager.ensureDefaultStock("TAIEX");

	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		// A missing id extra falls back to 0, which then reads the defaults for group, interval
		// and ad flag.
		int appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
		if (DEBUG)
		{
			Log.d("TransparentWidget", "action = " + action);
			Log.d("TransparentWidget", "appWidgetId = " + appWidgetId);
		}

		if (action.equals("com.alvotra.stockwidgetpro.widget.REFRESH_T"))
		{
			// The group is stored under the plain widget id string; it falls back to group 1 when
			// nothing is saved.
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			// Alarm tick, with byHand and groupSwitch both false. buildRemoteViews therefore
			// reuses this provider object's views if it has any and only starts the update tasks.
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, false, false, "com.alvotra.stockwidgetpro.widget.REFRESH_T");
			// The interval is re-read after the refresh so that the API 22 branch below acts on
			// this widget's own setting.
			updateInterval = getPrefs(context).getInt(appWidgetId + "trans_widget_update_status", 2 * 60 * 1000);
			// On API 22 and later, intervals below one minute are re-registered on every tick, and an
			// interval of 0 or less re-arms the 40-minute wake service through scheduleRefresh. The
			// request code is the widget id and FLAG_UPDATE_CURRENT is set, so the same PendingIntent
			// is replaced rather than duplicated.
			if (android.os.Build.VERSION.SDK_INT >= 22)
			{
				// On this path any non-positive interval switches the widget to the 40-minute wake
				// alarm.
				if (updateInterval <= 0) scheduleRefresh(context.getApplicationContext(), appWidgetId, updateInterval);
				else if (updateInterval < 60 * 1000)
				{
					Bundle appWidgetIds = new Bundle();
					appWidgetIds.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					Intent resetIntent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH_T");
					resetIntent.putExtras(appWidgetIds);
					resetIntent.setClass(context, TransparentWidgetProvider.class);
					PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					StockWidgetService.registerService(context, pendingIntent, updateInterval);
				}
			}
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T"))
		{
			// Manual refresh: forces a full rebuild, re-arms the interval alarm from the stored
			// setting, and schedules the next ad prompt 150000 ms (2.5 minutes) later.
			needsRefresh = true;
			refreshPending = true;
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T");
			checkWidgetServices(context.getApplicationContext(), new int[] { appWidgetId });
			registerAdAlarm(context.getApplicationContext(), appWidgetId, 150000);
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.OPEN_AD_ACTION_T"))
		{
			// Ad button tap. showInterstitial sets the ad-click flag to true before the rebuild,
			// so the rebuilt view hides the button again.
			needsRefresh = true;
			refreshPending = true;
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			showInterstitial(context, appWidgetId);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T");
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION_T"))
		{
			// Fired by the ad alarm. requestAd clears the ad-click flag, so the rebuild that
			// follows shows the button.
			needsRefresh = true;
			refreshPending = true;
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			requestAd(context, appWidgetId);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T");
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.UPDATE_WIDGET_DATABASE_T"))
		{
			// Database change: refreshes this widget and then tells every instance of this
			// provider to reload its list adapter.
			needsRefresh = true;
			refreshPending = true;
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.UPDATE_WIDGET_DATABASE_T");
			checkWidgetServices(context.getApplicationContext(), new int[] { appWidgetId });

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			ComponentName componentName = new ComponentName(context, TransparentWidgetProvider.class);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stock_list);
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.NEXT_GROUP_T"))
		{
			// Cycles forward through groups 1 to 5, for example 5 gives 6, which is above 5 and
			// wraps to 1. Group 6 is never reached by this button.
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			currentGroup += 1;
			if (currentGroup > 5) currentGroup = 1;
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			// A value of 0, or no value at all, means no completed update is recorded for the
			// target group, so refreshPending is raised.
			if (getPrefs(context).getInt("Group_" + currentGroup + "_UPADTE_COMPLETE", 0) == 0) refreshPending = true;
			// groupSwitch true makes refreshWidget save the new group for this widget and skips
			// the index task.
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, true, "com.alvotra.stockwidgetpro.widget.NEXT_GROUP_T");
			registerAdAlarm(context.getApplicationContext(), appWidgetId, 150000);
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP_T"))
		{
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			// Cycles backward, for example 1 gives 0, which is not above 0 and wraps to 5.
			currentGroup = currentGroup - 1 <= 0 ? 5 : currentGroup - 1;
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			if (getPrefs(context).getInt("Group_" + currentGroup + "_UPADTE_COMPLETE", 0) == 0) refreshPending = true;
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, true, "com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP_T");
			registerAdAlarm(context.getApplicationContext(), appWidgetId, 150000);
		}
		else if (action.equals("com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T"))
		{
			// Sent after the interval is changed. A positive interval of at most 30000 ms shows a
			// warning toast. scheduleRefresh then arms either the repeating alarm or the 40-minute
			// wake alarm.
			updateInterval = getPrefs(context).getInt(appWidgetId + "trans_widget_update_status", 2 * 60 * 1000);
			if (updateInterval <= 30 * 1000 && updateInterval > 0)
			{
				com.toast.styled.StyledToast.makeText(context, "\u77ed\u9593\u9694\u6703\u8f03\u6d88\u8017\u96fb\u91cf", R.style.MyNormalToast).show();
			}
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, false, "com.alvotra.stockwidgetpro.widget.CHANGE_WIDGET_STATUS_T");
			scheduleRefresh(context.getApplicationContext(), appWidgetId, updateInterval);
			registerAdAlarm(context.getApplicationContext(), appWidgetId, 150000);
		}
		else if (action.equals(Intent.ACTION_PACKAGE_ADDED))
		{
			// Package-added broadcast: refreshes with a group switch, so views are rebuilt and the
			// list spinner shows.
			needsRefresh = true;
			refreshPending = true;
			int currentGroup = getPrefs(context).getInt(String.valueOf(appWidgetId), 1);
			groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, true, Intent.ACTION_PACKAGE_ADDED);
		}
		else if (intent.getAction().contentEquals("com.sec.android.widgetapp.APPWIDGET_RESIZE"))
		{
			// Launcher resize broadcast, turned into an options change by handleResize.
			handleResize(context, intent);
		}
		// Called after the custom branches so the standard update, delete and enable callbacks
		// still get dispatched.
		super.onReceive(context, intent);
	}

	/**
	 * For each removed widget, cancels its refresh alarm through the service and its ad alarm
	 * directly. The ad PendingIntent has the same action, class and request code as in
	 * registerAdAlarm; extras are not part of Intent matching, so cancel finds the scheduled one.
	 */
	@Override
	public void onDeleted(Context context, int[] int_Deleted_IDs)
	{
		super.onDeleted(context, int_Deleted_IDs);
		for (int i = 0; i < int_Deleted_IDs.length; i++)
		{
			removeWidgetAlarm(context.getApplicationContext(), int_Deleted_IDs[i]);
			Intent adIntent = new Intent("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION_T");
			adIntent.setClass(context, TransparentWidgetProvider.class);
			PendingIntent adPendingIntent = PendingIntent.getBroadcast(context, int_Deleted_IDs[i], adIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(adPendingIntent);
		}
	}

	/**
	 * Runs when the last instance is removed. It cancels refresh alarms for any ids still reported
	 * and drops the screen receiver.
	 */
	@Override
	public void onDisabled(Context context)
	{
		super.onDisabled(context);
		ComponentName componentName = new ComponentName(context, TransparentWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
		for (int i = 0; i < appWidgetIds.length; i++)
		{
			removeWidgetAlarm(context.getApplicationContext(), appWidgetIds[i]);
		}
		unregisterScreenReceiver(context.getApplicationContext());
	}

	/**
	 * Listens for screen, configuration, locale, connectivity and in-app refresh broadcasts. It is
	 * registered on the application context so it stays active beyond one provider call.
	 */
	public static void registerScreenReceiver(Context context)
	{
		if (screenReceiver == null) screenReceiver = new sReceiverScreen();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction(Intent.ACTION_LOCALE_CHANGED);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP_T");
		context.getApplicationContext().registerReceiver(screenReceiver, filter);
	}

	public static void unregisterScreenReceiver(Context context)
	{
		// Clearing the field lets a later registerScreenReceiver create a new receiver object.
		if (screenReceiver != null)
		{
			context.getApplicationContext().unregisterReceiver(screenReceiver);
			screenReceiver = null;
		}
	}

	/**
	 * Draws the two strings into white bitmaps with the DIN font asset, so the custom font shows
	 * inside RemoteViews. Font and pixel sizes are cached in static fields after the first call.
	 */
	static void setBigInfoBitmaps(Context context, RemoteViews remoteViews, String code_price, String stockIndex, boolean isTransparent)
	{
		if (widgetFont == null) widgetFont = Typeface.createFromAsset(context.getAssets(), "fonts/DIN-Regular.otf");
		if (bigInfoSize1 == 0)
		{
			bigInfoSize1 = (int) context.getResources().getDimension(R.dimen.widget_big_info1);
		}
		if (bigInfoSize2 == 0)
		{
			bigInfoSize2 = (int) context.getResources().getDimension(R.dimen.widget_big_info2);
		}
		int textColor = Color.WHITE;
		remoteViews.setBitmap(R.id.big_stock_info, "setImageBitmap", TextBitmapRenderer.createTextBitmap(context, widgetFont, code_price, bigInfoSize1, textColor));
		remoteViews.setBitmap(R.id.big_stock_info2, "setImageBitmap", TextBitmapRenderer.createTextBitmap(context, widgetFont, stockIndex, bigInfoSize2, textColor));
	}

	/**
	 * Order matters here. The group is saved only on a switch; loading is set before the build so
	 * the view shows the spinner instead of the refresh button; the remote-config fetch is
	 * asynchronous and does not delay the build.
	 */
	private void refreshWidget(Context context, int groupNumber, int appWidgetId, boolean byHand, boolean groupSwitch, String action)
	{
		if (groupSwitch) saveInt(context, String.valueOf(appWidgetId), groupNumber);
		loading = true;
		fetchRemoteConfig(context);
		updateRemoteViews(context, appWidgetId, groupNumber, byHand, groupSwitch, action);
	}

	/**
	 * Splits the stored list, for example "2330,2317" gives ["2330","2317"]. When the database
	 * returns null, the parts from the previous call (or null) are returned unchanged.
	 */
	public String[] loadCodes(Context context, int group)
	{
		String cachedData = getDataManager(context).getStockList(group);
		lastRawData = cachedData;
		if (cachedData != null) lastParts = cachedData.split(",");
		return lastParts;
	}

	/**
	 * Uses commit, so the value is on disk before the next step reads it.
	 */
	void saveInt(Context context, String key, int value)
	{
		SharedPreferences.Editor editor = getPrefs(context).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	/**
	 * Catches any exception from the build so the broadcast handler still reaches super.onReceive.
	 */
	public void updateRemoteViews(Context context, int appWidgetId, int groupNumber, boolean byHand, boolean groupSwitch, String action)
	{
		if (DEBUG) Log.d("TransparentWidget", "updateRemoteViews updateAppWidget is called");

		try
		{
			buildRemoteViews(context, appWidgetId, groupNumber, byHand, groupSwitch, action);
		} catch (Exception err)
		{
			err.printStackTrace();
		}
	}

	/**
	 * Rebuilds the same REFRESH_T PendingIntent that scheduleRefresh and checkWidgetServices use
	 * (same action, class and widget-id request code), so the service can cancel it.
	 */
	public static void removeWidgetAlarm(Context context, int widgetId)
	{
		if (DEBUG) Log.d("TransparentWidget", "removeWidgetService = " + widgetId);

		Bundle appWidgetIds = new Bundle();
		appWidgetIds.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Intent resetIntent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH_T");
		resetIntent.putExtras(appWidgetIds);
		resetIntent.setClass(context, TransparentWidgetProvider.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, resetIntent, 0);
		TransparentWidgetService.removeService(context, pendingIntent);
	}

	/**
	 * A positive delay registers a repeating refresh. Zero or less registers the wake service
	 * every 2400000 ms (40 minutes) instead. For example, 0 selects the wake path.
	 */
	public static void scheduleRefresh(Context context, int widgetId, int delayMillis)
	{
		intervalEnabled = delayMillis > 0 ? true : false;
		Bundle appWidgetIds = new Bundle();
		appWidgetIds.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		Intent resetIntent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH_T");
		resetIntent.putExtras(appWidgetIds);
		resetIntent.setClass(context, TransparentWidgetProvider.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetId, resetIntent, 0);

		if (intervalEnabled) TransparentWidgetService.registerService(context, pendingIntent, delayMillis);
		else TransparentWidgetService.registerWakeService(context, pendingIntent, 40 * 60 * 1000);
	}

	/**
	 * Re-arms each widget from its stored interval: positive values register the repeating alarm,
	 * and zero or less removes it (unlike scheduleRefresh, which falls back to the wake alarm).
	 * The static updateInterval ends up holding the last widget's value.
	 */
	public static void checkWidgetServices(Context context, int widgetIds[])
	{
		if (DEBUG) Log.d("TransparentWidget", "checkWidgetService !");
		for (int i = 0; i < widgetIds.length; i++)
		{
			updateInterval = getPrefs(context).getInt(widgetIds[i] + "trans_widget_update_status", 2 * 60 * 1000);
			intervalEnabled = updateInterval > 0 ? true : false;
			Bundle appWidgetIds = new Bundle();
			appWidgetIds.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetIds[i]);
			Intent resetIntent = new Intent("com.alvotra.stockwidgetpro.widget.REFRESH_T");
			resetIntent.putExtras(appWidgetIds);
			resetIntent.setClass(context, TransparentWidgetProvider.class);
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, widgetIds[i], resetIntent, 0);
			if (intervalEnabled) TransparentWidgetService.registerService(context, pendingIntent, updateInterval);
			else TransparentWidgetService.removeService(context, pendingIntent);
		}
	}

	/**
	 * Schedules the REQUEST_AD broadcast for this widget after delayMillis.
	 */
	public static void registerAdAlarm(Context context, int appWidgetId, int delayMillis)
	{
		dataManager = StockDatabaseHelper.getInstance(context);
		String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		String modifyTime = dataManager.getModifyTime(6);
		// No ad alarm is set when the value the database returns for group 6 equals this device's
		// ANDROID_ID.
		if (modifyTime.equals(android_id)) return;

		if (DEBUG) Log.d("TransparentWidget", "((registerAdService)) id = " + appWidgetId);

		Bundle appWidgetIds = new Bundle();
		appWidgetIds.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		Intent resetIntent = new Intent("com.alvotra.stockwidgetpro.widget.REQUEST_AD_ACTION_T");
		resetIntent.putExtras(appWidgetIds);
		resetIntent.setClass(context, TransparentWidgetProvider.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);  
		// Cancels any earlier ad alarm for this widget first, so only one is pending.
		if (pendingIntent != null) alarmManager.cancel(pendingIntent);
		// Below API 22 the alarm repeats every delayMillis. From API 22 it fires once, and the
		// REQUEST_AD handler re-arms it through requestAd for another 600000 ms.
		if (android.os.Build.VERSION.SDK_INT < 22) alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (long) delayMillis, (long) delayMillis, pendingIntent);
		else alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delayMillis, pendingIntent);
	}

	/**
	 * Clears the ad-click flag so the next rebuild shows the ad button, then schedules the next
	 * prompt in 10 minutes.
	 */
	private static void requestAd(Context context, int appWidgetId)
	{
		getPrefs(context).edit().putBoolean(appWidgetId + "trans_ad_click", false).commit();
		registerAdAlarm(context, appWidgetId, 10 * 60 * 1000);
	}

	/**
	 * Sets the ad-click flag, then opens the interstitial dialog by explicit component.
	 * FLAG_ACTIVITY_NEW_TASK is required because the context here is not an activity. The next
	 * prompt is scheduled in 10 minutes.
	 */
	private static void showInterstitial(Context context, int appWidgetId)
	{
		getPrefs(context).edit().putBoolean(appWidgetId + "trans_ad_click", true).commit();
		if (DEBUG) Log.d("Alex", "showInterstitialDialog = " + appWidgetId);
		ComponentName comp = new ComponentName("com.alvotra.stockwidgetplus", "com.alvotra.stockwidgetplus.dialogs.InterstitialDialog");
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		intent.setComponent(comp);
		context.startActivity(intent);
		registerAdAlarm(context, appWidgetId, 10 * 60 * 1000);
	}

	/**
	 * Builds the views again only for manual refreshes, group switches, or when this provider
	 * object has none yet. On other paths the update tasks get the existing views. The index task
	 * is skipped on a group switch, and the stock task always runs.
	 */
	private void buildRemoteViews(Context context, int appWidgetId, int groupNumber, boolean byHand, boolean groupSwitch, String action)
	{
		if (byHand || remoteViews == null || groupSwitch)
		{
			String number = String.valueOf(appWidgetId);
			Intent startIntent2 = new Intent(context, TransparentWidgetService.class);
			// The data URI carries the widget id, so each widget's service intent is distinct and
			// gets its own list adapter.
			startIntent2.setData(Uri.fromParts(ContentResolver.SCHEME_CONTENT, number, null));

			remoteViews = new RemoteViews(context.getPackageName(), R.layout.trans_widget_layout);

			remoteViews.setRemoteAdapter(appWidgetId, R.id.stock_list, startIntent2);
			remoteViews.setEmptyView(R.id.stock_list, R.id.empty_view);

			adClicked = getPrefs(context).getBoolean(appWidgetId + "trans_ad_click", true);
			// INVISIBLE rather than GONE keeps the button's space in the layout.
			if (!adClicked) remoteViews.setInt(R.id.widget_functional_button, "setVisibility", View.VISIBLE);
			else remoteViews.setInt(R.id.widget_functional_button, "setVisibility", View.INVISIBLE);
			Bundle appWidgetIds = new Bundle();
			appWidgetIds.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			Intent resetIntent = new Intent("com.alvotra.stockwidgetpro.widget.OPEN_AD_ACTION_T");
			resetIntent.putExtras(appWidgetIds);
			resetIntent.setClass(context, TransparentWidgetProvider.class);
			// Every PendingIntent uses the widget id as its request code. With different actions
			// or targets they stay separate, and FLAG_UPDATE_CURRENT refreshes their extras.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, appWidgetId, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.widget_functional_button, pendingIntent);

			Intent clickIntent = new Intent(context, StockNewsListActivity.class);
			// Template for list-item clicks; each row fills in its own extras.
			PendingIntent clickPendingIntent = PendingIntent.getActivity(context, appWidgetId, Intent.makeRestartActivityTask(clickIntent.getComponent()), PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setPendingIntentTemplate(R.id.stock_list, clickPendingIntent);

			{
				Intent refreshIntent = new Intent(context, TransparentWidgetProvider.class);
				refreshIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T");
				refreshIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, refreshIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.widget_refresh, refreshPendingIntent);

				Bundle appWidgetId2 = new Bundle();
				appWidgetId2.putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// Tapping the status area opens the interval dialog with this widget's id.
				Intent pumpkinIntent = Intent.makeRestartActivityTask(new Intent(context, ChooseIntervalDialog_T.class).getComponent());
				pumpkinIntent.putExtras(appWidgetId2);
				PendingIntent phoneIntentPending = PendingIntent.getActivity(context, appWidgetId, pumpkinIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.widget_status_layout, phoneIntentPending);
			}

			Intent nextGroupIntent = new Intent(context, TransparentWidgetProvider.class);
			nextGroupIntent.setAction("com.alvotra.stockwidgetpro.widget.NEXT_GROUP_T");
			nextGroupIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent nextPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, nextGroupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.next_group, nextPendingIntent);

			Intent previousGroupIntent = new Intent(context, TransparentWidgetProvider.class);
			previousGroupIntent.setAction("com.alvotra.stockwidgetpro.widget.PREVIOUS_GROUP_T");
			previousGroupIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			PendingIntent previousPendingIntent = PendingIntent.getBroadcast(context, appWidgetId, previousGroupIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.previous_group, previousPendingIntent);

			Intent bigInfoIntent = new Intent(context, SwipeListViewExampleActivity.class);
			// Passes the group recorded just before this refresh; it is boxed, so a missing entry
			// would be sent as a null extra.
			bigInfoIntent.putExtra("GROUP", groupByWidget.get(String.valueOf(appWidgetId)));
			bigInfoIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent bigInfoPendingIntent = PendingIntent.getActivity(context, appWidgetId, bigInfoIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.big_info, bigInfoPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.empty_view, bigInfoPendingIntent);
			remoteViews.setOnClickPendingIntent(R.id.widget_group_name, bigInfoPendingIntent);

			remoteViews.setTextViewText(R.id.widget_group_name, getDataManager(context).getGroupName(groupNumber));

			// On the refreshWidget path, loading has just been set, so the spinner replaces the
			// refresh button.
			if (loading)
			{
				remoteViews.setInt(R.id.widget_refresh, "setVisibility", View.GONE);
				remoteViews.setInt(R.id.widget_progress, "setVisibility", View.VISIBLE);
			} else
			{
				remoteViews.setInt(R.id.widget_refresh, "setVisibility", View.VISIBLE);
				remoteViews.setInt(R.id.widget_progress, "setVisibility", View.GONE);
			}
			// After a group switch the list spinner shows while the new group's data loads.
			if (groupSwitch) remoteViews.setInt(R.id.list_progress, "setVisibility", View.VISIBLE);

			AppWidgetManager manager = AppWidgetManager.getInstance(context);

			manager.updateAppWidget(appWidgetId, remoteViews);
			widgetShown = true;
		}

		if (!groupSwitch)
		{
			AsyncTaskCompat.executeAsync(new IndexUpdateTask(this, context, remoteViews, appWidgetId, groupNumber), new String[0]);
		}
		AsyncTaskCompat.executeAsync(new StockUpdateTask(this, context, remoteViews, appWidgetId, groupNumber, action), new String[0]);
	}

	/**
	 * Sets the process default locale to Taiwan. For each widget it refreshes, stores the interval
	 * key and schedules an ad prompt in 10 minutes. Afterwards it re-arms all interval alarms,
	 * loads the stock list and starts mobile ads, ignoring any failure there.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{
		Locale.setDefault(Locale.TAIWAN);
		needsRefresh = true;
		refreshPending = true;
		if (bigInfoSize1 == 0)
		{
			bigInfoSize1 = (int) context.getResources().getDimension(R.dimen.widget_big_info1);
		}
		if (bigInfoSize2 == 0)
		{
			bigInfoSize2 = (int) context.getResources().getDimension(R.dimen.widget_big_info2);
		}

		prefs = getPrefs(context.getApplicationContext());
		for (int i = 0; i < appWidgetIds.length; i++)
		{
			int currentGroup = prefs.getInt(String.valueOf(appWidgetIds[i]), 1);
			groupByWidget.put(String.valueOf(appWidgetIds[i]), currentGroup);
			refreshWidget(context.getApplicationContext(), currentGroup, appWidgetIds[i], true, false, "onUpdate");
			{
				updateInterval = prefs.getInt(appWidgetIds[i] + "trans_widget_update_status", 2 * 60 * 1000);
				// A missing key reads as the 120000 default and is written back, so the key exists
				// afterwards. A stored custom interval is left as it is.
				if (updateInterval == 2 * 60 * 1000) saveInt(context.getApplicationContext(), appWidgetIds[i] + "trans_widget_update_status", updateInterval);
				registerAdAlarm(context, appWidgetIds[i], 10 * 60 * 1000);
			}
		}
		checkWidgetServices(context.getApplicationContext(), appWidgetIds);
		StockDataLoader.getInstance(context.getApplicationContext()).loadStockList();
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		try
		{
			MobileAds.initialize(context.getApplicationContext(), new InitCompleteListener());
			// Ad audio is set to 0.1 relative volume.
			MobileAds.setAppVolume(0.1f);
		} catch (Exception err)
		{}
	}

	/**
	 * Completion callback for ad initialization; it takes no action.
	 */
	private class InitCompleteListener implements OnInitializationCompleteListener
	{
		@Override
		public void onInitializationComplete(InitializationStatus initializationStatus)
		{}
	}

	/**
	 * Sets the big-font flag when the minimum width is at least 360 dp. For example, 5 cells from
	 * handleResize give 370, so 1; 4 cells give 296, so 0. The refresh runs as a group switch so
	 * the views are rebuilt.
	 */
	@Override
	public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
	{
		int minWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
		int maxWidth = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
		int minHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
		int maxHeight = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
		prefs = getPrefs(context);
		if (minWidth >= 360) saveInt(context, appWidgetId + "trans_widget_big_font", 1);
		else saveInt(context, appWidgetId + "trans_widget_big_font", 0);
		int currentGroup = prefs.getInt(String.valueOf(appWidgetId), 1);
		groupByWidget.put(String.valueOf(appWidgetId), currentGroup);
		refreshWidget(context.getApplicationContext(), currentGroup, appWidgetId, true, true, "OptionsChanged");
	}

	/**
	 * Converts launcher cell spans into option sizes at 74 per cell. It acts only when the id and
	 * both spans are positive. The bundle keys match AppWidgetManager's min width and height
	 * option names.
	 */
	private void handleResize(Context context, Intent intent)
	{
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
		int appWidgetId = intent.getIntExtra("widgetId", 0);
		int widgetX = intent.getIntExtra("widgetspanx", 0);
		int widgetY = intent.getIntExtra("widgetspany", 0);

		if (appWidgetId > 0 && widgetX > 0 && widgetY > 0)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("appWidgetMinHeight", widgetY * 74);
			bundle.putInt("appWidgetMinWidth", widgetX * 74);
			onAppWidgetOptionsChanged(context, widgetManager, appWidgetId, bundle);
		}
	}

	/**
	 * Returns null for empty input, an empty or missing msgArray, or any JSON error on a required
	 * field such as "y". Otherwise it returns one StockInfo per entry, in array order.
	 */
	public ArrayList<StockInfo> parseQuotes(String quote, Context context)
	{
		ArrayList<StockInfo> quotes = null;
		boolean afterClosePrice = false;

		if (quote == null || quote.length() <= 0) return null;
		String getJSONContent = quote;
		getJSONContent = getJSONContent.trim();

		if (DEBUG) Log.d("Alex", "Before getJSONContent = " + getJSONContent);
		String firstCha = getJSONContent.substring(0, 1);
		String endCha = getJSONContent.substring(getJSONContent.length() - 1);
		String cleanBegin = "{";
		String cleanEnd = "}";
		// Adds one closing brace to text that starts with "{" but does not end with "}", for
		// example a truncated {"msgArray":[...] response.
		if (firstCha.equals(cleanBegin) && !endCha.equals(cleanEnd)) getJSONContent += "}";

		if (DEBUG) Log.d("Alex", "After getJSONContent = " + getJSONContent);

		try
		{
			// This first parse only reads queryTime.sysTime. A value starting with "08", such as
			// "08:45:00", sets afterClosePrice, which lets the trial price "pz" stand in for a
			// missing deal price; a parse failure leaves it false.
			JSONObject obj = new JSONObject(getJSONContent);// 转成JSONObject对象
			JSONObject queryTime = obj.getJSONObject("queryTime");
			String time = queryTime.getString("sysTime");
			if (time.startsWith("08")) afterClosePrice = true;
		} catch (JSONException e)
		{
			if (DEBUG) Log.e("Alex", "Time can't fetch");
			if (DEBUG) e.printStackTrace();
		}

		try
		{
			quotes = new ArrayList<StockInfo>();
			JSONObject obj = new JSONObject(getJSONContent);// 转成JSONObject对象
			JSONArray array = obj.getJSONArray("msgArray");// 得到数据数组

			if (array.length() > 0)
			{

				for (int i = 0; i < array.length(); i++)
				{
					StockInfo quoteInfo = new StockInfo();
					JSONObject itemObj = array.getJSONObject(i);
					// Strip the market suffix after the last dot
					String ch = itemObj.getString("ch");
					quoteInfo.stockNumber = ch.substring(0, ch.lastIndexOf("."));
					quoteInfo.stockName = itemObj.getString("n");
					// A name that starts with a letter is replaced by the locally loaded name for
					// the same code, if one exists.
					if (quoteInfo.stockName != null && quoteInfo.stockName.length() > 0 && Character.isLetter(quoteInfo.stockName.charAt(0)))
					{
						String name2 = StockDataLoader.getInstance(context).getNameByCode(quoteInfo.stockNumber);
						if (name2 != null && name2.length() > 0) quoteInfo.stockName = name2;
					}

					// 0 means no trial price; the fallback below only uses pz when it is above 0.
					Double previousClose = 0d;
					try
					{
						previousClose = itemObj.getDouble("pz");
					} catch (Exception e)
					{
						if (DEBUG) e.printStackTrace();
						if (DEBUG) Log.e("Alex", quoteInfo.stockName + " 試撮價 can't fetch");
					}
					boolean yuan = false;
					// Codes starting with "00" set yuan, which makes the bid and ask below always
					// use their first level directly.
					if (quoteInfo.stockNumber.startsWith("00"))
					{
						yuan = true;
					}
					// "y" is required; if it is missing, the JSONException reaches the outer catch
					// and the whole parse returns null.
					quoteInfo.yesterdayPrice = StockInfo.formatDecimal(itemObj.getDouble("y"), 2);
					try
					{
						double upperLimit = itemObj.getDouble("u");
						// An upper limit above 9000 is shown as "--.--" and also sets yuan.
						if (upperLimit > 9000)
						{
							quoteInfo.maxPrice = "--.--";
							yuan = true;
						}
						else quoteInfo.maxPrice = StockInfo.formatDecimal(upperLimit, 2);
					} catch (Exception e)
					{
						if (DEBUG) e.printStackTrace();
						// Falls back to yesterday's price times 1.1, without rounding to two
						// places.
						quoteInfo.maxPrice = String.valueOf(Float.valueOf(quoteInfo.yesterdayPrice) * 1.1);
					}
					try
					{
						quoteInfo.lowestPrice = StockInfo.formatDecimal(itemObj.getDouble("w"), 2);
					} catch (Exception e)
					{
						if (DEBUG) e.printStackTrace();
						if (DEBUG) Log.e("Alex", quoteInfo.stockName + " mLowestPrice can't fetch");
						quoteInfo.lowestPrice = "--.--";
					}

					String buyPriceStr = null;
					String sellPriceStr = null;
					String marketPrice = "";
					String marketPricePre = "";
					String sellMarketPrice = "";
					String sellMarketPricePre = "";
					boolean buy = true;
					boolean sell = true;
					try
					{
						// "b" holds underscore-separated bid levels. For example "0_101.5_" has a
						// first level of 0, so marketPricePre becomes "101.50"; "101.5_101" gives
						// marketPrice "101.50". Any failure clears buy.
						buyPriceStr = itemObj.getString("b");
						String[] buyPriceArray = buyPriceStr.split("_");
						if (buyPriceArray != null)
						{
							if (buyPriceArray.length > 1 && Double.compare(Double.valueOf(buyPriceArray[0]), 0.0d) == 0)
							{
								marketPricePre = StockInfo.formatDecimal(Double.valueOf(buyPriceArray[1]), 2);
							} else if (buyPriceArray.length > 0 && Double.compare(Double.valueOf(buyPriceArray[0]), 0.0d) == 0)
							{
								marketPricePre = "";
							} else marketPrice = StockInfo.formatDecimal(Double.valueOf(buyPriceArray[0]), 2);
						}
						if (yuan)
						{
							marketPrice = StockInfo.formatDecimal(Double.valueOf(buyPriceArray[0]), 2);
						}
					} catch (Exception e)
					{
						buy = false;
					}
					try
					{
						// Same parsing for the ask levels in "a"; any failure clears sell.
						sellPriceStr = itemObj.getString("a");
						String[] sellPriceArray = sellPriceStr.split("_");
						if (sellPriceArray != null)
						{
							if (sellPriceArray.length > 1 && Double.compare(Double.valueOf(sellPriceArray[0]), 0.0d) == 0)
							{
								sellMarketPricePre = StockInfo.formatDecimal(Double.valueOf(sellPriceArray[1]), 2);
							} else if (sellPriceArray.length > 0 && Double.compare(Double.valueOf(sellPriceArray[0]), 0.0d) == 0)
							{
								sellMarketPricePre = "";
							} else sellMarketPrice = StockInfo.formatDecimal(Double.valueOf(sellPriceArray[0]), 2);
						}
						if (yuan)
						{
							sellMarketPrice = StockInfo.formatDecimal(Double.valueOf(sellPriceArray[0]), 2);
						}
					} catch (Exception e)
					{
						sell = false;
					}
					try
					{
						// getDouble also throws a JSONException when "z" is not numeric, so that
						// case takes the fallback too.
						quoteInfo.lastDealPrice = StockInfo.formatDecimal(itemObj.getDouble("z"), 2);
					} catch (JSONException e1)
					{
						// No deal price yet: fall back to the trial price or the best bid/ask
						if (buy || sell)
						{
							// Fallback order: trial price, then bid, then ask. For example, with
							// no "z", a bid of "0_101.5" and afterClosePrice false, the deal price
							// becomes "101.50". When neither side parsed, yesterday's price is
							// used.
							if (afterClosePrice && previousClose > 0) quoteInfo.lastDealPrice = StockInfo.formatDecimal(previousClose, 2);
							else if (buy && !(marketPrice + marketPricePre).equals(""))
							{
								if (marketPricePre.equals("")) quoteInfo.lastDealPrice = marketPrice;
								else quoteInfo.lastDealPrice = marketPricePre;
							} else if (sell)
							{
								if (sellMarketPricePre.equals("")) quoteInfo.lastDealPrice = sellMarketPrice;
								else quoteInfo.lastDealPrice = sellMarketPricePre;
							}
						} else
						{
							quoteInfo.lastDealPrice = quoteInfo.yesterdayPrice;
						}
					}
					try
					{
						// A missing high or low falls back to the upper or lower limit.
						quoteInfo.todayHigh = StockInfo.formatDecimal(itemObj.getDouble("h"), 2);
					} catch (Exception e)
					{
						quoteInfo.todayHigh = quoteInfo.maxPrice;
					}
					try
					{
						quoteInfo.todayLow = StockInfo.formatDecimal(itemObj.getDouble("l"), 2);
					} catch (Exception e)
					{
						quoteInfo.todayLow = quoteInfo.lowestPrice;
					}

					float div = 0;
					try
					{
						// A price that cannot be parsed leaves the change at 0.
						div = Float.valueOf(quoteInfo.lastDealPrice) - Float.valueOf(quoteInfo.yesterdayPrice);
					} catch (Exception e)
					{}
					// The change is rounded half-up to two places and gets a "+" unless it is
					// negative. For example 101.5 minus 100 gives "+1.50", and 0 gives "+0.00".
					String tmpDiv = new BigDecimal(div).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
					if (!tmpDiv.contains("-")) tmpDiv = "+" + tmpDiv;
					float divRate = 0;
					try
					{
						// Percentage change. For example 1.5 / 100 to four places is 0.0150, times
						// 100 is 1.5, formatted as "1.50". A failure leaves 0.
						divRate = SwipeListViewExampleActivity.divide(String.valueOf(div), quoteInfo.yesterdayPrice, 4) * 100;
					} catch (Exception e)
					{}
					BigDecimal bg2 = new BigDecimal(divRate);

					quoteInfo.div = tmpDiv;
					quoteInfo.divPercent = String.valueOf(bg2.setScale(2, BigDecimal.ROUND_HALF_UP).toString());
					// The prefix comes from this entry's own text, so each quote gets its own prefix.
					if (itemObj.toString().contains("tse")) quoteInfo.webPrefix = "tse";
					else quoteInfo.webPrefix = "otc";
					quotes.add(quoteInfo);
				}
			} else
			{
				// Logged even when debugging is off.
				Log.e("Alex", "Return Null !!!");
				return null;
			}
		} catch (JSONException e)
		{
			if (DEBUG) Log.d("Alex", "JSONException !!");
			e.printStackTrace();
			return null;
		}
		return quotes;
	}

	/**
	 * Starts a remote-config fetch with a 60-second minimum interval. The listener receives this
	 * provider and the context; errors are only logged.
	 */
	private void fetchRemoteConfig(Context context)
	{
		try
		{
			FirebaseRemoteConfig remoteConfig = RemoteConfigHelper.createRemoteConfig();
			remoteConfig.fetch(60).addOnCompleteListener(new RemoteConfigListener2(this, remoteConfig, context));
		} catch (Exception err)
		{
			Log.e("TransparentWidget", "checkStockServerStatus failed");
			err.printStackTrace();
		}
	}

	/**
	 * Screen on re-arms each widget's interval alarm, and screen off removes all of them, so
	 * periodic refreshes stop while the screen is off. Configuration changes are ignored. The
	 * in-app refresh notifies every list and then falls through to the extras check.
	 */
	public static class sReceiverScreen extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			ComponentName componentName;
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
			{
				componentName = new ComponentName(context, TransparentWidgetProvider.class);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
				TransparentWidgetProvider.checkWidgetServices(context.getApplicationContext(), appWidgetIds);
				return;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
			{
				componentName = new ComponentName(context, TransparentWidgetProvider.class);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

				for (int i = 0; i < appWidgetIds.length; i++)
				{
					TransparentWidgetProvider.removeWidgetAlarm(context.getApplicationContext(), appWidgetIds[i]);
				}
				return;
			} else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED))
			{
				return;
			}
			else if (intent.getAction().equals("com.alvotra.stockwidgetpro.widget.REFRESH_BYAPP_T"))
			{
				if (DEBUG) Log.d("TransparentWidget", "REFRESH_ACTION_BYAPP");
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				componentName = new ComponentName(context, TransparentWidgetProvider.class);
				int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

				appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.stock_list);
			}
			// Any broadcast that reaches this point with extras ends in a manual refresh of every
			// widget. A connected network also clears networkDown and re-arms the alarms first.
			if (intent.getExtras() != null)
			{
				NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
				if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
				{
					TransparentWidgetProvider.networkDown = false;
					componentName = new ComponentName(context, TransparentWidgetProvider.class);
					AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
					final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
					TransparentWidgetProvider.checkWidgetServices(context.getApplicationContext(), appWidgetIds);
					for (int i = 0; i < appWidgetIds.length; i++)
					{
						Intent broadCastIntent = new Intent(context, TransparentWidgetProvider.class);
						broadCastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
						broadCastIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T");
						context.sendBroadcast(broadCastIntent);
					}
					return;
				} else if (ni != null && ni.getState() != NetworkInfo.State.CONNECTED)
				{
					// Marks the network as down, yet the loop below still sends a manual refresh
					// to every widget.
					TransparentWidgetProvider.networkDown = true;
				}
				componentName = new ComponentName(context, TransparentWidgetProvider.class);
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
				for (int i = 0; i < appWidgetIds.length; i++)
				{
					Intent broadCastIntent = new Intent(context, TransparentWidgetProvider.class);
					broadCastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
					broadCastIntent.setAction("com.alvotra.stockwidgetpro.widget.REFRESH_BYHAND_T");
					context.sendBroadcast(broadCastIntent);
				}
			}
		}
	}
}
