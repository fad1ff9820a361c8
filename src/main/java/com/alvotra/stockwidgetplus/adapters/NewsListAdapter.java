/*
 * Shows a list of NewsItem objects as rows with a title and a summary, both in one typeface loaded
 * once in the constructor. getView inflates a row only when no recycled view is passed in, caches
 * its text views in a NewsListViewHolder stored as the row's tag, and reads that holder back on
 * reuse. Each text view keeps the string it last showed as its own tag, so a field is rewritten
 * only when a different String object arrives.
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

public class NewsListAdapter extends BaseAdapter {
	private List<NewsItem> newsItems;
	private Context context;
	private Typeface typeface;
	
	public NewsListAdapter(Context context, List<NewsItem> newsItems) {
		this.context = context;
		this.newsItems = newsItems;
		typeface = TypefaceCache.loadTypeface("fonts/Roboto-Medium.ttf", context);
	}

	@Override
	public int getCount() {
		return newsItems.size();
	}

	public NewsItem getNewsItem(int position) {
		// A position outside the list makes List.get throw; nothing here checks the range.
		return newsItems.get(position);
	}
	@Override
	public Object getItem(int position) {
		return getNewsItem(position);
	}
	
	@Override
	public long getItemId(int position) {
		// Every row reports the same id, 0, whatever its position.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final NewsItem newsItem = getNewsItem(position);
		final NewsListViewHolder viewHolder;
		
		if(convertView == null) {
			final LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int layoutResId = R.layout.adapter_newslist_item;
			view = inflater.inflate(layoutResId, parent, false);
			viewHolder = new NewsListViewHolder();
			
			viewHolder.title = (TextView)view.findViewById(R.id.news_title);
			viewHolder.date = (TextView)view.findViewById(R.id.news_date);
			
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (NewsListViewHolder)view.getTag();
		}
		
		// The check uses reference comparison, so equal text held in a new String object is still
		// rebound, and a null title matches a fresh view's null tag and is skipped.
		if ((viewHolder.title != null) && (viewHolder.title.getTag() != newsItem.title)) {
            viewHolder.title.setTag(newsItem.title);
            viewHolder.title.setTypeface(typeface);
            viewHolder.title.setText(newsItem.title);
        }

        // The summary, not a date, is what goes into the view with id news_date.
        if ((viewHolder.date != null) && (viewHolder.date.getTag() != newsItem.summary)) {
        	viewHolder.date.setTag(newsItem.summary);
        	viewHolder.date.setTypeface(typeface);
        	viewHolder.date.setText(newsItem.summary);
        }
		return view;
	}
	
}
