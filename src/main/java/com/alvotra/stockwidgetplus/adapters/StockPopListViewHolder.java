/*
 * Caches one pop-list row's views, filled at inflation by StockPopListAdapter and read back from
 * the row's tag on reuse.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

class StockPopListViewHolder {
	RelativeLayout front;
	ImageView icon;
	TextView percent;
	TextView name;
	TextView number;
	TextView high;
	TextView low;
	TextView price;
	TextView sum;
}
