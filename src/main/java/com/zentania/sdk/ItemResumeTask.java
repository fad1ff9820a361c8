package com.zentania.sdk;

class ItemResumeTask extends ArgumentRunnable {

	final MiniAppManager manager;

	ItemResumeTask(MiniAppManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {

		// stop the mini app if it is currently started
		long id = (Long) argument;
		if (manager.miniApps.containsKey(id)) {
			MiniAppHolder holder = manager.miniApps.get(id);

			if (holder.closed) {
				manager.log("<135>" + id);
				manager.stopMiniApp(((Long) argument).longValue());
			}
		}

	}
}
