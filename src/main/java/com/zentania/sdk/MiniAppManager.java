package com.zentania.sdk;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

/**
 * This class is essential for the communication between the host app and the UI
 * app.
 */
class MiniAppManager {

	static final boolean DEBUG_ENABLED = false;
	private static final int MAX_BIND_RETRIES = 2;

	private static final int CHECK_DELAY_MS = 2000;
	private static final int BIND_RETRY_DELAY_MS = 10000;

	private static final int MAX_RESTART_COUNT = 20;
	private static final int MAX_CRASH_RESTARTS = 3;

	private static final long RESTART_WINDOW_MS = 15000L;

	private static MiniAppManager instance;
	private static final Object INSTANCE_LOCK = new Object();

	/**
	 * This the mini app messenger available at the UI app
	 */
	Messenger serviceMessenger = null;
	boolean keepServiceAlive = false;
	final Object messengerLock = new Object();

	/** Guards the handler tables of the mini apps */
	private final Object handlerLock = new Object();

	/** All running mini apps in this app by their unique ID */
	final Hashtable<Long, MiniAppHolder> miniApps = new Hashtable<Long, MiniAppHolder>();

	/**
	 * The receiver registered by this application.
	 */
	private final Messenger replyMessenger;

	/**
	 * The host application's context
	 */
	Context context;

	boolean isBound = false; // should be false until binding is complete
	int bindAttempts = 0;

	/**
	 * Set up broadcast listeners
	 * 
	 * @param context
	 *            a context
	 * @param restore
	 *            whether to restore the saved apps or not
	 * @param restoreNotification
	 *            whether to log that apps were restored
	 */
	private MiniAppManager(Context context, boolean restore, boolean restoreNotification) {
		this.context = context.getApplicationContext();
		log("<131>");

		// create the inter-process reply messenger
		replyMessenger = new Messenger(new ServiceMessageHandler(this, Looper.getMainLooper()));

		// set up crash reporting, analytics
		// - see initialize()

		initialize(restore, restoreNotification);
	}

	private void initialize(boolean restore, boolean restoreNotification) {

		// create the error reporter
		ErrorReporter.install(context, true);

		// create the analytics tracker singleton
		analytics = AnalyticsTracker.getInstance(context);

		// create invariants
		serviceIntent = new Intent(context, ZentaniaAppService.class);
		scheduler = new TaskScheduler(Looper.getMainLooper());

		// only run when the signature is valid
		isSupported = SignatureCheck.isValid(context) || SignatureCheck.hasMatchingSignature(context);

		// register the send action receiver
		registerActionReceiver();

		context.stopService(serviceIntent);

		setupStore(context);

		// create the database for mini-app persistence
		database = new MiniAppDatabase(context);

		// restore mini apps from the database
		restoreMiniApps(restore);

		// notify that mini apps were restored
		if (restoreNotification && !miniApps.isEmpty()) {
			log("<132>" + miniApps.size() + "<133>");
		}
	}

	private EventDispatcher store;

	private BroadcastReceiver actionReceiver;

	private TaskScheduler scheduler;

	private AnalyticsTracker analytics;

	MiniAppDatabase database;

	private void setupStore(Context context) {
		// create invariants
		this.store = EventDispatcher.getInstance(context);
		store.setEventSink(new ContextPackageUpdater(MiniAppManager.this));
		store.setRateSink(new ItemResumeTask(this));
	}

	EventDispatcher getStore() {
		return store;
	}

