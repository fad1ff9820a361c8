/*
 * Reports height changes to the host, passing the left edge view's width, or 0 when it is absent,
 * as the width.
 */
package com.zentania.sdk;

import android.content.Context;
import android.view.View;

class HeightTrackingView extends View {

	final MiniAppHost host;

	HeightTrackingView(MiniAppHost host, Context context) {
		super(context);
		this.host = host;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Heights equal to host.screenHeight are ignored.
		if (h != host.screenHeight) {
			int widthOffset = host.leftEdgeView != null ? host.leftEdgeView.getWidth() : 0;
			host.onWindowSizeChanged(widthOffset, h);
		}
	}

}
