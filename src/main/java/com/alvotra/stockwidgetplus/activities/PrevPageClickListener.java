/*
 * Moves the news list back one page by rotating buffers. Current entries move into the next
 * buffer, the prefetched previous buffer becomes current, and the page counter and label drop by
 * one.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
	final StockNewsListActivity activity;

	PrevPageClickListener(StockNewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.currentNews != null && activity.currentNews.size() > 0) {
			if (activity.nextNews != null && activity.nextNews.size() > 0) {
				activity.nextNews.clear();
			}
			activity.nextNews.addAll(activity.currentNews);
			activity.currentNews.clear();
		}
		activity.currentNews.addAll(activity.previousNews);
		activity.newsAdapter.notifyDataSetChanged();
		activity.newsList.setSelection(0);
		activity.currentPage--;
		activity.pagesView.setText("第 " + activity.currentPage + " 頁 / 共 "
				+ activity.totalPages + " 頁");
		// Prefetches only while currentPage is above 1, e.g. moving to page 3 loads page 2 into
		// the previous buffer.
		if (activity.currentPage > 1) {
			activity.loadNewsPage(activity.newsLink, activity.currentPage - 1, 0);
		} else {
			// On page 1 nothing is loaded, so the buttons are re-evaluated here instead of after a
			// load.
			activity.updatePageButtons();
		}
	}
}
