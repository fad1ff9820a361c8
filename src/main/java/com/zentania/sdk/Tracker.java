package com.zentania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * A Tracker adds hits to a hit queue and sends them to Google Analytics from a background executor.
 * While no network is available, it waits for a connectivity broadcast before sending.
 */
class Tracker {
	/**
	 * Compile-time constant, so code guarded by it is dropped from builds while it is false.
	 */
	static final boolean debugLogging = false;
	private static final String LOG_TAG = "ZentaniaAnalytics";

	/**
	 * The maximum number of queued hits; the oldest hit is dropped when it is reached.
	 */
	private static final long MAX_QUEUE_SIZE = 200L;

	/**
	 * The most number of hits that will be included in a batch.
	 */
	private static final long BATCH_SIZE = 10L;

	/**
	 * Delay before a scheduled dispatch of the queued hits.
	 */
	private static final long DISPATCH_DELAY_MS = 5 * 1000L;

	/**
	 * Cached results
	 */
	private static String clientId;
	/**
	 * Static caches are shared by every Tracker in the process. Client id and resolution are
	 * computed once; language and cd3 to cd5 are overwritten by each new Tracker.
	 */
	private static String screenResolution;
	private static String userLanguage;
	private static String customDim3;
	private static String customDim4;
	private static String customDim5;

	/**
	 * Static, so one lock guards receiver registration across all Tracker instances.
	 */
	private static final Object lock = new Object();

	/**
	 * Sent with every hit until setTrackingId replaces it.
	 */
	private String trackingId = "UA-00000000-0";
	private Context context;
	private ConnectivityManager connectivityManager;
	/**
	 * Task that sends the queued hits
	 */
	Runnable dispatchTask;
	/**
	 * Queue used to store outgoing hits
	 */
	Queue<AnalyticsHit> hitQueue;
	/**
	 * The pending scheduled dispatch
	 */
	private ScheduledFuture<?> dispatchFuture;
	/**
	 * Used to run dispatches in the background
	 */
	private ScheduledExecutorService executor;
	/**
	 * An instance of a BroadcastReceiver used for waiting for connectivity
	 */
	private BroadcastReceiver connectivityReceiver;
	/**
	 * Whether the connectivity receiver is registered
	 */
	private boolean receiverRegistered = false;
	/**
	 * Whether a dispatch is scheduled
	 */
	boolean dispatchScheduled = false;
	/**
	 * Storage for key/value pairs
	 */
	private PrefStore prefs;

	/**
	 * Creates a new Tracker.
	 *
	 * @param appContext
	 * 		Used to access device info like screen resolution, network access and system services. Its application context is kept.
	 */
	Tracker(Context appContext) {
		// The receiver is registered on this context and must be unregistered on the same one, so
		// the application context is kept rather than the caller's.
		context = appContext.getApplicationContext();

		initialize();
	}

	@Override
	protected void finalize() throws Throwable {
		if (connectivityReceiver != null) {
			unregisterReceiver();
		}
		super.finalize();
	}

	/**
	 * initialize Tracker. Should only be called by the Tracker constructor.
	 */
	private void initialize() {
		// Must run before loadClientId, which reads and writes the stored id through prefs.
		prefs = new PrefStore("ZentaniaAnalytics", context);
		Locale locale = context.getResources().getConfiguration().locale;
		if (locale != null) {
			userLanguage = locale.toString();
		}

		loadClientId();
		loadScreenSize();
		customDim3 = String.valueOf(ViewUtils.getDeviceInfo(context));
		customDim4 = String.valueOf(SignatureCheck.isValid(context));
		customDim5 = SignatureCheck.readManifestKey(context);

		hitQueue = new ConcurrentLinkedQueue<AnalyticsHit>();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		dispatchTask = new DispatchTask(this);
		// A single thread runs every dispatch, so dispatchQueue never overlaps with itself.
		executor = Executors.newScheduledThreadPool(1);
		connectivityReceiver = new ConnectivityReceiver(this);
	}

	/**
	 * Dispatch the stored hits after a delay, unless a dispatch is already scheduled
	 */
	final void scheduleDispatch() {
		// Hits enqueued during the 5000 ms delay join the already scheduled dispatch. DispatchTask
		// clears the flag when it finishes.
		if (!dispatchScheduled) {
			dispatchScheduled = true;
			dispatchFuture = executor.schedule(dispatchTask, DISPATCH_DELAY_MS, TimeUnit.MILLISECONDS);
		}
	}

	private void dispatchNow() {
		// cancel(false) fails if the scheduled run has already started. The flag then stays set
		// until that run clears it.
		if (dispatchScheduled && dispatchFuture != null && dispatchFuture.cancel(false)) {
			dispatchScheduled = false;
		}

		// Queued behind any running dispatch on the single worker thread.
		executor.execute(dispatchTask);
	}

