/*
 * Runnable that showFirstPage posts to the activity handler after the first news page fills the
 * list; it hides the loading indicator if one exists.
 */
package com.alvotra.stockwidgetplus.activities;

class HideProgressRunnable implements Runnable {
	final NewsFirstPageTask task;

	HideProgressRunnable(NewsFirstPageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.loadingIndicator != null) {
			task.activity.loadingIndicator.hide();
		}
	}
}
