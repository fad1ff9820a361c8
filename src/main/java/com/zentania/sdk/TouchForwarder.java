/*
 * Touch listener that passes each event straight to the held view's onTouchEvent and returns that
 * view's result as the consumed flag.
 */
package com.zentania.sdk;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {

	final MiniAppHost host;
	final View view;

	TouchForwarder(MiniAppHost host, View view) {
		this.host = host;
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return view.onTouchEvent(event);
	}

}
