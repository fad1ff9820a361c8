/*
 * Turns the lift of any touch on the listened view into a back press on the held dialog.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;

class BackPressTouchListener implements View.OnTouchListener {

	final MiniAppHost host;
	final Dialog dialog;

	BackPressTouchListener(MiniAppHost host, Dialog dialog) {
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dialog.onBackPressed();
		}
		// Every touch event is consumed, not only the lift.
		return true;
	}

}
