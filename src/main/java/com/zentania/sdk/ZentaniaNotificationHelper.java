package com.zentania.sdk;

import android.content.Context;

import java.util.Date;

/**
 * Helper class that allows working notification data using the 'builder' pattern.
 */

public class ZentaniaNotificationHelper {

	private Context context;
	private ZentaniaMiniApp app;

	ZentaniaNotificationHelper(ZentaniaMiniApp m, Context ctx) {
		app = m;
		context = ctx;
	}
	
	/**
	 * Sets the millis of the specified date in the helped mini app.
	 * 
	 * @param newDate The date we want to replace the current on the bubble.
	 * @return The helper instance with calculated data.
	 */
	public ZentaniaNotificationHelper setWhen(Date newDate) {
		app.when = new Date(newDate.getTime()); 
		return this;
	}
	
	/**
	 * Sets the specified string in the stored mini app.
	 * 
	 * @param cs The string we want to be displayed on the bubble.
	 * @return The builder instance with calculated data.
	 */
	public ZentaniaNotificationHelper setNotificationText(CharSequence cs) {
		app.notificationText = cs.toString();
		return this;
	}

	/**
	 * Sets the specified string in the stored mini app.
	 * 
	 * @param cs The string we want to be displayed on the bubble.
	 * @return The builder instance with calculated data.
	 */
	public ZentaniaNotificationHelper setContentText(CharSequence cs) {
		app.contentText = cs.toString();
		return this;
	}

	/**
	 * Increments the notification badge number in the stored mini app.
	 * 
	 * @return The builder instance with calculated data.
	 */
	public ZentaniaNotificationHelper incrementBadge() {
		app.notificationBadgeNumber++;
		return this;
	}

	/** 
	 * Applies the changes to the mini app.
	 * 
	 * @return Returns whether operation was successful or not.
	 */
	public boolean buildAndNotify() {
		// Try to update the mini app.
		return MiniAppManager.getInstance(context).updateMiniApp(app.appId, app, true);
	}
}
