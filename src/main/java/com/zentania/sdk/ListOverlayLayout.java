/*
 * Frame layout that, when it is detached, removes its list view from the host's overlay window
 * manager.
 */
package com.zentania.sdk;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ListView;

class ListOverlayLayout extends FrameLayout {

	final MiniAppHost host;
	final ListView listView;

	ListOverlayLayout(MiniAppHost host, Context context, ListView listView) {
		super(context);
		this.host = host;
		this.listView = listView;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The removal runs only while the list still has a parent, so a list that is already
		// detached is skipped.
		if (listView.getParent() != null) {
			host.log("<82>");
			host.overlayWindowManager.removeViewImmediate(listView);
		}
	}

}
