package com.zentania.sdk;

import android.os.Bundle;

import java.util.Date;

class DeferredSendTask implements Runnable {

	final MiniAppManager manager;
	final int type;
	final Bundle bundle;
	final Date dateSent;

	DeferredSendTask(MiniAppManager manager, int type, Bundle bundle, Date dateSent) {
		this.manager = manager;
		this.type = type;
		this.bundle = bundle;
		this.dateSent = dateSent;
	}

	@Override
	public void run() {
		manager.sendMessage(type, bundle, dateSent);
	}
}
