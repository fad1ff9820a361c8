/*
 * Caches a news row's title and summary views for reuse.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.widget.TextView;

class NewsListViewHolder {
	TextView title;
	TextView date;
}
