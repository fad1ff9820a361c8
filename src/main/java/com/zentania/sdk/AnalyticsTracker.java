/*
 * Builds analytics hits of three kinds (events, screen views and exceptions), stamps each in
 * sendHit with the app label, wall-clock time, cached orientation, app version and SDK version,
 * and queues it on a Tracker. First-time events are remembered as booleans in a PrefStore, so each
 * is sent once per preference file. Screen orientation is measured once at construction and
 * afterwards kept current by callers through the update methods, under a static lock. A
 * TaskScheduler runs a self-repeating DelayedRestartTask that startSessionTimer and
 * cancelSessionTimer control through a token.
 */
package com.zentania.sdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.Display;
import android.view.WindowManager;

class AnalyticsTracker {
    private static final String landscapeLabel = "Landscape";
    /**
     * Guards both creation of the shared instance and every write to cachedOrientation.
     */
    private static final Object orientationLock = new Object();
    private static final String portraitLabel = "Portrait";
    private static AnalyticsTracker instance = null;
    private TaskScheduler timer;
    private String appLabel;
    private String appVersion;
    /**
     * Set at construction and afterwards changed only by the two update methods, since
     * detectOrientation measures only while it is null.
     */
    private String cachedOrientation;
    /**
     * Tag attached to every posted DelayedRestartTask so the whole pending chain can be removed at
     * once; null until startSessionTimer first runs.
     */
    private Object pendingToken;
    private Tracker dispatcher;
    private PrefStore storage;
    private Context context;

    protected AnalyticsTracker(Context context, boolean isZentaniaMode) {
        this.context = context.getApplicationContext();
        this.initialize(isZentaniaMode);
    }

    private void initialize(boolean isZentaniaMode) {
        this.dispatcher = new Tracker(this.context);
        this.timer = new TaskScheduler();
        // Each mode gets its own preference file, so first-time flags never mix between modes.
        // getInstance always uses the Zentania file.
        String storageName = isZentaniaMode ? "ZentaniaAnalytics" : "SearchAnalytics";
        this.storage = new PrefStore(storageName, this.context);
        PackageManager packageManager = this.context.getPackageManager();
        // Produces text such as "My App (com.example.app)".
        this.appLabel = packageManager.getApplicationLabel(this.context.getApplicationInfo()) + " (" + this.context.getPackageName() + ")";
        try {
            this.appVersion = packageManager.getPackageInfo(this.context.getPackageName(), 0).versionName;
            // An empty or missing versionName and a failed package lookup both fall back to "N/A".
            if (this.appVersion == null || this.appVersion.equals("")) {
                this.appVersion = "N/A";
            }
        } catch (PackageManager.NameNotFoundException ignored) {
            this.appVersion = "N/A";
        }
        // cachedOrientation is still null at this point, so this call measures the display rather
        // than returning a cached value.
        this.cachedOrientation = detectOrientation();
    }

    /**
     * The null check and the creation both run under the lock; only the first caller's context is
     * used, and later calls return the same instance whatever context they pass.
     */
    static AnalyticsTracker getInstance(Context context) {
        synchronized (orientationLock) {
            if (instance == null) {
                instance = new AnalyticsTracker(context, true);
            }
        }
        return instance;
    }

    void trackEvent(String featureName, String actionName) {
        sendEvent(featureName, actionName, null);
    }

    void trackEventFlagged(String featureName, String actionName, boolean isFirst) {
        trackEventDetailed(featureName, actionName, null, isFirst);
    }

    /**
     * The main hit always goes out with a null label, and labelName is used only for the
     * first-time hit. For example, ("Side Bar", "Sidebar Open", "Side Tab", true) sends one plain
     * event and, on the first occasion only, a "First Sidebar Open" event labelled "Side Tab".
     */
    void trackEventDetailed(String featureName, String actionName, String labelName, boolean isFirst) {
        this.sendEvent(featureName, actionName, null);
        if (isFirst) {
            this.trackFirstTimeEvent(actionName, labelName);
        }
    }

    void sendEvent(String featureName, String actionName, String labelName) {
        AnalyticsHit hitEvent = new AnalyticsHit();
        hitEvent.type = "event";
        hitEvent.category = featureName;
        hitEvent.action = actionName;
        hitEvent.label = labelName;
        sendHit(hitEvent);
    }

    /**
     * Reads the key with a default of false, sends the hit under category "First", then writes and
     * commits the flag, so each action is reported this way once per preference file.
     */
    private void trackFirstTimeEvent(String actionName, String labelName) {
        String key = "First " + actionName;
        if (!this.storage.getBoolean(key, false)) {
            this.sendEvent("First", key, labelName);
            this.storage.putBoolean(key, true);
            this.storage.commit();
        }
    }

    void trackScreenView(String screenName) {
        AnalyticsHit hitScreen = new AnalyticsHit();
        hitScreen.type = "appview";
        hitScreen.screenName = screenName;
        sendHit(hitScreen);
    }

    void trackException(Throwable exception, boolean isFatal) {
        AnalyticsHit hitException = new AnalyticsHit();
        hitException.type = "exception";
        hitException.exceptionDescription = ViewUtils.describeThrowable(exception);
        hitException.exceptionFatal = isFatal;
        sendHit(hitException);
    }

