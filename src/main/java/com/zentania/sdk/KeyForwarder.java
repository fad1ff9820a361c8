/*
 * Key listener that copies each key event to the held view.
 */
package com.zentania.sdk;

import android.view.KeyEvent;
import android.view.View;

class KeyForwarder implements View.OnKeyListener {

	final MiniAppHost host;
	final View view;

	KeyForwarder(MiniAppHost host, View view) {
		this.host = host;
		this.view = view;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		view.dispatchKeyEvent(event);
		// Returning false leaves the event unconsumed, so the source view still handles it too.
		return false;
	}

}
