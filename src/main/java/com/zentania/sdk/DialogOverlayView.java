/*
 * Invisible view tied to a dialog overlay: it draws nothing and consumes every touch. When its
 * window goes GONE it cancels the dialog. On detach it removes the overlay layout from the host's
 * overlay window manager and the given view from the activity's decor view, then clears
 * host.dialogOverlay.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class DialogOverlayView extends View {

	final MiniAppHost host;
	final FrameLayout layout;
	final View view;
	final Dialog dialog;

	DialogOverlayView(MiniAppHost host, Context context, FrameLayout layout, View view, Dialog dialog) {
		super(context);
		this.host = host;
		this.layout = layout;
		this.view = view;
		this.dialog = dialog;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// removeViewImmediate removes the layout synchronously, before this method continues.
		host.overlayWindowManager.removeViewImmediate(layout);
		((ViewGroup) host.activity.getWindow().getDecorView()).removeView(view);
		host.dialogOverlay = null;
		host.log("<124>");
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == GONE) {
			dialog.cancel();
		}
		host.log("<125>" + visibility);
	}

	@Override
	public void draw(Canvas canvas) {
		// intentionally empty
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

}
