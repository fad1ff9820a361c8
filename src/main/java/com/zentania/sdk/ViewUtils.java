package com.zentania.sdk;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Browser;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

/** The SDK's static helpers: logging, windows and views, device and package state, UI agent settings, data. */
final class ViewUtils {
    private static final String TAG = "ZentaniaSDK";
    private static final String UI_PREFS = "zentania_ui";

    private ViewUtils() {
    }

    // ---- logging: tag is the caller's code, message its text

    static void log(String tag, String message) {
        Log.v(TAG, tag + " " + message);
    }

    static void logDebug(String tag, String message) {
        Log.d(TAG, tag + " " + message);
    }

    static void logInfo(String tag, String message) {
        Log.i(TAG, tag + " " + message);
    }

    static void logMessage(String tag, String message) {
        Log.i(TAG, tag + " " + message);
    }

    static void logWarning(String tag, String message) {
        Log.w(TAG, tag + " " + message);
    }

    static void logError(String message) {
        Log.e(TAG, message);
    }

    static void logError(String tag, Throwable error) {
        Log.e(TAG, tag, error);
    }

    static void logError(String tag, String message, Throwable error) {
        Log.e(TAG, tag + " " + message, error);
    }

    /** The exception's class, message and first frame, cut to 128 characters for an analytics hit. */
    static String describeThrowable(Throwable error) {
        StackTraceElement[] trace = error.getStackTrace();
        String where = trace.length > 0 ? " at " + trace[0] : "";
        return DeviceUtils.truncate(error.getClass().getSimpleName() + ": " + error.getMessage() + where);
    }

    // ---- windows and views

    /** The type for overlay windows: application overlay from API 26, else phone when allowed to draw over apps, else toast. */
    static int getWindowType(Context context) {
        if (Build.VERSION.SDK_INT >= 26) {
            return WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }
        return canDrawOverlays(context) ? WindowManager.LayoutParams.TYPE_PHONE : WindowManager.LayoutParams.TYPE_TOAST;
    }

    /** The overlay type without the permission check. */
    static int getBaseWindowType() {
        return Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
    }