    /**
     * Posts a DelayedRestartTask at the current uptime plus delay, tagged with pendingToken. The
     * task calls back into this method, so with a delay of 30000 it runs at 30 s, 60 s, 90 s and
     * so on until the token is cancelled.
     */
    void scheduleDelayed(int delay) {
        timer.postAtTime(new DelayedRestartTask(this, delay), pendingToken, SystemClock.uptimeMillis() + (long) delay);
    }

    /**
     * Orientation here comes from the cache, so it reflects the last update rather than a fresh
     * measurement.
     */
    private void sendHit(AnalyticsHit hitData) {
        hitData.appName = appLabel;
        hitData.timestamp = System.currentTimeMillis();
        hitData.orientation = detectOrientation();
        hitData.appVersion = appVersion;
        hitData.sdkVersion = "0.9.8.637";
        dispatcher.enqueue(hitData);
    }

    void startSessionTimer(int delay) {
        // Cancelling before replacing the token stops the previous chain, so only one timer loop
        // runs at a time.
        cancelSessionTimer();
        pendingToken = new Object();
        scheduleDelayed(delay);
    }

    void cancelSessionTimer() {
        // Does nothing before the first start; the token stays set afterwards, so a later
        // scheduleDelayed call reuses it.
        if (pendingToken != null) {
            timer.cancel(pendingToken);
        }
    }

    private String detectOrientation() {
        // Measures only when nothing is cached; otherwise the cached label is returned unchanged.
        if (cachedOrientation == null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int screenWidth;
            int screenHeight;
            if (Build.VERSION.SDK_INT >= 13) {
                Point size = new Point();
                display.getSize(size);
                screenWidth = size.x;
                screenHeight = size.y;
            } else {
                screenWidth = display.getWidth();
                screenHeight = display.getHeight();
            }
            // A square display counts as portrait because of the >= test.
            String baseOrientation = screenHeight >= screenWidth ? portraitLabel : landscapeLabel;
            int rotation = context.getResources().getConfiguration().orientation;
            // A value of 90 or 270 degrees swaps the orientation derived from the display size.
            boolean isRotated = false;
            if (rotation != 0 && (rotation == 90 || (rotation != 180 && rotation == 270))) {
                isRotated = true;
            }
            // When not rotated, the result equals baseOrientation; when rotated, it is the
            // opposite label.
            synchronized (orientationLock) {
                if (isRotated) {
                    if (baseOrientation.equals(portraitLabel)) {
                        cachedOrientation = landscapeLabel;
                    } else {
                        cachedOrientation = portraitLabel;
                    }
                } else if (baseOrientation.equals(portraitLabel)) {
                    cachedOrientation = portraitLabel;
                } else {
                    cachedOrientation = landscapeLabel;
                }
            }
        }
        return cachedOrientation;
    }

    void updateOrientationFromSize(int height, int width) {
        synchronized (orientationLock) {
            // Equal height and width count as portrait. For example, (1080, 1920) sets Landscape
            // and (1920, 1080) sets Portrait. This relies on cachedOrientation having been set at
            // construction.
            if (height < width) {
                if (cachedOrientation.equals(portraitLabel)) {
                    cachedOrientation = landscapeLabel;
                }
            } else {
                if (cachedOrientation.equals(landscapeLabel)) {
                    cachedOrientation = portraitLabel;
                }
            }
        }
    }

    void updateOrientationFromFlag(boolean isPortrait) {
        synchronized (orientationLock) {
            if (isPortrait) {
                if (cachedOrientation.equals(landscapeLabel)) {
                    cachedOrientation = portraitLabel;
                }
            } else {
                if (cachedOrientation.equals(portraitLabel)) {
                    cachedOrientation = landscapeLabel;
                }
            }
        }
    }

    public void dispatchReferrer(String campaignReferrer) {
        dispatcher.setTrackingId(campaignReferrer);
    }

    /**
     * Builds text such as "Middle Left": the ratio picks the height band, and side -1 or 1 picks
     * the edge. The float is widened to double before it is compared with 0.66 and 0.33, so 0.66F
     * counts as Bottom and 0.33F as Middle. Values above 1, below 0 or NaN give "Unknown Height",
     * so (1.5F, 0) gives "Unknown Height Unknown Side".
     */
    static String describeScreenPosition(float screenYRatio, int side) {
        String positionLabel;
        if (screenYRatio == 1.0F) {
            positionLabel = "Bottom Corner ";
        } else if (screenYRatio < 1.0F && screenYRatio >= 0.66) {
            positionLabel = "Bottom ";
        } else if (screenYRatio < 0.66 && screenYRatio >= 0.33) {
            positionLabel = "Middle ";
        } else if (screenYRatio < 0.33 && screenYRatio > 0.0F) {
            positionLabel = "Upper ";
        } else if (screenYRatio == 0.0F) {
            positionLabel = "Upper Corner ";
        } else {
            positionLabel = "Unknown Height ";
        }
        switch (side) {
            case -1:
                return positionLabel + "Left";
            case 1:
                return positionLabel + "Right";
            default:
                return positionLabel + "Unknown Side";
        }
    }
}
