package com.zentania.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ServiceMessageHandler extends Handler {

	final MiniAppManager manager;

	ServiceMessageHandler(MiniAppManager manager, Looper looper) {
		super(looper);
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {

		int msgWhat = msg.what;

		switch (msgWhat) {

		case 2:

			if (ViewUtils.isLaunchAllowed(manager.context)) {
				// launch the mini app in the host app
				manager.handleLaunchRequest(msg.getData());
			} else {
				// remove the mini app otherwise
				manager.removeMiniApp(msg.getData().getLong("com.zentania.sdk.p1"), true, true);
			}
			break;

		case 3:

			// remove the mini app without pausing it
			manager.removeMiniApp(msg.getData().getLong("com.zentania.sdk.p1"), false, true);
			break;

		case 4:
			manager.closeMiniApp(msg.getData().getLong(
					"com.zentania.sdk.p1"));
			break;

		case 403:
			manager.logPing();
			break;

		default:
			break;
		}
	}
}
