/*
 * Message handler for the pop-out activity; its switch has only a default case, so no message gets
 * handling beyond the base class.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.Handler;
import android.os.Message;

class PopOutHandler extends Handler  {
	final StockPopOutActivity activity;

	PopOutHandler(StockPopOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		default:
			break;
		}
	}

};
