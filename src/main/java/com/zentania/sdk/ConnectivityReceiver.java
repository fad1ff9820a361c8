/*
 * Listens for connectivity broadcasts for a Tracker and schedules a delayed dispatch of queued
 * hits once a network is up.
 */
package com.zentania.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectivityReceiver extends BroadcastReceiver {
	final Tracker owner;

	ConnectivityReceiver(Tracker owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// With nothing queued, it unregisters even without a network, since there is nothing left
		// to wait for.
		if (owner.hitQueue.isEmpty()) {
			owner.unregisterReceiver();
		} else {
			if (owner.isNetworkAvailable()) {
				owner.scheduleDispatch();
			}
		}
	}
}