	/**
	 * Adds a hit to the hit queue. If the queue is full, the oldest hit is dropped first.
	 * Exceptions are dispatched at once, other hits after a delay; without network, the tracker waits for connectivity.
	 *
	 * @param hit
	 * 		the hit to send
	 */
	void enqueue(AnalyticsHit hit) {
		// Keeps at most 200 hits. At 200, the oldest is removed before the new one is added.
		if (hitQueue.size() >= MAX_QUEUE_SIZE) {
			hitQueue.poll();
		}
		hitQueue.add(hit);

		if (isNetworkAvailable()) {
			// Exceptions skip the 5 s delay and are sent right away.
			if (hit.type.equals(HitType.EXCEPTION)) {
				dispatchNow();
			} else {
				scheduleDispatch();
			}
		} else {
			// Offline hits stay queued. ConnectivityReceiver schedules the dispatch once a
			// connection appears.
			registerReceiver();
		}
	}

	/**
	 * Dispatch all the queued hits in batches, stopping at the first one that fails. Should only be called by the dispatcher.
	 */
	final void dispatchQueue() {
		if (isNetworkAvailable()) {
			boolean hitOk = true;
			// keeps the last result, so a hit of unknown type counts as the previous hit did
			boolean sent = false;
			while (!hitQueue.isEmpty() && hitOk) {
				long counter = 1L;
				while (counter <= BATCH_SIZE && hitOk) {
					// Peek, and poll only after a successful send. A failed hit stays at the head
					// and is retried first next time.
					AnalyticsHit hit = hitQueue.peek();

					// Null if the queue emptied meanwhile. The slot still counts toward the batch
					// of 10.
					if (hit != null) {
						if (hit.type.equals(HitType.EVENT)) {
							sent = sendEvent(hit);
						} else if (hit.type.equals(HitType.APPVIEW)) {
							sent = sendAppView(hit);
						} else if (hit.type.equals(HitType.EXCEPTION)) {
							sent = sendException(hit);
						}

						if (sent) {
							hitQueue.poll();
						} else {
							hitOk = false;
						}
					}

					counter++;
				}

				if (counter > BATCH_SIZE && hitOk && !hitQueue.isEmpty()) {
					try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
					}
				}
			}
		} else {
			registerReceiver();
		}

