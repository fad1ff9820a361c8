package com.zentania.sdk;

import android.text.TextUtils;

class ContextPackageUpdater extends ArgumentRunnable {

	final MiniAppManager manager;

	ContextPackageUpdater(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		long id = (Long) arguments[0];
		String packageId = (String) arguments[1];
		String updateUrl = (String) arguments[2];

		if (manager.miniApps.containsKey(id)) {
			MiniAppHolder holder = manager.miniApps.get(id);

			// update the context package of the content intent
			if (!TextUtils.equals(
					packageId,
					holder.miniApp.contentIntent.getStringExtra("com.zentania.sdk.contextPackage"))) {

				// remove the older extra and set the new one
				holder.miniApp.contentIntent.removeExtra("com.zentania.sdk.contextPackage");
				holder.miniApp.contentIntent.putExtra("com.zentania.sdk.contextPackage", packageId);

				// hold on to this information for later
				manager.database.update(holder);
			}

			// start the mini app if it is not started
			if (!holder.closed) {
				manager.log("<134>" + id);
				manager.startMiniApp(id);
			}
		}

	}
}
