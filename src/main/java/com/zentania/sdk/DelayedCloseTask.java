package com.zentania.sdk;

class DelayedCloseTask implements Runnable {

	final MiniAppManager manager;
	final long appId;
	final long token;

	DelayedCloseTask(MiniAppManager manager, long appId, long token) {
		this.manager = manager;
		this.appId = appId;
		this.token = token;
	}

	@Override
	public void run() {
		manager.log("<189>");
		manager.suppressUntilMs = 0L;
		manager.closeAppSession(appId, token);
	}
}
