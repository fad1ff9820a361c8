/*
 * Retries after a failed first-page fetch: it shows the loading indicator, reloads the current
 * page and requests the following page into the next buffer.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final NewsFirstPageTask task;

	RetryClickListener(NewsFirstPageTask task) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		task.activity.loadingIndicator.show();
		task.activity.loadNews(task.activity.newsLink,
				task.activity.currentPage);
		task.activity.loadNewsPage(task.activity.newsLink,
				task.activity.currentPage + 1, 1);
	}

}
