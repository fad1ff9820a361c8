/*
 * Opens the tapped news entry: the list position is looked up in the activity's newsAdapter, and
 * that item's link and title are passed to openNewsContent.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;
import android.widget.AdapterView;

class NewsItemClickListener2 implements AdapterView.OnItemClickListener {
    final StockYahooNewsListActivity activity;

    NewsItemClickListener2(StockYahooNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        final NewsItem newsItem = activity.newsAdapter.getNewsItem(position);
        activity.openNewsContent(newsItem.link, newsItem.title);
    }
}
