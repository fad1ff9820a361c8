/*
 * Broadcast receiver that stores the context and intent in fields, installs the error reporter,
 * then dispatches on the action. Boot completion and replacement of this package obtain the mini
 * app manager. The custom ZENTANIA_ACTION carries a message id (p28) that selects one handler. The
 * handlers toggle background running, copy two UI preference longs or one typed preference, update
 * or remove a stored app's context, or save all mini apps. Each handler reads its extras from the
 * stored intent, so both fields must be set before dispatch.
 */
package com.zentania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Receiver handling boot, package replacement and SDK configuration broadcasts.
 */
public final class ZentaniaReceiver extends BroadcastReceiver {
	
	static final boolean DEBUG = false;
	private Context context;
	private Intent intent;
	
	@Override
	public void onReceive(Context ctx, Intent intent) {
		context = ctx;
		this.intent = intent;
		ErrorReporter.install(context, true);
		if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED))
			onBootCompleted();
		else if (intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED)) 
			onPackageReplaced();
		else if (intent.getAction().equals("com.zentania.sdk.ZENTANIA_ACTION")) {
			String msgId = intent.getStringExtra("com.zentania.sdk.p28");
			// A missing message id only logs a warning, and an unknown id matches no branch and is
			// ignored.
			if (msgId == null)
				logWarning("<310>");
			else {
				if (msgId.equals("com.zentania.sdk.trb1"))
					toggleBackgroundRun();
				else if (msgId.equals("com.zentania.sdk.trb2"))
					onTrialReset();
				else if (msgId.equals("com.zentania.sdk.trb3"))
					syncUiPreferences();
				else if (msgId.equals("com.zentania.sdk.trb4"))
					applyPreference();
				else if (msgId.equals("com.zentania.sdk.tcc1"))
					handleContextUpdate();
				else if (msgId.equals("com.zentania.sdk.tcc2"))
					handleAppRemoval();
				else if (msgId.equals("com.zentania.sdk.tcc3"))
					resetService();
			}
		}
	}
	
	private void onBootCompleted() {
		log("<311>");
		// Only the boot path passes the extra true argument; every other path uses the
		// one-argument getInstance.
		MiniAppManager.getInstance(context.getApplicationContext(), true);
	}
	
	private void onPackageReplaced() {
		// Make sure this is us that was updated and not any other app.
		if (intent.getData() == null || !TextUtils.equals(intent.getData().getSchemeSpecificPart(), context.getPackageName()))
			return;
		log("<312>");
		MiniAppManager.getInstance(context.getApplicationContext());
	}

	private void onTrialReset() {
		log("<313>");
		MiniAppManager.getInstance(context.getApplicationContext());
	}
		
	private void toggleBackgroundRun() {
		log("<314>");
		// The flag defaults to true, so a broadcast without p29 counts as an enable request.
		if (intent.getBooleanExtra("com.zentania.sdk.p29", true)) {
			// Enabling acts only when running is currently disabled, so repeated enable broadcasts
			// do nothing more.
			if (!com.zentania.sdk.ViewUtils.isBackgroundRunEnabled(context)) {
				com.zentania.sdk.ViewUtils.setBackgroundRunEnabled(context, true);
				com.zentania.sdk.ViewUtils.applyBackgroundRun(context);
			}
		} else {
			// A disable request only asks the manager to refresh while running is still enabled;
			// the enabled flag is not cleared here.
			if (com.zentania.sdk.ViewUtils.isBackgroundRunEnabled(context))
				MiniAppManager.getInstance(context).requestRefresh();
		}
	}
	
	private void syncUiPreferences() {
		// don't retrieve preferences if we are the ones who sent it.
		if (TextUtils.equals(intent.getStringExtra("com.zentania.sdk.p4"), context.getPackageName()))
			return;
		log("<315>" + intent.getLongExtra("com.zentania.sdk.p30", 0));
		// Both longs go to the uprf store and are committed together; a missing extra is stored as
		// 0.
		PrefStore prefs = new PrefStore("uprf", context.getApplicationContext());
		prefs.putLong("uiprf2", intent.getLongExtra("com.zentania.sdk.p31", 0));
		prefs.putLong("uiprf1", intent.getLongExtra("com.zentania.sdk.p30", 0));
		prefs.commit();
	}
	
	private void applyPreference() {
		String prefName = intent.getStringExtra("com.zentania.sdk.p40");
		String prefKey = intent.getStringExtra("com.zentania.sdk.p37");
		int valueType = intent.getIntExtra("com.zentania.sdk.p39", 0);
		String origPackage = intent.getStringExtra("com.zentania.sdk.p4");
		PrefStore prefs = new PrefStore(prefName, context);
		// Nothing is written when the broadcast came from this package or lacks a name, a key or a
		// nonzero type.
		if (TextUtils.equals(context.getPackageName(), origPackage) || prefName == null || prefKey == null || valueType == 0)
			return;
		
		log("<316>" + prefKey);
		// Value types: 1 int, 2 string, 3 long, 4 boolean, 5 float.
		switch(valueType) {
		// For example, type 3 with p38 = 42L stores 42 under prefKey as a long.
		case 2:
			prefs.putString(prefKey, intent.getStringExtra("com.zentania.sdk.p38"));
			break;
		case 1:
			prefs.putInt(prefKey, intent.getIntExtra("com.zentania.sdk.p38", 0));
			break;
		case 3:
			prefs.putLong(prefKey, intent.getLongExtra("com.zentania.sdk.p38", 0));
			break;
		case 4:
			prefs.putBoolean(prefKey, intent.getBooleanExtra("com.zentania.sdk.p38", false));
			break;
		case 5:
			prefs.putFloat(prefKey, intent.getFloatExtra("com.zentania.sdk.p38", 0));
			break;
		// An unknown type writes nothing, but the commit below still runs.
		default:
			break;
		}

		prefs.commit();
	}
	
	private void handleContextUpdate() {
		log("<317>");
		// A missing id comes through as 0, and the package and URL extras may be null.
		long appId = intent.getLongExtra("com.zentania.sdk.p1", 0);
		String contextPackage = intent.getStringExtra("com.zentania.sdk.contextPackage");
		String contextUrl = intent.getStringExtra("com.zentania.sdk.contextUrl");
		MiniAppManager.getInstance(context).getStore().updateContext(appId, contextPackage, contextUrl);
	}
	
	private void handleAppRemoval() {
		log("<318>");
		long appId = intent.getLongExtra("com.zentania.sdk.p1", 0);
		MiniAppManager.getInstance(context).getStore().removeApp(appId);
	}
	
	private void resetService() {
		log("<319>");
		MiniAppManager.getInstance(context).saveAllMiniApps();
	}
	
	/**
	 * Both log helpers tag their messages with the same receiver tag.
	 */
	void log(String msg) {
		ViewUtils.log("<320>", msg);
	}
	
	void logWarning(String msg) {
		ViewUtils.logWarning("<320>", msg);
	}
}
