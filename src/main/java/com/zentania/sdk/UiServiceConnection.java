package com.zentania.sdk;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;

class UiServiceConnection implements ServiceConnection {

	final MiniAppManager manager;

	UiServiceConnection(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {

		// the service is connected
		synchronized (manager.messengerLock) {
			manager.serviceMessenger = new Messenger(service);
			manager.bindAttempts = 0;
		}

		// allow the service to stop
		manager.keepServiceAlive = false;

		// log the connection of the service
		manager.log("<136>" + name);

		// the service belongs to a different package
		if (!name.getPackageName()
				.equals(manager.context.getPackageName())) {

			int installedVersionCode = ViewUtils.getInstalledVersion(
					manager.context, name.getPackageName());

			if (installedVersionCode > 0) {

				// log the connection of a different service
				manager.log("<137>" + name.getPackageName());

				ViewUtils.setUiUpdateFlag(manager.context, true);

				manager.requestRefresh();

			} else {

				manager.queueActiveTasks();

				// deliver the pending messages
				manager.runPendingTasks();

				ViewUtils.setUiUpdateFlag(manager.context, false);
			}
		} else {

			manager.queueActiveTasks();

			// deliver the pending messages
			manager.runPendingTasks();
		}

		if (manager.miniApps.isEmpty()) {
			manager.stopServiceIfIdle();
		}
		
		ViewUtils.reportStatus(manager.context, "UI Service Connected");

	}

	@Override
	public void onServiceDisconnected(ComponentName name) {

		// service has disconnected
		manager.log("<138>");

		// disallow further sendMessage calls
		synchronized (manager.messengerLock) {
			manager.serviceMessenger = null;
		}

		// rebind only while the restart failsafe has not been exceeded
		if (manager.isBound && !manager.checkRestartLimit()) {
			manager.bindUiService();
		} else {
			manager.log("<139>");
			manager.unbindUiService();
		}

		manager.closeAllMiniApps();
		ViewUtils.reportStatus(manager.context, "UI Service Disconnected");

	}
}
