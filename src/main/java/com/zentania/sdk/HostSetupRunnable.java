/*
 * Acts only while host.transitioning: builds the overlay and action bar listener when hostFrame is
 * null, otherwise reshows the host view, then attaches any pending dialog and applies layout
 * params.
 */
package com.zentania.sdk;

class HostSetupRunnable implements Runnable {

	final MiniAppHost host;

	HostSetupRunnable(MiniAppHost host) {
		this.host = host;
	}

	@Override
	public void run() {
		if (!host.transitioning) {
			return;
		}
		if (host.hostFrame == null) {
			host.setUpOverlay();
			host.installActionBarListener();
		} else {
			host.showHostView();
		}
		if (host.pendingDialog != null) {
			host.attachDialog(host.pendingDialog);
		}
		host.applyLayoutParams();
	}

}
