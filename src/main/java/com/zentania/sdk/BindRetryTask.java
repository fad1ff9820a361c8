package com.zentania.sdk;

class BindRetryTask implements Runnable {

	final MiniAppManager manager;

	BindRetryTask(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {

		synchronized (manager.messengerLock) {
			// retry binding at most twice
			if (manager.bindAttempts < 2) {
				manager.bindAttempts++;

				manager.log("<147>" + manager.bindAttempts + "<148>");
				manager.bindUiService();
			}
		}

	}
}
