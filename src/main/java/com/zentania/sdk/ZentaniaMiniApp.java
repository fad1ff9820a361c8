package com.zentania.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.util.Date;

/**
 * Mini App Model.
 */
public class ZentaniaMiniApp {

	private static final boolean DEBUG = false;

	/**
	 * The mini app will not appear on lock screen.
	 */
	public static final int FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN = 0x10000000;

	/**
	 * The mini app will appear on lock screen when active.
	 */
	public static final int FLAG_AVAILABLE_ON_LOCK_SCREEN = 0x11000000;

	/**
	 * The mini app will appear only on the lock screen when active 
	 * and won't appear on the home screen.
	 */
	public static final int FLAG_AVAILABLE_ONLY_ON_LOCK_SCREEN = 0x01000000;

	// Identifier of the mini app.
	long appId;
	
	// Content
	String className;
	Intent contentIntent;
	int iconOpacity = -1; // not set
	int lockScreenAvailability = FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN;
	public int bubbleBackgroundColor = 0; // translucent
	public byte[] icon = null;
	int bubbleSize;
	boolean sticky = false;
	boolean userDismissible = true;
	AllowAllFilter filter;
	
	@Deprecated
	Bundle extras;
	
	// Profile
	String packageName;
	int type;
	int category;
	public int notificationBadgeNumber;
	public CharSequence contentTitle;
	public CharSequence contentText;
	public CharSequence notificationText;
	public Date when;
	public long notificationSnoozeDuration;
	int priorityLevel;
	int categoryIndex;
	int groupIndex;
	Uri uri;
	long [] vibrationPattern;
	int ledColor;

	ZentaniaMiniApp() { }

	ZentaniaMiniApp(Context ctx, Intent contentIntent, int appType) {
		initialize(ctx, contentIntent, appType);
	}

	ZentaniaMiniApp(Context ctx, Class<?> cls, int appType) {
		initialize(ctx, new Intent(ctx, cls), appType);
	}

