/*
 * Runnable that, each time it runs, asks the host to refresh its background.
 */
package com.zentania.sdk;

class BackgroundRefresher implements Runnable {

	final MiniAppHost host;

	BackgroundRefresher(MiniAppHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.refreshBackground();
	}

}
