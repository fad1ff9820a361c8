/*
 * Caches one stock news row's title and summary views.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.widget.TextView;

class StockNewsListViewHolder {
	TextView title;
	TextView date;
}
