/*
 * Logs the transition flag, then sends the activity's whole task to the back unless the host is
 * transitioning.
 */
package com.zentania.sdk;

class MoveToBackRunnable implements Runnable {

	final MiniAppHost host;

	MoveToBackRunnable(MiniAppHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.log("<105>" + host.transitioning);
		if (!host.transitioning) {
			host.activity.moveTaskToBack(true);
		}
	}

}
