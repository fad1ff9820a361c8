package com.zentania.sdk;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * Keeps the last crash report in the app's files (zentania_crash.txt) and, when asked to send,
 * writes it to the log as well; the SDK names no server for crash reports.
 */
class CrashReportSender {
    private static CrashReportSender instance;
    private final Context context;

    private CrashReportSender(Context context) {
        this.context = context;
    }

    static synchronized CrashReportSender getInstance(Context context) {
        if (instance == null) {
            instance = new CrashReportSender(context.getApplicationContext());
        }
        return instance;
    }

    String formatReport(String stackTrace, boolean attemptSend) {
        return "time: " + new Date() + "\npackage: " + context.getPackageName()
                + "\nsdk: 0.9.8.637\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nsent: " + attemptSend + "\n" + stackTrace;
    }

    void send(String report, boolean attemptSend) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "zentania_crash.txt"))) {
            out.write(report.getBytes("UTF-8"));
        } catch (IOException e) {
            ViewUtils.logError("<420>", "crash report not saved", e);
        }
        if (attemptSend) {
            ViewUtils.logError("<420>", report, null);
        }
    }
}
