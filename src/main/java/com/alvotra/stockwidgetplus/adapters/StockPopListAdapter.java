/*
 * Binds StockInfo quotes to stock_pop_list_item rows: a direction icon with the percent, name,
 * number, high, low, price and signed change, all in one typeface loaded in the constructor. Rows
 * are inflated or recycled through a StockPopListViewHolder tag, and each view is rewritten only
 * when its tag is a different string reference from the bound value. A minus sign in div marks the
 * quote as down. The percent takes a filled, bold style when the current price ends with the day's
 * maximum (up) or lowest (down) price. Exceptions during binding are swallowed, leaving the row
 * partly filled.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.TypefaceCache;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.math.BigDecimal;
import java.util.List;

public class StockPopListAdapter extends BaseAdapter {
	/**
	 * Static, so every instance shares the typeface most recently loaded by any constructor.
	 */
	private static Typeface typeface;
	private List<StockInfo> stocks;
	private Context context;
	private Resources resources;
	private StockPopBackgroundDrawable backgroundDrawable;
	private int redColor;
	private int redBackgroundColor;
	private int greenColor;
	private int greenBackgroundColor;

	public StockPopListAdapter(Context context, List<StockInfo> list) {
		this.context = context;
		this.stocks = list;
		typeface = TypefaceCache.loadTypeface("fonts/lock1.ttf", context);
		resources = context.getResources();
		Drawable[] drawables = new Drawable[2];
		drawables[0] = new ColorDrawable(Color.BLUE);
		drawables[1] = new ColorDrawable(Color.RED);
		backgroundDrawable = new StockPopBackgroundDrawable(this,drawables);
		redColor = resources.getColor(R.color.my_red);
		redBackgroundColor = resources.getColor(R.color.my_red_background);
		greenColor = resources.getColor(R.color.my_green);
		greenBackgroundColor = resources.getColor(R.color.my_green_background);
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	public StockInfo getStock(int position) {
		// Null comes back only for a null or empty list; a bad position on a non-empty list still
		// throws. getCount itself throws on a null list.
		return stocks!=null && stocks.size()>0 ? stocks.get(position) : null;
	}

	@Override
	public Object getItem(int position) {
		return getStock(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final StockInfo stockInfo = getStock(position);
		// A missing stock yields no view at all rather than an empty row.
		if(stockInfo == null) return null;
		final StockPopListViewHolder viewHolder;
		
		if(convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int layoutResId = R.layout.stock_pop_list_item;
			view = layoutInflater.inflate(layoutResId,parent,false);
			viewHolder = new StockPopListViewHolder();
			viewHolder.front = (RelativeLayout)view.findViewById(R.id.front);
			viewHolder.icon = (ImageView)view.findViewById(R.id.stock_icon);
			viewHolder.percent = (TextView)view.findViewById(R.id.stock_percent);
			viewHolder.name = (TextView)view.findViewById(R.id.stock_name);
			viewHolder.number = (TextView)view.findViewById(R.id.stock_number);
			viewHolder.high = (TextView)view.findViewById(R.id.stock_high);
			viewHolder.low = (TextView)view.findViewById(R.id.stock_low);
			viewHolder.price = (TextView)view.findViewById(R.id.stock_price);
			viewHolder.sum = (TextView)view.findViewById(R.id.stock_sum);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (StockPopListViewHolder)view.getTag();
		}
		view.setVisibility(View.VISIBLE);
		try {
			// A null div throws here and the catch swallows it, so the row comes back unfilled or
			// with a recycled row's old data.
			final boolean isDown = stockInfo.div.contains("-");
			// This block is keyed on divPercent, so the icon and percent refresh whenever a new
			// quote brings a new percent. A null percent view throws here.
			if(viewHolder.icon != null && viewHolder.icon.getTag() != stockInfo.divPercent) {
				viewHolder.icon.setTag(stockInfo.divPercent);
				String str = stockInfo.divPercent;
				// The first character of divPercent is dropped, so "-0.80" shows as "0.80%".
				viewHolder.percent.setText(stockInfo.divPercent.substring(1, stockInfo.divPercent.length())+"%");
				if(!isDown) {
					viewHolder.icon.setBackgroundResource(R.drawable.change_up_pop);
					viewHolder.percent.setTypeface(typeface);
					// This uses endsWith, not equals: a currentDealPrice of "12.50" matches a
					// maxPrice of "2.50".
					if(stockInfo.currentDealPrice.endsWith(stockInfo.maxPrice)) {
						viewHolder.percent.setTypeface(Typeface.DEFAULT_BOLD);
						viewHolder.percent.setTextColor(Color.WHITE);
						viewHolder.percent.setBackgroundColor(resources.getColor(R.color.my_red));
						// Clearing the filter removes the gray multiply a recycled view may carry
						// from the down branch below.
						viewHolder.percent.getBackground().clearColorFilter();
					} else {
						viewHolder.percent.setTextColor(Color.parseColor("#FF0000"));
						// When the price is not at its limit, the percent shows only colored text
						// on a transparent background.
						viewHolder.percent.setBackgroundColor(Color.TRANSPARENT);
					}
				} else {
					viewHolder.icon.setBackgroundResource(R.drawable.change_down_pop);
					viewHolder.percent.setTypeface(typeface);
					if(stockInfo.currentDealPrice.endsWith(stockInfo.lowestPrice)) {
						viewHolder.percent.setTextColor(Color.WHITE);
						viewHolder.percent.setTypeface(Typeface.DEFAULT_BOLD);
						viewHolder.percent.setBackgroundColor(Color.parseColor("#00BB00"));
						// The gray multiply darkens the green fill; the up branch clears this
						// filter when the view is reused.
						viewHolder.percent.getBackground().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
					} else {
						viewHolder.percent.setTextColor(Color.parseColor("#009900"));
						viewHolder.percent.setBackgroundColor(Color.TRANSPARENT);;
					}
				}
			}
			if(viewHolder.name != null && viewHolder.name.getTag() != stockInfo.stockName) {
				viewHolder.name.setTag(stockInfo.stockName);
				viewHolder.name.setTypeface(typeface);
				viewHolder.name.setText(stockInfo.stockName);
			}
			if(viewHolder.number != null && viewHolder.number.getTag() != stockInfo.stockNumber) {
				viewHolder.number.setTag(stockInfo.stockNumber);
				viewHolder.number.setTypeface(typeface);
				viewHolder.number.setText(stockInfo.stockNumber);
			}
			// Unlike StockListAdapter, high and low are shown untruncated.
			if(viewHolder.high != null) {
				final String todayHigh = stockInfo.todayHigh;
				if(viewHolder.high.getTag() != todayHigh) {
					viewHolder.high.setTag(todayHigh);
					viewHolder.high.setTypeface(typeface);
					viewHolder.high.setText(todayHigh);
					viewHolder.high.setTextColor(redColor);
				}
			}
			if(viewHolder.low != null) {
				final String todayLow = stockInfo.todayLow;
				if(viewHolder.low.getTag() != todayLow) {
					viewHolder.low.setTag(todayLow);
					viewHolder.low.setTypeface(typeface);
					viewHolder.low.setText(todayLow);
					viewHolder.low.setTextColor(greenColor);
				}
			}
			if(viewHolder.price != null && viewHolder.price.getTag() != stockInfo.currentDealPrice) {
				viewHolder.price.setTag(stockInfo.currentDealPrice);
				viewHolder.price.setText(stockInfo.currentDealPrice);
				viewHolder.price.setTypeface(typeface);
				if(!isDown) viewHolder.price.setTextColor(resources.getColor(R.color.my_red));
				else viewHolder.price.setTextColor(Color.parseColor("#009900"));
			}
			if(viewHolder.sum != null && viewHolder.sum.getTag() != stockInfo.div) {
				// div is parsed with its sign; text that does not parse throws before the tag is
				// set, so the sum keeps its previous text.
				final float changeValue = Float.valueOf(stockInfo.div).floatValue();
				BigDecimal bigDecimal = new BigDecimal(changeValue);
				viewHolder.sum.setTag(stockInfo.div);
				// The change is shown with its sign, unlike the percent, which drops its first
				// character.
				viewHolder.sum.setText(stockInfo.div);
				viewHolder.sum.setTypeface(typeface);
				if(!isDown) viewHolder.sum.setTextColor(resources.getColor(R.color.my_red));
				else viewHolder.sum.setTextColor(Color.parseColor("#009900"));
			}
		} catch (Exception e) {
			
		}
		return view;
	}
}
