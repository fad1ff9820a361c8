/*
 * When run, feeds the activity's current window focus state back into its own onWindowFocusChanged
 * callback.
 */
package com.zentania.sdk;

class FocusRefreshRunnable implements Runnable {

	final MiniAppHost host;

	FocusRefreshRunnable(MiniAppHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.activity.onWindowFocusChanged(host.activity.hasWindowFocus());
	}

}
