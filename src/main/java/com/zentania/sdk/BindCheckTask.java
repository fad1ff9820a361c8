package com.zentania.sdk;

class BindCheckTask implements Runnable {

	final MiniAppManager manager;

	BindCheckTask(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {

		synchronized (manager.messengerLock) {

			if (manager.isBound
					&& manager.serviceMessenger == null
					&& manager.bindAttempts < 2) {
				manager.bindAttempts++;
				manager.log("<147>" + manager.bindAttempts + "<148>");
				manager.bindUiService();

			} else if (manager.bindAttempts == 2
					&& manager.isBound
					&& manager.serviceMessenger == null) {
				manager.log("<150>2<151>");
				manager.unbindUiService();

			}
		}

	}
}