    private static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
    }

    static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    static float dpToPx(float dp, Context context) {
        return dp * getDensity(context);
    }

    /** Gives the view the window background of the context's theme. */
    static void applyStyle(Context context, View view) {
        if (view == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        Drawable background = a.getDrawable(0);
        a.recycle();
        if (background != null) {
            view.setBackground(background);
        }
    }

    /** A transparent view filling its parent, to catch touches meant for what lies under it. */
    static View createBlockerView(Context context) {
        View blocker = new View(context);
        blocker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        blocker.setBackgroundColor(Color.TRANSPARENT);
        blocker.setClickable(true);
        return blocker;
    }

    /** Moves every child of from into to, in order, with its layout params. */
    static void moveChildren(ViewGroup from, ViewGroup to) {
        while (from.getChildCount() > 0) {
            View child = from.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            from.removeViewAt(0);
            if (params != null) {
                to.addView(child, params);
            } else {
                to.addView(child);
            }
        }
    }

    /** Puts replacement where view is in its parent, with view's layout params. */
    static void swapView(View view, View replacement) {
        ViewGroup parent = (ViewGroup) view.getParent();
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeViewAt(index);
        // the replacement is found by the replaced view's id (MenuView's row icon and close button)
        replacement.setId(view.getId());
        parent.addView(replacement, index, params);
    }

    static int sizeOf(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return view.getWidth() > 0 ? view.getWidth() : params != null ? Math.max(params.width, 0) : 0;
    }

    static int getViewWidth(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.width > 0 ? params.width - view.getPaddingLeft() - view.getPaddingRight() : view.getWidth();
    }

    static int getViewHeight(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        return params != null && params.height > 0 ? params.height - view.getPaddingTop() - view.getPaddingBottom() : view.getHeight();
    }

    static void markPressed(View view) {
        view.setPressed(true);
        view.refreshDrawableState();
    }

    static void requestRelayout(View view) {
        view.requestLayout();
        view.invalidate();
    }

    /** Redraws a view that lives in its own window, where invalidate alone may not reach the screen. */
    static void refreshView(View view) {
        if (view.getParent() != null) {
            view.getParent().requestLayout();
        }
        view.invalidate();
    }

    static int withAlpha(int color, int alpha) {
        return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
    }

    static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (width <= 0 || height <= 0 || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Decodes a Base64-encoded image and scales it to width x height. */
    static Bitmap decodeBitmap(String base64, int width, int height) {
        byte[] data = Base64.decode(base64, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        return bitmap == null ? null : scaleBitmap(bitmap, width, height);
    }

    static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Whether the text starts, after neutral characters, in a right-to-left script. */
    static boolean isRtl(String text) {
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
        }
        return false;
    }

    static DateFormat dateFormat(Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    static void showKeyboard(Context context, View view) {
        view.requestFocus();
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    static Method findMethod(Class<?> cls, String name) throws NoSuchMethodException {
        return cls.getMethod(name);
    }

    /** Old WebViews draw blank in hardware-accelerated overlay windows: render in software. */
    static void applyLegacyWebViewFix(WebView webView) {
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    // ---- device and packages

    static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Maker, model, Android version and display (width, height, orientation). */
    static String getDeviceInfo(Context context) {
        String[] display = DeviceUtils.getDisplayInfo(context);
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + "), "
                + display[0] + "x" + display[1] + " " + display[2];
    }

    static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buffer = new byte[256];
            int length = in.read(buffer);
            int end = 0;
            while (end < length && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    static ComponentName getTopActivity(Context context) {
        List<ActivityManager.RunningTaskInfo> tasks = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
        return tasks == null || tasks.isEmpty() ? null : tasks.get(0).topActivity;
    }

    /**
     * The activity class names of the installed apps that host mini apps (they declare
     * ZentaniaProxyActivity): such an activity in front is a mini app, not a context.
     */
    static List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<String>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES)) {
            if (info.activities == null) {
                continue;
            }
            boolean host = false;
            for (ActivityInfo activity : info.activities) {
                host |= ZentaniaProxyActivity.class.getName().equals(activity.name);
            }
            if (host) {
                for (ActivityInfo activity : info.activities) {
                    names.add(activity.name);
                }
            }
        }
        return names;
    }

    /** The installed version code of a package, or -1 when it is not installed. */
    @SuppressWarnings("deprecation")
    static int getInstalledVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    @SuppressWarnings("deprecation")
    static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    // ---- browser and filter state: the page the user is on, or null

    /** The most recently visited page in the browser's history. */
    static String getBrowserUrl(Context context) {
        return queryFirst(context, Browser.BOOKMARKS_URI, "url", "date DESC");
    }

    /** The page another Zentania app last reported through the settings provider. */
    static String readProviderState(Context context) {
        return queryFirst(context, ZentaniaSettings.CONTENT_URI, null, null);
    }

    static String readState(Context context) {
        String state = readProviderState(context);
        return state != null ? state : getBrowserUrl(context);
    }

    private static String queryFirst(Context context, android.net.Uri uri, String column, String order) {
        try (Cursor cursor = context.getContentResolver().query(uri, column == null ? null : new String[]{column}, null, null, order)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    // ---- UI agent settings

    private static SharedPreferences uiPrefs(Context context) {
        return context.getSharedPreferences(UI_PREFS, Context.MODE_PRIVATE);
    }

    /** Where ZentaniaUIService runs: the package last chosen, else the default. */
    static String getUiPackage(Context context) {
        return uiPrefs(context).getString("uiPackage", getDefaultUiPackage(context));
    }

    /** The host app's own package, whose :UIService process runs the UI agent. */
    static String getDefaultUiPackage(Context context) {
        return context.getPackageName();
    }

    static String getUiServiceAction(Context context) {
        return "com.zentania.sdk.UI_SERVICE";
    }

    /** Chooses the UI agent's package; with persist it is kept across restarts. */
    static void setUiPackage(Context context, String packageName, boolean persist) {
        SharedPreferences.Editor editor = uiPrefs(context).edit().putString("uiPackage", packageName);
        if (persist) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /** Records whether another package's newer UI agent is in use. */
    static void setUiUpdateFlag(Context context, boolean updated) {
        uiPrefs(context).edit().putBoolean("uiUpdated", updated).apply();
    }

    static void reportStatus(Context context, String status) {
        logInfo(context.getPackageName(), status);
    }

    static boolean isBackgroundRunEnabled(Context context) {
        return uiPrefs(context).getBoolean("backgroundRun", true);
    }

    static void setBackgroundRunEnabled(Context context, boolean enabled) {
        uiPrefs(context).edit().putBoolean("backgroundRun", enabled).apply();
    }

    /** Brings the mini apps back once running in the background is allowed again. */
    static void applyBackgroundRun(Context context) {
        MiniAppManager.getInstance(context.getApplicationContext()).requestRefresh();
    }

    /** A mini app may be opened when background runs are on and the app may draw over others. */
    static boolean isLaunchAllowed(Context context) {
        return isBackgroundRunEnabled(context) && canDrawOverlays(context);
    }

    // ---- UI agent windows

    /** The border colour a view carries as its background (0 when it has none). */
    static int getMarginWidth(View view) {
        Drawable background = view.getBackground();
        return background instanceof android.graphics.drawable.ColorDrawable ? ((android.graphics.drawable.ColorDrawable) background).getColor() : 0;
    }

    static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /** Whether windows must drop input-method focus while the screen is off (API 21+ lock screen). */
    static boolean needsAltFocusableFlag() {
        return Build.VERSION.SDK_INT >= 21;
    }

    static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /** Hides the soft keyboard unless view's window now has focus. */
    static void updateWindowFocus(Context context, View view) {
        if (view != null && !view.hasWindowFocus()) {
            hideKeyboard(context, view);
        }
    }

    static void invalidateView(View view) {
        view.postInvalidate();
    }

    /** Posts task whenever a layout pass leaves view with a new size. */
    static void addLayoutObserver(Context context, final View view, final TaskScheduler scheduler, final Runnable task) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new android.view.ViewTreeObserver.OnGlobalLayoutListener() {
            private int width = -1, height = -1;

            public void onGlobalLayout() {
                if (view.getWidth() != width || view.getHeight() != height) {
                    width = view.getWidth();
                    height = view.getHeight();
                    scheduler.postUnique(task, task);
                }
            }
        });
    }

    /** Draws view into a new width x height bitmap; null when a size is 0. */
    static Bitmap captureBitmap(View view, int width, int height) {
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(bitmap));
        return bitmap;
    }

    /** Whether the mini app has a page to go back to; the host sends no back-stack state, so none. */
    static boolean canGoBack(long appId) {
        return false;
    }

    // ---- data

    /**
     * A mini app for the UI agent and the context service: p1 id, p5 type, p6 icon, p7 bubble
     * colour, p8 icon opacity, p9 bubble size, p10 title, p11 text, p12 notification text, p13
     * badge, p14 when, p15 user dismissible, p18 sticky, p21 lock-screen flags, p32 snooze,
     * p16 filter type, p17 filter entries.
     */
    static Bundle toBundle(MiniAppHolder holder) {
        ZentaniaMiniApp app = holder.miniApp;
        Bundle b = new Bundle();
        b.putLong("com.zentania.sdk.p1", app.appId);
        b.putInt("com.zentania.sdk.p5", app.type);
        b.putByteArray("com.zentania.sdk.p6", app.icon);
        b.putInt("com.zentania.sdk.p7", app.bubbleBackgroundColor);
        b.putInt("com.zentania.sdk.p8", app.iconOpacity);
        b.putInt("com.zentania.sdk.p9", app.bubbleSize);
        b.putCharSequence("com.zentania.sdk.p10", app.contentTitle);
        b.putCharSequence("com.zentania.sdk.p11", app.contentText);
        b.putCharSequence("com.zentania.sdk.p12", app.notificationText);
        b.putInt("com.zentania.sdk.p13", app.notificationBadgeNumber);
        b.putLong("com.zentania.sdk.p14", app.when != null ? app.when.getTime() : 0L);
        b.putBoolean("com.zentania.sdk.p15", app.userDismissible);
        b.putBoolean("com.zentania.sdk.p18", app.sticky);
        b.putInt("com.zentania.sdk.p21", app.lockScreenAvailability);
        b.putLong("com.zentania.sdk.p32", app.notificationSnoozeDuration);
        if (app.filter != null) {
            b.putInt("com.zentania.sdk.p16", app.filter.listType);
            b.putStringArrayList("com.zentania.sdk.p17", app.filter.filters);
        }
        return b;
    }

    /** The UI agent's copy of a mini app sent by toBundle. */
    static MiniAppHolder fromBundle(Bundle b) {
        MiniAppHolder holder = new MiniAppHolder();
        ZentaniaMiniApp app = holder.miniApp;
        holder.appId = app.appId = b.getLong("com.zentania.sdk.p1");
        app.type = b.getInt("com.zentania.sdk.p5");
        app.icon = b.getByteArray("com.zentania.sdk.p6");
        app.bubbleBackgroundColor = b.getInt("com.zentania.sdk.p7");
        app.iconOpacity = b.getInt("com.zentania.sdk.p8");
        app.bubbleSize = b.getInt("com.zentania.sdk.p9");
        app.contentTitle = b.getCharSequence("com.zentania.sdk.p10");
        app.contentText = b.getCharSequence("com.zentania.sdk.p11");
        app.notificationText = b.getCharSequence("com.zentania.sdk.p12");
        app.notificationBadgeNumber = b.getInt("com.zentania.sdk.p13");
        long when = b.getLong("com.zentania.sdk.p14");
        app.when = when != 0L ? new java.util.Date(when) : null;
        app.userDismissible = b.getBoolean("com.zentania.sdk.p15", true);
        app.sticky = b.getBoolean("com.zentania.sdk.p18");
        app.lockScreenAvailability = b.getInt("com.zentania.sdk.p21");
        app.notificationSnoozeDuration = b.getLong("com.zentania.sdk.p32");
        return holder;
    }

    // ---- network

    /** POSTs params form-encoded to url with the given headers; true on a 2xx answer. */
    static boolean postForm(List<NameValuePair> headers, List<NameValuePair> params, String url) {
        HttpURLConnection connection = null;
        try {
            StringBuilder body = new StringBuilder();
            for (NameValuePair pair : params) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(TextUtils.isEmpty(pair.getValue()) ? "" : pair.getValue(), "UTF-8"));
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            for (NameValuePair header : headers) {
                if (header.getValue() != null) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            return code >= 200 && code < 300;
        } catch (Exception e) {
            logWarning("postForm", String.valueOf(e));
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
