/*
 * Sends the Tracker's queued hits, then clears dispatchScheduled so that scheduleDispatch() can
 * schedule again.
 */
package com.zentania.sdk;

class DispatchTask implements Runnable {
	final Tracker owner;

	DispatchTask(Tracker owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.dispatchQueue();
		owner.dispatchScheduled = false;
	}
}