	void saveAllMiniApps() {

		synchronized (miniApps) {
			for (MiniAppHolder holder : miniApps.values()) {
				store.sendStartEvent(holder);
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		unbindUiService();
		try {
			if (actionReceiver != null) {
				context.unregisterReceiver(actionReceiver);
			}
			if (serviceIntent != null) {
				context.stopService(serviceIntent);
			}
		} catch (IllegalArgumentException exception) {
			// the receiver was not registered
		}
		log("<53>");
		super.finalize();
	}

	/**
	 * Get the mini app manager instance
	 * 
	 * @return the singleton instance
	 */
	static MiniAppManager getInstance(Context context, boolean restore, boolean restoreNotification) {

		// create the instance as necessary
		synchronized (INSTANCE_LOCK) {
			if (instance == null) {
				instance = new MiniAppManager(context, restore, restoreNotification);
			}
		}

		return instance;
	}

	static MiniAppManager getInstance(Context context, boolean restore) {
		return getInstance(context, restore, false);
	}

	/**
	 * Get the mini app manager instance without restoring
	 * 
	 * @return the singleton instance
	 */
	static MiniAppManager getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * Get the mini app manager instance
	 * 
	 * @return the singleton instance
	 */
	static MiniAppManager getInstance(boolean restore, Context context) {
		return getInstance(context, false);
	}

	private long lastSessionToken;

	private Intent serviceIntent;

	final boolean checkRestartLimit() {

		long current = System.currentTimeMillis();

		// add to the crash count
		if (current - lastRestartMs < RESTART_WINDOW_MS) {
			restartCount++;
		} else {
			restartCount = 1;
			crashRestartCount = 0;
			lowMemory = false;
		}

		// check for failsafe regardless of when it last happened
		if (restartCount == MAX_RESTART_COUNT) {
			log("<140>");
			analytics.sendEvent(
					"Fail",
					"UI Agent Keeps Restarting",
					"Is low on memory = " + lowMemory);
			// clear the number of restarts
			restartCount = 0;
		}

		// check if UI Service crash restarts are above the limit
		boolean exceeded = false;
		if (crashRestartCount == MAX_CRASH_RESTARTS) {
			analytics.sendEvent(
					"Fail",
					"UI Agent Crash Restart Failsafe",
					"Is low on memory = " + lowMemory);
			// clear the number of crash restarts
			crashRestartCount = 0;
			exceeded = true;
		}

		// update the last restart time
		lastRestartMs = current;

		return exceeded;
	}

	private boolean lowMemory;

	void markLowMemory() {
		log("<141>");
		this.lowMemory = true;
	}

	/** The system time (ms) of the last restart if any */
	private long lastRestartMs = 0L;

	/** The number of restarts since the last crash restart */
	int crashRestartCount = 0;

	/** The number of restarts since the last failsafe */
	private int restartCount = 0;

	private boolean isSupported = false;

	final void bindUiService() {

		final String uiPackage = ViewUtils.getUiPackage(context);
		if (uiPackage != null) {
			log("<142>" + uiPackage);

			// use the standard service intent
			Intent transitionIntent = new Intent(ViewUtils.getUiServiceAction(context));
			transitionIntent.putExtra("com.zentania.sdk.p27", "0.9.8.637");
			transitionIntent.putExtra("com.zentania.sdk.p4", context.getPackageName());

			// set the explicit package target
			transitionIntent.setComponent(new ComponentName(uiPackage, ZentaniaUIService.class.getName()));

			// start the service if it is not running and bind
			try {
				isBound = context.bindService(transitionIntent, serviceConnection, Context.BIND_AUTO_CREATE);
			} catch (SecurityException e) {
				isBound = false;
				ErrorReporter.report(context, e);
			}
		} else {
			isBound = false;
		}

		if (!isBound) {
			String androidSystemUI = ViewUtils.getDefaultUiPackage(context);

			if (!TextUtils.equals(androidSystemUI, uiPackage)) {
				log("<144>" + androidSystemUI);
				ViewUtils.setUiPackage(context, androidSystemUI, true);
			} else {
				log("<145>" + BIND_RETRY_DELAY_MS + "<146>");
				ViewUtils.setUiPackage(context, androidSystemUI, true);

				scheduler.postDelayedTask(new BindRetryTask(this), BIND_RETRY_DELAY_MS);
			}

		} else {
			scheduleBindRetry();

			if (serviceMessenger == null) {
				keepServiceAlive = true;
			}

			log("<143>");
		}
	}

	final void unbindUiService() {
		if (isBound) { // only if successfully bound
			context.unbindService(serviceConnection);
		}
		synchronized (messengerLock) {
			serviceMessenger = null;
		}
		isBound = false;
		keepServiceAlive = false;
		log("<149>");
	}

	private void scheduleBindRetry() {
		scheduler.postDelayedTask(new BindCheckTask(this), CHECK_DELAY_MS);
	}

	private ServiceConnection serviceConnection = new UiServiceConnection(this);

	void setRecordToken(long id, long token) {
		MiniAppHolder holder = miniApps.get(id);
		if (holder != null) {
			holder.lastUpdate = token;
		}
	}

	/**
	 * For the creation of mini apps, should be done at the UI app
	 * 
	 * @param miniApp
	 * @return the new app ID
	 */
	long addMiniApp(ZentaniaMiniApp miniApp) {

		long appId;

		// insert the mini app into the list of running mini apps
		appId = generateAppId();

		// set the new app ID of the mini app
		miniApp.appId = appId;
		log("<152>" + miniApp.appId);

		context.startService(serviceIntent);

		MiniAppHolder holder = new MiniAppHolder(context, miniApp);
		holder.createdAt = new Date();
		holder.lastUsed= new Date();

		// add the mini app to the list to be launched
		synchronized (miniApps) {
			miniApps.put(holder.appId, holder);
		}

		checkNetworkState();

		holder.hidden = true;

		holder.pinned = true;

		store.sendStartEvent(holder);

		if (AppFilterRegistry.isAllowed(context, holder)) {
			startMiniApp(holder.miniApp.appId);
		}

		// add the mini app to the database
		database.insert(holder);

		// return the app ID
		return appId;
	}

	private long generateAppId() {
		int uuid = 0;
		while (uuid == 0) {
			uuid = UUID.randomUUID().hashCode();
		}
		long id= Long.parseLong(Integer.toBinaryString(uuid), 2);	
		return id;
	}

	private void restoreMiniApps(boolean restore) {

		ArrayList<MiniAppHolder> holders;
		if (restore) {
			holders = database.findPersistentAndHomeApps();
			database.deleteNotPersistentOrHome();
		} else {
			holders = database.findAll();
		}

		if (holders != null) {
			for (MiniAppHolder item : holders) {

				synchronized (miniApps) {
					miniApps.put(item.appId, item);
				}

				if (AppFilterRegistry.isAllowed(context, item)) {
					startMiniApp(item.appId);
				}
			}
			if (!holders.isEmpty()) {
				context.startService(serviceIntent);
			}
		}
	}

	/**
	 * Start a mini app on the UI app
	 * 
	 * @param appId
	 *            the unique ID associated with the target mini app
	 */
	final void startMiniApp(long appId) {
		if (miniApps.containsKey(appId)) {
			MiniAppHolder holder = miniApps.get(appId);
			holder.closed = true;
			sendMessage(1, buildBundle(appId), holder.lastUsed);
		}
	}

	private Bundle buildBundle(long appId) {
		return ViewUtils.toBundle(miniApps.get(appId));
	}

	/**
	 * Queue a start task for every started mini app, to be run in order of
	 * last use
	 */
	final void queueActiveTasks() {

		synchronized (miniApps) {
			if (miniApps.size() > 0) {
				Set<Long> keySet = miniApps.keySet();
				for (long appId : keySet) {
					if (miniApps.get(appId).closed) {
						PendingTask pendingTask = new PendingTask(this, new ActivateTask(this, appId), miniApps.get(appId).lastUsed);
						synchronized (pendingTasks) {
							pendingTasks.add(pendingTask);
						}
					}
				}
			}
		}
	}

	/**
	 * Run all pending tasks ordered by date, then send the list of app IDs
	 * to the UI app.
	 */
	final void runPendingTasks() {
		synchronized (pendingTasks) {

			// always sort by date
			Collections.sort(pendingTasks, taskComparator);

			// perform all the tasks in order
			for (PendingTask task : pendingTasks) {
				task.task.run();
			}

			// remove all the tasks from the list
			pendingTasks.clear();
		}

		// always send the app ID list after performing the tasks
		sendAppIdList();
	}

	private void sendAppIdList() {
		Bundle bundle = new Bundle();

		long[] appIdList = new long[miniApps.keySet().size()];
		Iterator<Long> iterator = miniApps.keySet().iterator();
		for (int i = 0; iterator.hasNext(); i++) {
			appIdList[i] = iterator.next();
		}

		bundle.putLongArray("com.zentania.sdk.p33", appIdList);
		sendMessage(402, bundle, new Date());

		log("<153>");
	}

	private final ArrayList<PendingTask> pendingTasks = new ArrayList<PendingTask>();
	private final PendingTaskComparator taskComparator = new PendingTaskComparator(this);

	private boolean lastNetworkState = false;

	void handleLaunchRequest(Bundle bundle) {

		long appId = bundle.getLong("com.zentania.sdk.p1");
		if (miniApps.containsKey(appId)) { // has the mini app id

			// keeps track of the foreground app ID
			foregroundAppId = appId;
			resumedAppId = 0L;

			lastSessionToken = bundle.getLong("com.zentania.sdk.p26");
			log("<154>" + lastSessionToken);

			// add the extras to the mini app intent
			MiniAppHolder holder = miniApps.get(appId);
			Intent intent = new Intent(holder.miniApp.contentIntent);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
					| Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtras(bundle);
			intent.putExtra("com.zentania.sdk.p1", appId);
			intent.putExtra("com.zentania.sdk.p36", true);

			// if the configured filter is a Browser Application and the host
			// app may read the browser history
			if (AppFilterRegistry.hasFilter(holder)
					&& holder.miniApp.filter.filters.contains("Browser Application")
					&& ViewUtils.hasPermission(context,
							"com.android.browser.permission.READ_HISTORY_BOOKMARKS")) {

				// refresh the stored URL
				holder.miniApp.contentIntent.removeExtra("com.zentania.sdk.contextUrl");
				String url = ViewUtils.getBrowserUrl(context);
				holder.miniApp.contentIntent.putExtra("com.zentania.sdk.contextUrl", url);
			}

			log("<155>" + appId);
			lastLaunchIntent = intent;

			// launch now only once a window manager is attached
			if (windowManager != null) {
				try {
					context.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					ErrorReporter.report(context, e);
					closeAppSession(appId, lastSessionToken);
				}
			} else {
				pendingLaunchIntent = intent;
			}
		}
	}

	private WindowManager windowManager;
	private Intent pendingLaunchIntent;
	private Intent lastLaunchIntent;

	synchronized void attachWindowManager(WindowManager windowManager) {
		log("<156>" + windowManager + "<2>");
		if (this.windowManager == null) {
			this.windowManager = windowManager;
		}

		if (pendingLaunchIntent != null) {
			log("<157>" + pendingLaunchIntent.getLongExtra("com.zentania.sdk.p1", -1L));
			context.startActivity(pendingLaunchIntent);
			pendingLaunchIntent = null;
		}
	}

	synchronized WindowManager getWindowManager() {
		return windowManager;
	}

	void runWithWindow(WindowManager windowManager, ArgumentRunnable runnable) {
		if (windowManager != null) {
			runnable.argument = windowManager;
			runnable.run();
		}
	}

	/**
	 * 
	 * @param appId
	 *            the unique ID of the mini app
	 * @param singular
	 *            whether to log the removal and pause the mini app first
	 * @param removedByUser
	 *            whether to broadcast that the user removed the mini app
	 */
	void removeMiniApp(long appId, boolean singular, boolean removedByUser) {

		log("<158>" + appId);
		if (miniApps.containsKey(appId)) { // has the mini app id

			if (singular) {
				MiniAppHolder record = miniApps.get(appId);
				analytics.sendEvent("Developer",
						"Remove MiniApp",
						String.valueOf(record.miniApp.type));
				pauseMiniApp(appId);
			}

			if (removedByUser) {
				broadcastUserRemoved(appId);
			}

			removeRecord(appId);

			if (miniApps.isEmpty()
					&& !keepServiceAlive) {
				stopServiceIfIdle();
			}
		}
	}

	private void broadcastUserRemoved(long appId) {
		String action = "com.zentania.sdk.USER_REMOVED_MINI_APP";
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		intent.putExtra("com.zentania.sdk.APP_ID", appId);
		context.sendBroadcast(intent);
	}

	private void removeRecord(long appId) {

		log("<159>" + appId);

		boolean forceClose = false;

		// close also when the foreground mini app uses a different activity
		if (miniApps.containsKey(foregroundAppId)
				&& foregroundAppId != appId
				&& !miniApps.get(foregroundAppId).miniApp.className
						.equals(miniApps.get(appId).miniApp.className)) {
			forceClose = true;
		}

		if (!miniApps.containsKey(foregroundAppId)
				|| foregroundAppId == appId
				|| forceClose) {
			closeMiniApp(appId);
		}

		// hold on to the record to remove after close
		pendingRecord = miniApps.get(appId);
		store.sendStopEvent(pendingRecord);

		// remove the record from in memory and database
		synchronized (miniApps) {
			miniApps.remove(appId);
		}

		database.deleteById(appId);

	}

	private MiniAppHolder pendingRecord;

	/**
	 * Asks the UI app to pause a started mini app.
	 * 
	 * @param appId
	 *            a mini app ID
	 */
	void pauseMiniApp(long appId) {
		log("<160>" + appId);

		// only if the mini app is started
		if (miniApps.containsKey(appId)
				&& miniApps.get(appId).closed) {

			synchronized (miniApps) {
				miniApps.get(appId).closed = false;
			}

			// build the message bundle
			Bundle bundle = new Bundle();
			bundle.putLong("com.zentania.sdk.p1", appId);

			sendMessage(3, bundle, new Date());
		}
	}

	void stopMiniApp(long appId) {
		log("<161>" + appId);

		// only if the mini app is started
		if (miniApps.containsKey(appId)
				&& miniApps.get(appId).closed) {

			synchronized (miniApps) {
				miniApps.get(appId).closed = false;
			}

			// build the message bundle
			Bundle bundle = new Bundle();
			bundle.putLong("com.zentania.sdk.p1", appId);

			sendMessage(6, bundle, new Date());
		}
	}

	private boolean allAppsStopped() {
		Enumeration<Long> keys = miniApps.keys();
		while (keys.hasMoreElements()) {
			long appId = keys.nextElement();
			if (miniApps.get(appId).closed) {
				return false;
			}
		}
		return true;
	}

	final void stopServiceIfIdle() {
		log("<162>");
		if (!keepServiceAlive) {
			context.stopService(serviceIntent);
			unbindUiService();
		}
		lastLaunchIntent = null;
		pendingLaunchIntent = null;
	}

	final void closeMiniApp(long appId) {
		if (miniApps.containsKey(appId)) {
			log("<163>" + appId);
			// clear the foreground app ID if needed
			if (foregroundAppId == appId) {
				foregroundAppId = 0L;
			}
			sendToHandler(appId, 4, (Bundle) null);
		}
	}

	final void closeAllMiniApps() {
		Enumeration<Long> keys = miniApps.keys();
		while (keys.hasMoreElements()) {
			closeMiniApp(keys.nextElement());
		}
	}

	/**
	 * A mini app that is running in the foreground, there should be only one.
	 */
	private long foregroundAppId = 0L;

	/**
	 * The last app ID that was resumed
	 */
	private long resumedAppId = 0L;

	boolean isForeground(long appId) {
		return foregroundAppId == appId;
	}

	/**
	 * 
	 * @param id
	 * @param token
	 * @return true if the match has been found, false otherwise
	 */
	boolean isRecordMatch(long id, long token) {
		MiniAppHolder holder = miniApps.get(id);
		if ((holder == null || holder.lastUpdate != token)
				&& (pendingRecord == null || pendingRecord.lastUpdate != token)) {
			return false;
		}
		return true;
	}

	boolean isSessionMatch(long token) {
		return (lastSessionToken == token);
	}

	private void sendToHandler(long appId, int type, Bundle bundle) {
		if (miniApps.containsKey(appId)) {
			MiniAppHolder holder = miniApps.get(appId);
			if (holder.handlers != null
					&& holder.handlers.containsKey(type)) {
				Message msg = holder.handlers.get(type).obtainMessage(type);
				msg.setData(bundle);
				msg.sendToTarget();
			} else {
				log("<164>" + type + "<165>" + appId);
			}
		}
	}

	int getNotificationBadgeNumber(long appId) {
		return miniApps.get(appId).miniApp.notificationBadgeNumber;
	}

	boolean updateMiniApp(long appId, ZentaniaMiniApp miniApp, boolean pinned) {
		if (miniApps.containsKey(appId)) {

			// keep the same app ID
			MiniAppHolder holder = miniApps.get(appId);
			miniApp.appId = appId;

			// pin the mini app if requested
			holder.pinned = pinned;

			if (pinned) {
				holder.lastUsed = new Date();
			}

			// update the holder and the database
			holder.miniApp = miniApp;
			database.update(holder);

			holder.urlRules = null;

			store.sendStartEvent(holder);

			// check if the mini app is allowed to run
			if (AppFilterRegistry.isAllowed(context, holder)) {
				if (holder.closed) {
					resumeMiniApp(appId);
				} else {
					startMiniApp(appId);
				}
			} else {
				stopMiniApp(appId);
			}

			return true;
		}
		return false;
	}

	/**
	 * Send the updated data of a started mini app to the UI app
	 * 
	 * @param appId
	 *            the unique ID of the mini app
	 */
	private void resumeMiniApp(long appId) {
		if (miniApps.containsKey(appId)) {
			MiniAppHolder ts = miniApps.get(appId);
			ts.closed = true;
			sendMessage(5, buildBundle(appId), ts.lastUsed);
		}
	}

	/**
	 * This method is used to send message bundles to the UI app, adding the
	 * host package name. Messages that cannot be sent yet are queued.
	 */
	void sendMessage(final int type, Bundle bundle, Date dateSent) {

		// post a message describing the event & sending data
		log("<166>" + type + "<167>" + bundle.getLong("com.zentania.sdk.p1"));

		if (!isSupported) {
			// do not proceed if the signature is invalid
			log("<168>");
			return;
		}

		Message outMessage = Message.obtain();
		outMessage.what = type;

		// should always get the message
		outMessage.replyTo = replyMessenger;

		String activityPackage = context.getPackageName();
		if (!TextUtils.isEmpty(activityPackage)) { // should not be null

			bundle.putString("com.zentania.sdk.p4", activityPackage);

			outMessage.setData(bundle);

			// if not bound then try binding to get the service messenger
			if (!isBound) {
				log("<169>");
				bindUiService();
			}

			try {
				// send the message only if service messenger is available
				if (serviceMessenger != null) {
					serviceMessenger.send(outMessage);

					// the message has been sent successfully
					// mark the mini app as no longer hidden
					long appId = bundle.getLong("com.zentania.sdk.p1");
					log("<170>" + type + "<167>" + appId);

					if (miniApps.get(appId) != null) {
						miniApps.get(appId).hidden = false;
						miniApps.get(appId).pinned = false;
					}
					if (type == 1 && appId == 0) {
						log("<171>" + appId);
						ErrorReporter.report(context, new RuntimeException("aim"));
					}
				} else { // service messenger is null
					if (type != 1) {
						log("<172>");
						// execute this only after the connection
						DeferredSendTask task = new DeferredSendTask(this, type, bundle, dateSent);
						synchronized (pendingTasks) {
							// create a pending task for the message sending
							PendingTask pendingMessage = new PendingTask(this, task, dateSent);
							pendingTasks.add(pendingMessage);
						}
					}
				}
			} catch (RemoteException exception) {
				logError(exception);
			}
		} else {
			ErrorReporter.report(context, new RuntimeException("epn"));
		}
	}

	private boolean hasNetworkChanged() {
		return lastNetworkState != ViewUtils.isNetworkAvailable(context);
	}

	/**
	 * Check if the network has changed state and log the notification if so
	 */
	void checkNetworkState() {
		if (hasNetworkChanged()) {
			logNetworkChange(!lastNetworkState);
		}
	}

	/**
	 * Log a network state change.
	 * 
	 * @param hasNetwork
	 */
	private void logNetworkChange(boolean hasNetwork) {
		logDebug("<173>");
	}

	void notifyAppOpened(long appId) {
		if (miniApps.containsKey(appId)) {
			log("<174>" + appId);
			Bundle bundle = new Bundle();
			bundle.putLong("com.zentania.sdk.p1", appId);
			sendMessage(101, bundle, new Date());
		}
	}

	/**
	 * Signal the mini app is ready to be opened
	 */
	void markAppResumed(long appId, long token) {
		if (isRecordMatch(appId, token) && foregroundAppId == appId) {
			log("<175>" + appId);

			resumedAppId = appId;

			Bundle bundle = new Bundle();
			bundle.putLong("com.zentania.sdk.p1", appId);
			bundle.putLong("com.zentania.sdk.p26", lastSessionToken);

			synchronized (miniApps) {
				if (miniApps.containsKey(appId)) {
					miniApps.get(appId).initialized = true;

					// reset the notification badge
					if (miniApps.get(appId).miniApp.notificationBadgeNumber != 0) {
						miniApps.get(appId).miniApp.notificationBadgeNumber = 0;
						database.updateBadgeNumber(appId, 0);
					}
				}
			}

			sendMessage(102, bundle, new Date());

			// reset any delayed done messages
			if (suppressUntilMs != 0L) {
				log("<176>");
				scheduler.cancel(delayToken);
				suppressUntilMs = 0L;
			}
		} else {
			log("<177>" + appId + "<178>");
		}
	}

	void notifyAppFocusChanged(long appId, long token, boolean hasFocus) {
		if (isRecordMatch(appId, token) && resumedAppId == appId) {
			log("<179>" + hasFocus + "<180>" + lastSessionToken + "<181>" + appId + "<182>");

			Bundle bundle = new Bundle();
			bundle.putLong("com.zentania.sdk.p1", appId);
			bundle.putBoolean("com.zentania.sdk.p25", hasFocus);
			bundle.putLong("com.zentania.sdk.p26", lastSessionToken);
			sendMessage(104, bundle, new Date());
		} else {
			log("<183>" + appId + "<184>" + hasFocus + "<178>");
		}
	}

	long suppressUntilMs;
	private Object delayToken = new Object();

	/**
	 * Send a done message immediately unless it is being suppressed
	 * 
	 * @param appId
	 */
	void closeAppSession(long appId, long token) {
		log("<185>" + appId + "<186>" + resumedAppId + "<187>" + foregroundAppId);

		if (isRecordMatch(appId, token) && resumedAppId == appId
				&& (foregroundAppId == appId || foregroundAppId == 0L)) {

			// if there is a suppression in place, delay the done call to UI app
			if (suppressUntilMs != 0L
					&& SystemClock.uptimeMillis() < suppressUntilMs) {

				// cancel any earlier delayed done message
				scheduler.cancel(delayToken);

				log("<188>");

				// delay executing the done message
				scheduler.postAtTime(
						new DelayedCloseTask(this, appId, token),
						delayToken, suppressUntilMs);

			} else {

				log("<190>" + appId + "<182>");

				Bundle bundle = new Bundle();
				bundle.putLong("com.zentania.sdk.p1", appId);
				bundle.putLong("com.zentania.sdk.p26", lastSessionToken);

				synchronized (miniApps) {
					if (miniApps.containsKey(appId)) {
						miniApps.get(appId).initialized = false;
					}
				}

				sendMessage(103, bundle, new Date());

				// reset foreground & resume app IDs
				foregroundAppId = 0L;
				resumedAppId = 0L;

			}
		} else {
			log("<190>" + appId + "<178>");
		}
	}

	/**
	 * Close and remove all mini apps
	 */
	void shutdown() {
		log("<191>");

		if (miniApps.size() > 0) {

			// close any mini apps that are still open
			Enumeration<Long> keys = miniApps.keys();
			while (keys.hasMoreElements()) {
				long appId = keys.nextElement();

				// hold on to the foreground app record
				if (foregroundAppId == appId) {
					pendingRecord = miniApps.get(appId);
				}

				closeMiniApp(appId);
			}

			synchronized (miniApps) {
				store.sendAnyValid(miniApps.values());

				miniApps.clear();
			}

			sendPackageReset();

			// clear the database of mini apps
			database.deleteAll();

			if (!keepServiceAlive) {
				stopServiceIfIdle();
			}
		}
	}

	private void sendPackageReset() {
		Bundle bundle = new Bundle();
		bundle.putString("com.zentania.sdk.p4", context.getPackageName());
		sendMessage(302, new Bundle(), new Date());
	}

	/**
	 * Get the running mini apps on the device
	 * 
	 * @return a list of the running mini apps
	 */
	ArrayList<ZentaniaMiniApp> getMiniApps() {
		ArrayList<ZentaniaMiniApp> list = new ArrayList<ZentaniaMiniApp>();

		synchronized (miniApps) {
			Enumeration<Long> keys = miniApps.keys();
			while (keys.hasMoreElements()) {
				list.add(getMiniApp(keys.nextElement()));
			}
		}

		return list;
	}

	/**
	 * Get the mini app as a typed mini app
	 * 
	 * @param appId
	 *            the unique ID of the mini app
	 * @return the typed mini app
	 */
	ZentaniaMiniApp getMiniApp(long appId) {
		if (miniApps.containsKey(appId)) {
			ZentaniaMiniApp result;
			synchronized (miniApps) {
				int type = miniApps.get(appId).miniApp.type;
				switch (type) {
				case 1:
					result = new ZentaniaPopOutMiniApp(miniApps.get(appId).miniApp);
					break;
				case 2:
					result = new ZentaniaNotificationMiniApp(miniApps.get(appId).miniApp);
					break;
				case 3:
					result = new ZentaniaPersistentMiniApp(miniApps.get(appId).miniApp);
					break;
				case 4:
					result = new LegacyMiniApp(miniApps.get(appId).miniApp);
					break;
				case 6:
					result = new ZentaniaHomeMiniApp(miniApps.get(appId).miniApp);
					break;
				default:
					result = new ZentaniaMiniApp(miniApps.get(appId).miniApp);
					break;
				}
			}
			return result;
		} else {
			return null;
		}
	}

	void requestRefresh() {
		Bundle bundle = new Bundle();
		sendMessage(501, bundle, new Date());
	}

	void registerHandler(long appId, int type, Handler handler) {
		if (miniApps.containsKey(appId)) {
			MiniAppHolder holder = miniApps.get(appId);
			synchronized (handlerLock) {
				holder.handlers = new Hashtable<Integer, Handler>();
				holder.handlers.remove(type);
				holder.handlers.put(type, handler);
			}
		}
	}

	void clearHandlers(long appId) {
		if (miniApps.containsKey(appId)) {
			MiniAppHolder holder = miniApps.get(appId);
			if (holder.handlers != null) {
				synchronized (handlerLock) {
					holder.handlers.clear();
				}
			}
		}
	}

	boolean hasHandlers(long appId) {
		boolean result = false;
		if (miniApps.containsKey(appId)) {
			MiniAppHolder holder = miniApps.get(appId);
			if (holder.handlers != null) {
				result = true;
				Enumeration<Handler> e = holder.handlers.elements();
				while (e.hasMoreElements()) {
					if (e.nextElement() == null) {
						result = false;
					}
				}
			}
		}
		return result;
	}

	private void registerActionReceiver() {

		actionReceiver = new LifecycleReceiver(MiniAppManager.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zentania.sdk.aab1");
		filter.addAction("com.zentania.sdk.aab2");
		filter.addAction("com.zentania.sdk.aab3");
		context.registerReceiver(actionReceiver, filter);
	}

	/** Indicates whether at least one app is started */
	final boolean hasRunningApp() {
		synchronized (miniApps) {
			for (MiniAppHolder holder : miniApps.values()) {
				if (holder.closed) {
					return true;
				}
			}
			return false;
		}
	}

	final void logPing() {
		log("<195>");
	}

	void setSuppressWindow() {
		suppressUntilMs = SystemClock.uptimeMillis() + 1000L;
	}

	/** Maps unique application IDs to activity listeners */
	private final Hashtable<Long, WeakReference<ActivityResultListener>> activityCallbacks = new Hashtable<Long, WeakReference<ActivityResultListener>>();

	void registerActivityCallback(long appId, ActivityResultListener listener) {
		activityCallbacks.put(appId, new WeakReference<ActivityResultListener>(listener));
	}

	void deliverActivityResult(long appId, int requestCode, int resultCode, Intent data) {
		if (activityCallbacks.containsKey(appId)
				&& activityCallbacks.get(appId) != null
				&& activityCallbacks.get(appId).get() != null) {

			activityCallbacks.get(appId).get().onActivityResult(requestCode, resultCode, data);
			activityCallbacks.remove(appId);

			sendAppReady(appId);
		}
	}

	void sendAppReady(long appId) {
		log("<196>");
		if (miniApps.containsKey(appId)) {
			if (!miniApps.get(appId).closed) {
				startMiniApp(appId);
			}

			Bundle bundle = new Bundle();
			bundle.putLong("com.zentania.sdk.p1", appId);
			sendMessage(2, bundle, new Date());
		}
	}

	void sendHomeRequest() {
		log("<197>");
		Bundle bundle = new Bundle();
		bundle.putLong("com.zentania.sdk.p1", -1001L);
		sendMessage(2, bundle, new Date());
	}

	long getResumedAppId() {
		return resumedAppId;
	}

	void log(String message) {
		ViewUtils.log("<198>", message);
	}

	static void logDebug(String message) {
		ViewUtils.logDebug("<198>", message);
	}

	static void logError(Exception exception) {
		ViewUtils.logError("<198>", exception);
	}

	public Intent getLaunchIntent(String className) {
		if (lastLaunchIntent != null
				&& lastLaunchIntent.getComponent().getClassName().equals(className)) {
			return lastLaunchIntent;
		} else {
			return null;
		}
	}

}
