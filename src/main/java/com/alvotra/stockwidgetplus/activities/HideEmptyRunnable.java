/*
 * Runnable that showFirstPage posts to the activity handler when the first news page parses to an
 * empty list; it hides the loading indicator if one exists.
 */
package com.alvotra.stockwidgetplus.activities;

class HideEmptyRunnable implements Runnable {
	final NewsFirstPageTask task;

	HideEmptyRunnable(NewsFirstPageTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.loadingIndicator != null) {
			task.activity.loadingIndicator.hide();
		}
	}
}
