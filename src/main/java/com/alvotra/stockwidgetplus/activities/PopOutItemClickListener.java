/*
 * Opens the news list for a stock tapped in the pop-out list. It reads the StockInfo at the
 * clicked position and builds the news link from its stock number. It builds the title from the
 * trimmed name, the number in parentheses and a fixed suffix. Both go in under STOCK_NEWS_LINK and
 * STOCK_TITLE with from_outside set to true. The news activity then starts with a zoom transition.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockInfo;

class PopOutItemClickListener implements AdapterView.OnItemClickListener {
	final StockPopOutActivity activity;

	PopOutItemClickListener(StockPopOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent stockNews = new Intent();
		stockNews.setClass(activity, StockNewsListActivity.class);
		try {
			StockInfo item = (StockInfo) activity.listView.getAdapter()
					.getItem(position);
			Bundle options = new Bundle();
			String stockNumberString = item.stockNumber;
			String link = "https://tw.stock.yahoo.com/q/h?s="
					+ stockNumberString;
			options.putString("STOCK_NEWS_LINK", link);
			String title = item.stockName.trim()
					+ "(" + stockNumberString
					+ ") 個股新聞";
			options.putString("STOCK_TITLE", title);
			options.putBoolean("from_outside", true);
			stockNews.putExtras(options);
			activity.startActivity(stockNews);

			activity.overridePendingTransition(R.anim.activity_zoom_in,
					R.anim.activity_zoom_out);
		} catch (IndexOutOfBoundsException e) {
			// A position past the adapter's end is only logged, and no activity starts.
			e.printStackTrace();
		}
	}
}
