/*
 * Caches the views of one stock row; StockListAdapter.getView fills it at inflation and reads it
 * back from the row's tag on reuse.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

class StockListViewHolder {
	RelativeLayout front;
	LinearLayout stockInfo1;
	ConstraintLayout stockInfo;
	TextView name;
	TextView number;
	TextView price;
	TextView change;
	ImageView changeIcon;
	TextView changePercent;
	TextView todayHigh;
	TextView todayLow;
	TextView todayVolume;
}