		// Hits left behind by a failed send while offline wait for the next connectivity
		// broadcast.
		if (!hitQueue.isEmpty() && !isNetworkAvailable()) {
			registerReceiver();
		}
	}

	private boolean sendEvent(AnalyticsHit hit) {
		ArrayList<NameValuePair> params = buildParams(hit);

		params.add(new BasicNameValuePair(Params.HIT_TYPE, HitType.EVENT));
		params.add(new BasicNameValuePair(Params.EVENT_CATEGORY, hit.category));
		params.add(new BasicNameValuePair(Params.EVENT_ACTION, hit.action));

		// Every event is sent with value 1.
		params.add(new BasicNameValuePair(Params.EVENT_VALUE, "1"));
		// A null or empty label leaves the parameter out.
		if (hit.label != null && hit.label.length() > 0) {
			params.add(new BasicNameValuePair(Params.EVENT_LABEL, hit.label));
		}

		return postHit(params);
	}

	private boolean sendAppView(AnalyticsHit hit) {
		ArrayList<NameValuePair> params = buildParams(hit);

		params.add(new BasicNameValuePair(Params.HIT_TYPE, HitType.APPVIEW));
		// The screen name goes under the plain "cd" key.
		params.add(new BasicNameValuePair(Params.CUSTOM_DIM, hit.screenName));

		return postHit(params);
	}

	private boolean sendException(AnalyticsHit hit) {
		ArrayList<NameValuePair> params = buildParams(hit);

		params.add(new BasicNameValuePair(Params.HIT_TYPE, HitType.EXCEPTION));
		params.add(new BasicNameValuePair(Params.EXCEPTION_DESCRIPTION, hit.exceptionDescription));
		params.add(new BasicNameValuePair(Params.EXCEPTION_FATAL, String.valueOf(hit.exceptionFatal)));

		return postHit(params);
	}

	private ArrayList<NameValuePair> buildParams(AnalyticsHit hit) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair(Params.PROTOCOL_VERSION, "1"));
		params.add(new BasicNameValuePair(Params.TRACKING_ID, trackingId));
		params.add(new BasicNameValuePair(Params.CLIENT_ID, clientId));
		params.add(new BasicNameValuePair(Params.SCREEN_RESOLUTION, screenResolution));
		params.add(new BasicNameValuePair(Params.USER_LANGUAGE, userLanguage));
		// Age of the hit in ms. For example, a hit stamped 3000 ms before sending gets qt=3000.
		params.add(new BasicNameValuePair(Params.QUEUE_TIME, String.valueOf(System.currentTimeMillis() - hit.timestamp)));

		params.add(new BasicNameValuePair(Params.APP_NAME, hit.appName));
		params.add(new BasicNameValuePair(Params.APP_VERSION, hit.appVersion));
		params.add(new BasicNameValuePair(Params.CUSTOM_DIM_1, hit.orientation));
		params.add(new BasicNameValuePair(Params.CUSTOM_DIM_2, hit.sdkVersion));
		params.add(new BasicNameValuePair(Params.CUSTOM_DIM_3, customDim3));
		params.add(new BasicNameValuePair(Params.CUSTOM_DIM_4, customDim4));
		params.add(new BasicNameValuePair(Params.CUSTOM_DIM_5, customDim5));

		return params;
	}

	/**
	 * Builds and sends the Measurement Protocol hit.
	 *
	 * @param params
	 * 		A list populated with Measurement Protocol parameters.
	 * @return whether the hit was sent
	 */
	private boolean postHit(ArrayList<NameValuePair> params) {
		ArrayList<NameValuePair> postHeaders = new ArrayList<NameValuePair>();
		// Appended last, so it also ends up in the caller's list.
		params.add(new BasicNameValuePair(Params.CACHE_BUSTER, cacheBuster()));
		postHeaders.add(new BasicNameValuePair("User-Agent", System.getProperty("http.agent")));
		boolean postResult = ViewUtils.postForm(postHeaders, params, Params.COLLECT_URL);
		logMessage("<8>" + postResult);
		return postResult;
	}

	/**
	 * Loads an existing or generates a new, GA ClientId and stores it in PrefStore
	 */
	private void loadClientId() {
		if (clientId == null) {
			// Persisted under "cid", so the id stays the same across launches until app data is
			// cleared.
			clientId = prefs.getString("cid", null);

			if (clientId == null) {
				String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// An empty, null or listed ANDROID_ID is not used as the source.
				boolean useRandomId = (id == null || id.length() == 0 || "9774d56d682e549c".equals(id));

				if (useRandomId) {
					// Fallback order is serial, then a random UUID. Below API 9 the serial step is
					// skipped and a random UUID replaces only a null or empty id.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
						id = Build.SERIAL;
					}

					if (id == null || id.length() == 0) {
						id = UUID.randomUUID().toString();
					}
				}

				try {
					byte[] idBytes = id.getBytes("utf8");
					// Name-based UUID derived from the raw id. The same source always yields the
					// same client id, and the raw id itself is not sent.
					clientId = UUID.nameUUIDFromBytes(idBytes).toString();
				} catch (UnsupportedEncodingException e) {
					// Fallback when UTF-8 is unavailable, giving a signed decimal string instead
					// of a UUID.
					clientId = String.valueOf(id.hashCode());
				}

				prefs.putString("cid", clientId);
				prefs.commit();
			}
		}
	}

	/**
	 * Saves screen resolution in "WxH" format
	 */
	private void loadScreenSize() {
		if (screenResolution == null) {
			WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			// Display.getSize needs API 13. Older devices use the width and height getters.
			// Example result: "720x1280".
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
				Point size = new Point();
				display.getSize(size);
				screenResolution = size.x + "x" + size.y;
			} else {
				screenResolution = display.getWidth() + "x" + display.getHeight();
			}
		}
	}

	/**
	 * @return Value used to push past browser (hit) and proxy (ip address) caches.
	 */
	private String cacheBuster() {
		// Random int as a decimal string, and it may be negative.
		return String.valueOf(UUID.randomUUID().hashCode());
	}

	/**
	 * Checks if internet connectivity is available
	 */
	final boolean isNetworkAvailable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// A connecting network counts as available. A send that then fails leaves the hit queued.
		return info != null && info.isConnectedOrConnecting();
	}

	/**
	 * Register receiver if it's not registered earlier
	 */
	private void registerReceiver() {
		synchronized (lock) {
			// Registering only once avoids duplicate broadcasts for the same receiver.
			if (!receiverRegistered) {
				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
				context.registerReceiver(connectivityReceiver, intentFilter);
				receiverRegistered = true;
			}
		}
	}

	/**
	 * Unregister current receiver from context
	 */
	final void unregisterReceiver() {
		synchronized (lock) {
			if (connectivityReceiver != null) {
				try {
					// Throws if the receiver was never registered. The flag is reset either way.
					context.unregisterReceiver(connectivityReceiver);
				} catch (IllegalArgumentException e) {
					// the receiver is not registered. This is ok.
				}
			}
			receiverRegistered = false;
		}
	}

	void setTrackingId(String value) {
		trackingId = value;
	}

	void logMessage(String msg) {
		ViewUtils.logDebug("<9>", msg);
	}

	static void logWarning(String msg) {
		ViewUtils.logWarning("<9>", msg);
	}

	static void logException(String msg, Throwable ex) {
		ViewUtils.logError("<9>", msg, ex);
	}
}
