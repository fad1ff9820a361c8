/*
 * Static helpers that read device state and sort exceptions for the SDK's reporting. The
 * connection, GPS and process-count queries first check the given package's permission through the
 * package manager and return a fixed value when it is missing, while the display query reads the
 * default display directly. The exception tests render the whole stack trace, causes included, to
 * a string and search it for fixed text. Two of them apply only when the process name is unknown
 * or contains ":UIService". isExceptionReportingEnabled reads a boolean from the application's
 * manifest meta-data.
 */
package com.zentania.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.List;

class DeviceUtils {
    /**
     * Returns 1 only when the permission is granted and some network whose type name matches
     * mobile, ignoring case, is connected. Otherwise it returns 2, which covers a missing
     * permission, a null service and no matching connection alike. checkPermission returning 0
     * means granted.
     */
    static int getConnectionState(Context context, String packageName, String mobile) {
        int result = 2;
        if(context.getPackageManager().checkPermission("android.permission.ACCESS_NETWORK_STATE", packageName) == 0) {
            ConnectivityManager networkInfo = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if(networkInfo != null) {
                for(NetworkInfo info : networkInfo.getAllNetworkInfo()) {
                    if(info.getTypeName().equalsIgnoreCase(mobile) && info.isConnected()) {
                        result = 1;
                    }
                }
            }
        }

        return result;
    }

    static int getWifiState(Context context, String packageName) {
        return getConnectionState(context, packageName, "WIFI");
    }

    static int getMobileState(Context context, String packageName) {
        return getConnectionState(context, packageName, "MOBILE");
    }

    /**
     * Returns 2 without the fine-location permission; otherwise 1 when the "gps" provider is
     * enabled and 0 when it is not.
     */
    static int getGpsState(Context context, String packageName) {
        if(context.getPackageManager().checkPermission("android.permission.ACCESS_FINE_LOCATION", packageName) == 0) {
            LocationManager manager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
            return manager.isProviderEnabled("gps")?1:0;
        } else {
            return 2;
        }
    }

    /**
     * Returns width, height, orientation, xdpi and ydpi as strings, in that order.
     */
    static String[] getDisplayInfo(Context context) {
        String[] info = new String[]{"Not available", "Not available", "Not available", "Not available", "Not available"};
        DisplayMetrics displayMetrics = new DisplayMetrics();
        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        String orientation;
        int rotation;
        int height;
        int width;
        // API 13 and later take the size from getSize and the rotation from getOrientation; older
        // levels use getWidth, getHeight and getRotation.
        if(Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
            rotation = display.getOrientation();
        } else {
            width = display.getWidth();
            height = display.getHeight();
            rotation = display.getRotation();
        }

        // Both rotation indexes 0 to 3 and degree values are accepted, so 1 and 90 both give "90";
        // any other value gives an empty string.
        switch(rotation) {
            case 0:
                orientation = "normal";
                break;
            case 1:
            case 90:
                orientation = "90";
                break;
            case 2:
            case 180:
                orientation = "180";
                break;
            case 3:
            case 270:
                orientation = "270";
                break;
            default:
                orientation = "";
        }

        info[0] = Integer.toString(width);
        info[1] = Integer.toString(height);
        info[2] = orientation;
        display.getMetrics(displayMetrics);
        info[3] = Float.toString(displayMetrics.xdpi);
        info[4] = Float.toString(displayMetrics.ydpi);
        return info;
    }

    /**
     * Returns the count as a string. It is "0" when the manager returns a null list and
     * "no_permissions" when GET_TASKS is not granted.
     */
    static String getRunningProcessCount(Context context, String packageName) {
        if(context.getPackageManager().checkPermission("android.permission.GET_TASKS", packageName) == 0) {
            ActivityManager manager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
            return processes == null?"0":String.valueOf(processes.size());
        } else {
            return "no_permissions";
        }
    }

    /**
     * Null or empty text gives "", and text of up to 128 characters passes unchanged. Longer text
     * is cut to 125 characters plus "...", so a 200-character string becomes exactly 128.
     */
    static String truncate(String text) {
        if(text != null && text.length() >= 1) {
            return text.length() == 128?text:(text.length() > 128?text.substring(0, 125) + "...":text);
        } else {
            return "";
        }
    }

    /**
     * Matches when the package name appears anywhere in the printed trace, including frames of
     * causes, not only the top frame.
     */
    static boolean isSdkException(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String exceptionString = sw.toString();
        pw.close();
        return exceptionString.contains("com.zentania.sdk");
    }

    /**
     * Applies only in a process whose name contains ":UIService" or is unknown (null). In any
     * other process it answers false without rendering the trace.
     */
    static boolean isWindowTypeChangeError(Throwable throwable) {
        String processName = ViewUtils.getProcessName();
        if(processName != null && !processName.contains(":UIService")) {
            return false;
        } else {
            String exceptionString = stackTraceOf(throwable);
            return exceptionString.contains("Window type can not be changed after the window is added");
        }
    }

    static boolean isEglSurfaceError(Throwable throwable) {
        String processName = ViewUtils.getProcessName();
        if(processName != null && !processName.contains(":UIService")) {
            return false;
        } else {
            String exceptionString = stackTraceOf(throwable);
            return exceptionString.contains("createWindowSurface failed EGL_BAD_ALLOC");
        }
    }

    /**
     * Matches the simple class name as plain text, so any trace line that mentions it, a cause for
     * example, counts.
     */
    static boolean isZentaniaException(Throwable throwable) {
        String exceptionString = stackTraceOf(throwable);
        return exceptionString.contains(ZentaniaException.class.getSimpleName());
    }

    static String stackTraceOf(Throwable throwable) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        throwable.printStackTrace(pw);
        String exceptionString = sw.toString();
        pw.close();
        return exceptionString;
    }

    /**
     * Any failure, including a missing package manager or missing meta-data, leaves the result
     * false. Reporting is on only when the manifest sets the key to true.
     */
    static boolean isExceptionReportingEnabled(Context context) {
        boolean enabled = false;

        try {
            ApplicationInfo info = context.getPackageManager() != null?context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA):null;
            if(info != null && info.metaData != null) {
                enabled = info.metaData.getBoolean("com.zentania.sdk.reportZentaniaExceptions", false);
            }
        } catch (Exception ignored) {
        }

        return enabled;
    }

}
