/*
 * When the action bar's overflow menu becomes visible, queues a popup restyle on the host's task
 * queue instead of running it at once; hiding does nothing.
 */
package com.zentania.sdk;

import android.app.ActionBar;

class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {

	final MiniAppHost host;

	MenuVisibilityListener(MiniAppHost host) {
		this.host = host;
	}

	@Override
	public void onMenuVisibilityChanged(boolean isVisible) {
		if (isVisible) {
			host.taskQueue.post(new Runnable() {

				@Override
				public void run() {
					host.restylePopupMenu();
				}

			});
		}
	}

}
