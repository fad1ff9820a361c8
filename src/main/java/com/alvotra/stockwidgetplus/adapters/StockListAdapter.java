/*
 * Binds StockInfo quotes to stock_list_item rows showing name, code number, price, change, change
 * percent with an icon, and the day's high, low and volume. Typefaces and colors are resolved once
 * in the constructor. getView inflates or recycles a row through a StockListViewHolder tag, then
 * rewrites each view only when its tag is a different string reference from the value now bound. A
 * minus sign anywhere in div marks the quote as down: down uses green colors and down drawables,
 * otherwise red and up drawables. Any exception while binding is printed and the row is returned
 * as far as it got.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.TypefaceCache;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.util.List;

public class StockListAdapter extends BaseAdapter {
	private List<StockInfo> stocks;
	private Context context;
	private Resources resources;
	/**
	 * Static, so all instances share whichever pair the most recent constructor loaded.
	 */
	private static Typeface regularTypeface;
	private static Typeface mediumTypeface;
	private int redColor;
	private int redBackgroundColor;
	private int greenColor;
	private int greenBackgroundColor;
	private int volumeDarkColor;
	private int grayColor;
	
	public StockListAdapter(Context context, List<StockInfo> list) {
		this.context = context;
		this.stocks = list;
		regularTypeface = TypefaceCache.loadTypeface("fonts/DIN-Regular.otf", context);
		mediumTypeface = TypefaceCache.loadTypeface("fonts/DIN-Medium.otf", context);
		resources = context.getResources();
		// Colors are looked up once here so getView does no resource reads per row.
		redColor = resources.getColor(R.color.my_red);
		redBackgroundColor = resources.getColor(R.color.my_red_background);
		greenColor = resources.getColor(R.color.my_green);
		greenBackgroundColor = resources.getColor(R.color.my_green_background);
		volumeDarkColor = resources.getColor(R.color.colorVolumeDark);
		grayColor = resources.getColor(R.color.black_99);
	}

	@Override
	public int getCount() {
		return stocks.size();
	}

	/**
	 * Any exception from get, such as an out-of-range position, is swallowed, so callers get null
	 * for a bad position as well as for a null entry.
	 */
	public StockInfo getStock(int position) {
		try {
			final StockInfo stockInfo = stocks.get(position);
			if(stockInfo != null) return stockInfo;
		} catch (Exception e) {
		}
		return null;
	}
	
	@Override
	public Object getItem(int position) {
		return getStock(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are the positions themselves, so they change when the list is reordered.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final StockInfo stockInfo = getStock(position);
		final StockListViewHolder viewHolder;
		
		if(convertView == null) {
			final LayoutInflater layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final int layoutResId = R.layout.stock_list_item;
			view = layoutInflater.inflate(layoutResId, parent, false);
			viewHolder = new StockListViewHolder();
			viewHolder.front = (RelativeLayout)view.findViewById(R.id.front);
			viewHolder.stockInfo1 = (LinearLayout)view.findViewById(R.id.stock_info_1);
			viewHolder.stockInfo = (ConstraintLayout)view.findViewById(R.id.stock_info);
			viewHolder.name = (TextView)view.findViewById(R.id.stock_name);
			viewHolder.number = (TextView)view.findViewById(R.id.stock_number);
			viewHolder.price = (TextView)view.findViewById(R.id.stock_price);
			viewHolder.change = (TextView)view.findViewById(R.id.stock_change);
			viewHolder.changeIcon = (ImageView)view.findViewById(R.id.stock_change_icon);
			viewHolder.changePercent = (TextView)view.findViewById(R.id.stock_change_percent);
			viewHolder.todayHigh = (TextView)view.findViewById(R.id.stock_today_high);
			viewHolder.todayLow = (TextView)view.findViewById(R.id.stock_today_low);
			viewHolder.todayVolume = (TextView)view.findViewById(R.id.stock_today_volume);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (StockListViewHolder)view.getTag();
		}
		
		// Visibility is forced back to VISIBLE on every bind, for new and recycled rows alike.
		view.setVisibility(View.VISIBLE);
		try {
			// A null stockInfo from getStock throws here and jumps to the catch, so a recycled row
			// keeps whatever it showed before.
			final boolean isDown = stockInfo.div.contains("-");
			// Comparison result is unused
			if (isDown) {
				stockInfo.currentDealPrice.equals(stockInfo.lowestPrice);
			} else {
				stockInfo.currentDealPrice.equals(stockInfo.maxPrice);
			}

			// The percent text drops the first character of divPercent, so "+1.25" shows as
			// "1.25%"; an empty divPercent throws StringIndexOutOfBoundsException.
			if (viewHolder.changePercent != null && viewHolder.changePercent.getTag() != stockInfo.divPercent) {
				viewHolder.changePercent.setTag(stockInfo.divPercent);
				viewHolder.changePercent.setText(stockInfo.divPercent.substring(1, stockInfo.divPercent.length()) + "%");
				viewHolder.changePercent.setTypeface(mediumTypeface);
				// The change icon is set only inside this block, so it is refreshed only when
				// divPercent changes.
				if (!isDown) {
					viewHolder.changePercent.setBackgroundResource(R.drawable.percent_bg_red);
					viewHolder.changeIcon.setBackgroundResource(R.drawable.change_up);
				} else {
					viewHolder.changePercent.setBackgroundResource(R.drawable.percent_bg_green);
					viewHolder.changeIcon.setBackgroundResource(R.drawable.change_down);
				}
			}
			
			if(viewHolder.name != null && viewHolder.name.getTag() != stockInfo.stockName) {
				viewHolder.name.setTag(stockInfo.stockName);
				viewHolder.name.setTypeface(regularTypeface);
				viewHolder.name.setText(stockInfo.stockName);
			}
			
			// The number view is made visible each time a new stock number is bound.
			if(viewHolder.number != null && viewHolder.number.getTag() != stockInfo.stockNumber) {
				viewHolder.number.setVisibility(View.VISIBLE);
				viewHolder.number.setTag(stockInfo.stockNumber);
				viewHolder.number.setTypeface(regularTypeface);
				viewHolder.number.setText(stockInfo.stockNumber);
			}
			
			if(viewHolder.todayHigh != null){
				String todayHigh = stockInfo.todayHigh;
				// At 1000 or more, the last three characters are cut: "1234.50" shows as "1234".
				// Non-numeric text is shown as it is.
				if(isAtLeastThousand(todayHigh)) {
					todayHigh = todayHigh.substring(0,todayHigh.length()-3);
				}
				// For a truncated value, substring returns a new String on each bind, so this
				// reference check never matches and the view is rewritten every time.
				if(viewHolder.todayHigh.getTag() != todayHigh) {
					viewHolder.todayHigh.setTag(todayHigh);
					viewHolder.todayHigh.setTypeface(regularTypeface);
					viewHolder.todayHigh.setText(todayHigh);
					viewHolder.todayHigh.setTextColor(redColor);
				}
			}
			
			if(viewHolder.todayLow != null) {
				String todayLow = stockInfo.todayLow;
				// Same rule as the high value: "1500.00" shows as "1500".
				if(isAtLeastThousand(todayLow)) {
					todayLow = todayLow.substring(0,todayLow.length()-3);
				}
				if(viewHolder.todayLow.getTag() != todayLow) {
					viewHolder.todayLow.setTag(todayLow);
					viewHolder.todayLow.setTypeface(regularTypeface);
					viewHolder.todayLow.setText(todayLow);
					viewHolder.todayLow.setTextColor(greenColor);
				}
			}
			
			if(viewHolder.todayVolume != null) {
				final String volume = stockInfo.volume;
				// Volume keeps the layout's typeface; only its text and color are set.
				if(viewHolder.todayVolume.getTag() != volume) {
					viewHolder.todayVolume.setTag(volume);
					viewHolder.todayVolume.setText(volume);
					viewHolder.todayVolume.setTextColor(volumeDarkColor);
				}
			}
			
			if(viewHolder.price != null && viewHolder.price.getTag() != stockInfo.currentDealPrice) {
				// The direction color is set first so that the placeholder check below can
				// override it.
				if(!isDown) viewHolder.price.setTextColor(redColor);
				else viewHolder.price.setTextColor(greenColor);
				
				viewHolder.price.setTag(stockInfo.currentDealPrice);
				viewHolder.price.setText(stockInfo.currentDealPrice);
				viewHolder.price.setTypeface(regularTypeface);
				
				// A "--.--" price is drawn in gray whatever the direction.
				if(stockInfo.currentDealPrice.equals("--.--")) {
					viewHolder.price.setTextColor(grayColor);
				}
			}
			
			if(viewHolder.change != null && viewHolder.change.getTag() != stockInfo.div) {
				viewHolder.change.setTag(stockInfo.div);
				// The change is parsed without its first character: "+123.45" gives 123.45, which
				// is at least 100, so "123" is shown, while "+12.34" shows as "12.34". Text that
				// does not parse throws NumberFormatException, which the catch below handles.
				final double vDiv = Double.valueOf(stockInfo.div.substring(1, stockInfo.div.length()));
				String strDiv;
				if(vDiv >= 100) {
					strDiv = String.valueOf((int)vDiv);
				} else {
					strDiv = stockInfo.div.substring(1, stockInfo.div.length());
				}
				viewHolder.change.setText(strDiv);
				viewHolder.change.setTypeface(regularTypeface);
				if(!isDown) viewHolder.change.setTextColor(redColor);
				else viewHolder.change.setTextColor(greenColor);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * "999.99" gives false, "1000" gives true, and "abc" gives false. A null value makes
	 * Float.parseFloat throw NullPointerException, which is not caught here and ends the bind in
	 * getView's catch.
	 */
	private static boolean isAtLeastThousand(String value) {
		try {
			return Float.parseFloat(value) >= 1000;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
