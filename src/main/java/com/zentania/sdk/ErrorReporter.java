package com.zentania.sdk;

import android.content.Context;

/**
 * Reports SDK errors as analytics exception hits, and installs CrashHandler over the process's
 * uncaught-exception handler.
 */
final class ErrorReporter {
    private ErrorReporter() {
    }

    /** Installs CrashHandler once; with filterSdkOnly only the SDK's own crashes are saved and reported. */
    static synchronized void install(Context context, boolean filterSdkOnly) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (!(current instanceof CrashHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, current, filterSdkOnly, null));
        }
    }

    static void report(Context context, Throwable error) {
        ViewUtils.logError("ErrorReporter", "non-fatal", error);
        AnalyticsTracker.getInstance(context).trackException(error, false);
    }

    /** A host app used the SDK wrongly: logged and reported, but the app goes on. */
    static void reportUsageError(Context context, ZentaniaException error) {
        report(context, error);
    }

    static void reportFatal(Context context, Throwable error) {
        ViewUtils.logError("ErrorReporter", "fatal", error);
        AnalyticsTracker.getInstance(context).trackException(error, true);
    }
}