	ZentaniaMiniApp(Context ctx, String className, int appType) {
		Intent intent;
		try {
			Class<?> cls = Class.forName(className);
			intent = new Intent(ctx, cls);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		
		initialize(ctx, intent, appType);
	}
	
	/**
	 * Deep copy constructor, so that the copy does not share mutable
	 * objects with the original.
	 */
	ZentaniaMiniApp(ZentaniaMiniApp m) {
		appId = m.appId;
		
		className = m.className;
		
		if (m.contentIntent != null)
			contentIntent = new Intent(m.contentIntent);
		
		if (m.icon != null)
			icon = m.icon.clone();
		
		bubbleBackgroundColor = m.bubbleBackgroundColor;
		iconOpacity = m.iconOpacity;
		bubbleSize = m.bubbleSize;
		
		if (m.extras != null)
			extras = new Bundle(m.extras);
		
		packageName = m.packageName;
		type = m.type;
		notificationBadgeNumber = m.notificationBadgeNumber;
		contentTitle = m.contentTitle;
		contentText = m.contentText;
		notificationText = m.notificationText;
		if (m.when != null)
			when = new Date(m.when.getTime());
		priorityLevel = m.priorityLevel;
		categoryIndex = m.categoryIndex;
		groupIndex = m.groupIndex;
		if (m.uri != null)
			this.uri = m.uri.buildUpon().build();
		if (m.vibrationPattern != null)
			this.vibrationPattern = m.vibrationPattern.clone();
		this.ledColor = m.ledColor;
		this.sticky = m.sticky;
		this.userDismissible = m.userDismissible;
		this.lockScreenAvailability = m.lockScreenAvailability;
		this.notificationSnoozeDuration = m.notificationSnoozeDuration;
		if (m.filter != null) {
			try {
				this.filter = m.filter.getClass().newInstance();
				this.filter.listType = m.filter.listType;
				for (String s : m.filter.filters)
					this.filter.filters.add(s);
			} catch (IllegalAccessException e) {
				this.filter = null;
			} catch (InstantiationException e) {
				this.filter = null;
			}
		}
		this.category = m.category;
	}

	void initialize(Context ctx, Intent content, int appType) {
		packageName = ctx.getPackageName();
		
		// Full class name.
		className = content.getComponent().getClassName();

		type = appType;
		
		// Set the baseline attributes.
		try {
			// Use the app label as the default content title.
			contentTitle = ctx.getString(ctx.getApplicationInfo().labelRes);
		} catch (Exception e) {
			contentTitle = "";
		}

		contentIntent = new Intent(content);
		
		// Restrict to the current APK.
		contentIntent.setPackage(packageName);
	}
	
	/**
	 * Sets the mini app icon.
	 * @param bytes The icon data.
	 * @return this.
	 */
	public ZentaniaMiniApp setIcon(byte[] bytes) {
		icon = bytes;
		return this;
	}

	/**
	 * Sets the mini app icon.
	 * @param bitmap The icon bitmap. (Will internally be converted to byte array).
	 * @return this.
	 */
	public ZentaniaMiniApp setIcon(Bitmap bitmap) {
		Bitmap copyBmp = bitmap.copy(bitmap.getConfig(), false);
		return setIcon(ViewUtils.bitmapToBytes(copyBmp));
	}
	
	/**
	 * Sets the mini app icon.
	 * @param ctx Application Context.
	 * @param iconResId The icon resource.
	 * @return this.
	 */
	@SuppressWarnings("deprecation")
	public ZentaniaMiniApp setIcon(Context ctx, int iconResId) {
		try {
			BitmapDrawable d = (BitmapDrawable)ctx.getResources().getDrawable(iconResId);
			Bitmap bitmap = d.getBitmap();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			icon = out.toByteArray();			
		} catch (Resources.NotFoundException e) {
			throw new ZentaniaException("Mini app icon not found - Does your application has an icon?");
		}
		return this;
	}
	
	/**
	 * Sets a custom content intent.
	 * @param intent The content intent of the mini app.
	 */
	public ZentaniaMiniApp setContentIntent(Intent intent) {
		contentIntent = new Intent(intent);
		className = intent.getComponent().getClassName();
		contentIntent.setPackage(packageName);
		return this;
	}
	
	/** 
	 * @return A copy of the mini app's content intent.
	 */
	public Intent getContentIntent() {
		return new Intent(contentIntent);
	}
	
	/**
	 * @return The mini app's id.
	 */
	public long getAppId() {
		return appId;
	}
	
	/**
	 * Set the bubble's opacity.
	 * @param opacity Transparency channel value for both bubble background and bubble icon. Should be between 0 - 255.
	 */
	public void setIconOpacity(int opacity) {
		if (opacity < 0 || opacity > 255)
			throw new ZentaniaException("Invalid bubble opacity. Alpha channel value should be between 0 - 255");
		iconOpacity = opacity;
	}
	
	/**
	 * @return The bubble icon's opacity. Default value is 255.
	 */
	public int getIconOpacity() {
		return iconOpacity == -1 ? 0xFF : iconOpacity;
	}
	
	/**
	 * Set the bubble's size.
	 * @param size The bubble radius. Should be between 10 - 50.
	 */
	public void setBubbleSize(int size) {
		if (size < 10 || size > 50)
			throw new ZentaniaException("Invalid bubble size. Bubble radius should be between 10 - 50 dp");
		bubbleSize = size;
	}
	
	/**
	 * @return The bubble's icon radius. Default value is 25.
	 */
	public int getBubbleSize() {
		return bubbleSize < 10 ? 25 : bubbleSize;
	}
	
	/**
	 * Defines if the mini app will appear on lock screen or not.
	 *      
	 * @param flag One of the following flags:
	 *             ZentaniaMiniApp.FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN,
	 *             ZentaniaMiniApp.FLAG_AVAILABLE_ON_LOCK_SCREEN
	 *             ZentaniaMiniApp.FLAG_AVAILABLE_ONLY_ON_LOCK_SCREEN
	 */	
	public void setLockScreenAvailability(int flag) {
		if (flag != FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN && 
			flag != FLAG_AVAILABLE_ON_LOCK_SCREEN &&
			flag != FLAG_AVAILABLE_ONLY_ON_LOCK_SCREEN) {
			throw new ZentaniaException("Invalid lock screen avaialabiliy flag. You shuold use one of the following: " +
				"\nZentaniaMiniApp.FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN, " +
				"\nZentaniaMiniApp.FLAG_AVAILABLE_ON_LOCK_SCREEN, " +
				"\nZentaniaMiniApp.FLAG_AVAILABLE_ONLY_ON_LOCK_SCREEN");
		}
		lockScreenAvailability = flag;
	}
	
	/**
	 * Defines the mini app behavior on the lock screen.
	 * 
	 * @return One of the following flags:
	 *         ZentaniaMiniApp.FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN,
	 *         ZentaniaMiniApp.FLAG_AVAILABLE_ON_LOCK_SCREEN
	 *         ZentaniaMiniApp.FLAG_AVAILABLE_ONLY_ON_LOCK_SCREEN
	 */
	public int getLockScreenAvailability() {
		return lockScreenAvailability != 0 ? lockScreenAvailability : FLAG_NOT_AVAILABLE_ON_LOCK_SCREEN;
	}
	
	void log(String msg) {
		ViewUtils.log("<409>", msg);
	}
}
