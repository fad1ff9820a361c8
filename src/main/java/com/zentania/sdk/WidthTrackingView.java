/*
 * Reports width changes to the host, passing the right edge view's height, or 0 when it is absent,
 * as the height.
 */
package com.zentania.sdk;

import android.content.Context;
import android.view.View;

class WidthTrackingView extends View {

	final MiniAppHost host;

	WidthTrackingView(MiniAppHost host, Context context) {
		super(context);
		this.host = host;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Widths equal to host.screenWidth are ignored.
		if (w != host.screenWidth) {
			int heightOffset = host.rightEdgeView != null ? host.rightEdgeView.getHeight() : 0;
			host.onWindowSizeChanged(w, heightOffset);
		}
	}

}
