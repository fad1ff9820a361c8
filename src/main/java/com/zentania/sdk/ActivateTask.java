package com.zentania.sdk;

class ActivateTask implements Runnable {

	final MiniAppManager manager;
	final long appId;

	ActivateTask(MiniAppManager manager, long appId) {
		this.manager = manager;
		this.appId = appId;
	}

	@Override
	public void run() {
		manager.startMiniApp(appId);
	}
}
