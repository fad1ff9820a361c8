/*
 * Opens the tapped news entry: it looks up the item at the clicked position in the activity's news
 * adapter and passes the item's link and title to openNewsContent.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener implements AdapterView.OnItemClickListener {
	final StockNewsListActivity activity;

	NewsItemClickListener(StockNewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NewsItem item = activity.newsAdapter.getNewsItem(position);
		activity.openNewsContent(item.link, item.title);
	}
}
