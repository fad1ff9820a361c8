/*
 * Frame layout that turns a back-key release or a touch lift left unhandled by the normal dispatch
 * into a back press on the held dialog.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

class DialogBackFrameLayout extends FrameLayout {

	final MiniAppHost host;
	final Dialog dialog;

	DialogBackFrameLayout(MiniAppHost host, Context context, Dialog dialog) {
		super(context);
		this.host = host;
		this.dialog = dialog;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Children get the key first; the dialog's back press fires only when nothing handled a
		// back-key release.
		boolean handled = super.dispatchKeyEvent(event);
		if (!handled && event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			dialog.onBackPressed();
			return true;
		}
		return handled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		// A lift that nothing handled acts like the back key, and any handled or non-lift event
		// passes through with its original result.
		if (!handled && event.getAction() == MotionEvent.ACTION_UP) {
			dialog.onBackPressed();
			return true;
		}
		return handled;
	}

}
