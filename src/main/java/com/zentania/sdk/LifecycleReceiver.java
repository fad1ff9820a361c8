package com.zentania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LifecycleReceiver extends BroadcastReceiver {

	final MiniAppManager manager;

	LifecycleReceiver(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.zentania.sdk.aab1")) {
			manager.log("<192>");
			if (manager.hasRunningApp()) {
				manager.bindUiService();
			}
		} else if (intent.getAction().equals("com.zentania.sdk.aab2")) {
			manager.log("<193>");
			manager.unbindUiService();
		} else if (intent.getAction().equals("com.zentania.sdk.aab3")) {
			manager.log("<194>");
			manager.crashRestartCount++;
		}
	}
}
