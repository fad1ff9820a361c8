/*
 * Acts as an uncaught-exception handler that routes each throwable down one of three paths and
 * then hands it to the handler it replaced. Filtered throwables are only logged. The
 * window-type-change and EGL surface cases save a report without sending it and end the process
 * with System.exit(0). Every other throwable runs the optional pre-crash action, then saves and
 * tries to send a report.
 */
package com.zentania.sdk;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

class CrashHandler implements Thread.UncaughtExceptionHandler {
	static final boolean DEBUG = false;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private CrashReportSender crashReportSender;
	private AnalyticsTracker crashStore;
	private Runnable preCrashAction;
	private boolean filterEnabled;
	private boolean isAppDebuggable = false;

	public CrashHandler(Context context, Thread.UncaughtExceptionHandler defaultHandler, boolean filterEnabled, Runnable preCrashAction) {
		this.defaultHandler = defaultHandler;
		this.filterEnabled = filterEnabled;
		crashReportSender = CrashReportSender.getInstance(context.getApplicationContext());
		crashStore = AnalyticsTracker.getInstance(context.getApplicationContext());
		this.preCrashAction = preCrashAction;
		isAppDebuggable = DeviceUtils.isExceptionReportingEnabled(context);
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		// Either test skips all reporting. With filtering on, it skips throwables that
		// DeviceUtils.isSdkException rejects; when isAppDebuggable is false, it skips throwables
		// that DeviceUtils.isZentaniaException accepts.
		if ((filterEnabled && !DeviceUtils.isSdkException(e)) || (!isAppDebuggable && DeviceUtils.isZentaniaException(e))) {
			logInfo("<414>");
		} else if (DeviceUtils.isWindowTypeChangeError(e)) {
			logInfo("<415>");
			saveCrashReport(e, false);
			System.exit(0);
		} else if (DeviceUtils.isEglSurfaceError(e)) {
			logInfo("<416>");
			saveCrashReport(e, false);
			System.exit(0);
		} else {
			// If the pre-crash action throws, the failure is logged and the exception tracked, but
			// the report below is still saved and sent.
			try {
				if (preCrashAction != null) {
					preCrashAction.run();
				}
			} catch (Exception ex) {
				logWarning("<417>" + DeviceUtils.stackTraceOf(ex));
				try {
					crashStore.trackException(e, true);
				} catch (Exception ex2) {
					logError("<418>", ex2);
				}
			}
			saveCrashReport(e, true);
		}

		// Reached from every branch except the two exit paths, so the replaced handler still sees
		// the crash.
		defaultHandler.uncaughtException(t, e);
	}

	/**
	 * Writes the full stack trace to a string and formats it; if formatting throws, the empty
	 * report is still passed to send. The 2500 ms sleep then holds the crashing thread before the
	 * caller exits or delegates, and an interrupt just ends the wait early.
	 */
	private void saveCrashReport(Throwable e, boolean attemptSend) {
		StringWriter result = new StringWriter();
		PrintWriter printWriter = new PrintWriter(result);
		e.printStackTrace(printWriter);
		String report = "";
		try {
			report = crashReportSender.formatReport(result.toString(), attemptSend);
		} catch (Exception ex) {
			logError("<419>", ex);
		}
		crashReportSender.send(report, attemptSend);
		try {
			crashStore.trackException(e, true);
		} catch (Exception ex2) {
			logError("<418>", ex2);
		}
		try {
			Thread.sleep(2500);
		} catch (InterruptedException e1) {
		}
	}

	static void logInfo(String message) {
		ViewUtils.logInfo("<420>", message);
	}

	static void logWarning(String message) {
		ViewUtils.logWarning("<420>", message);
	}

	static void logError(String message, Throwable throwable) {
		ViewUtils.logError("<420>", message, throwable);
	}
}
