/*
 * Frame layout that sets host.focusHandled to true on every window focus change, whether gained or
 * lost; nothing here resets it.
 */
package com.zentania.sdk;

import android.content.Context;
import android.widget.FrameLayout;

class FocusFrameLayout extends FrameLayout {

	final MiniAppHost host;

	FocusFrameLayout(MiniAppHost host, Context context) {
		super(context);
		this.host = host;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		host.focusHandled = true;
	}

}
