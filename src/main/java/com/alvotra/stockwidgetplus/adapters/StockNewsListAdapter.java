/*
 * Shows NewsItem objects as stock_adapter_newslist_item rows with a title and a summary, both in
 * one typeface loaded in the constructor. getView inflates a row only when no recycled view is
 * passed in, keeps its two text views in a StockNewsListViewHolder stored as the row's tag, and
 * reads that holder back on reuse. Each text view's own tag holds the string reference it last
 * showed, so a field is rewritten only when a different object arrives.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.NewsItem;
import com.alvotra.stockwidgetplus.activities.TypefaceCache;

import java.util.List;

public class StockNewsListAdapter extends BaseAdapter {
	private List<NewsItem> newsItems;
	private Context context;
	private Typeface typeface;

	public StockNewsListAdapter(Context context, List<NewsItem> newsItems) {
		this.context = context;
		this.newsItems = newsItems;
		typeface = TypefaceCache.loadTypeface("fonts/Roboto-Medium.ttf", context);
	}

	@Override
	public int getCount() {
		return newsItems.size();
	}

	public NewsItem getNewsItem(int position) {
		// An out-of-range position makes List.get throw.
		return newsItems.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getNewsItem(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final NewsItem newsItem = getNewsItem(position);
		final StockNewsListViewHolder viewHolder;

		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int layoutResId = R.layout.stock_adapter_newslist_item;
			view = inflater.inflate(layoutResId, parent, false);
			viewHolder = new StockNewsListViewHolder();
			viewHolder.title = (TextView) view.findViewById(R.id.news_title);
			viewHolder.date = (TextView) view.findViewById(R.id.news_date);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = ((StockNewsListViewHolder) view.getTag());
		}

		// This is a reference check: equal text in a new String object is rebound, and a null
		// title is skipped on a fresh view whose tag is also null.
		if ((viewHolder.title != null) && (viewHolder.title.getTag() != newsItem.title)) {
			viewHolder.title.setTag(newsItem.title);
			viewHolder.title.setTypeface(typeface);
			viewHolder.title.setText(newsItem.title);
		}

		// The summary is written into the view with id news_date.
		if ((viewHolder.date != null) && (viewHolder.date.getTag() != newsItem.summary)) {
			viewHolder.date.setTag(newsItem.summary);
			viewHolder.date.setTypeface(typeface);
			viewHolder.date.setText(newsItem.summary);
		}
		return view;
	}
}
