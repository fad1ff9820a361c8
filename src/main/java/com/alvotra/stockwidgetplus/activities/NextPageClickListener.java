/*
 * Advances the news list one page by rotating buffers. Current entries move to the previous
 * buffer, the prefetched next buffer becomes current, and the page after the new one is requested
 * in mode 1. E.g. going from page 2 to page 3 loads page 4 into the next buffer.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
	final StockNewsListActivity activity;

	NextPageClickListener(StockNewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentNews != null && activity.currentNews.size() > 0) {
			if (activity.previousNews != null && activity.previousNews.size() > 0) {
				activity.previousNews.clear();
			}
			activity.previousNews.addAll(activity.currentNews);
			activity.currentNews.clear();
		}
		activity.currentNews.addAll(activity.nextNews);
		activity.newsAdapter.notifyDataSetChanged();
		activity.newsList.setSelection(0);
		activity.currentPage++;
		activity.pagesView.setText("第 " + activity.currentPage + " 頁 / 共 "
				+ activity.totalPages + " 頁");
		activity.loadNewsPage(activity.newsLink, activity.currentPage + 1, 1);
	}
}
