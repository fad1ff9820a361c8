/*
 * Runnable that moves the host task back through the delegate, stores the boolean it returns in
 * host.closing, then logs both values.
 */
package com.zentania.sdk;

class ClosingRunnable implements Runnable {

	final MiniAppHost host;
	final boolean value;

	ClosingRunnable(MiniAppHost host, boolean value) {
		this.host = host;
		this.value = value;
	}

	@Override
	public void run() {
		host.closing = host.hostDelegate.superMoveTaskToBack(value);
		host.log("<101>" + value + "<102>" + host.closing + "<2>");
	}

}
