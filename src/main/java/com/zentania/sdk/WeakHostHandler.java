/*
 * Handler that holds the host only through a weak reference, so queued messages do not keep it
 * alive; message 4 sends the host to the back.
 */
package com.zentania.sdk;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class WeakHostHandler extends Handler {

	private final WeakReference<MiniAppHost> hostRef;

	WeakHostHandler(MiniAppHost host) {
		super();
		this.hostRef = new WeakReference<MiniAppHost>(host);
	}

	@Override
	public void handleMessage(Message msg) {
		MiniAppHost host = hostRef.get();
		// Once the host has been collected, every message is dropped.
		if (host == null) {
			return;
		}
		switch(msg.what) {
		case 4:
			host.sendToBack();
			break;
		}
	}

}
