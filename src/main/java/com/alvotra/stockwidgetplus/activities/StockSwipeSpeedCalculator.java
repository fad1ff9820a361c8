package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.swipelistview.DropListener;

class StockSwipeSpeedCalculator implements DropListener {
	final StockListSortActivity activity;

	StockSwipeSpeedCalculator(StockListSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public float interpolate(float inputFraction, long duration) {
		// near the edge, scroll fast enough to reach the end of the list
		if (inputFraction > 0.8f) {
			return activity.nameAdapter.getCount() / 0.001f;
		}
		return inputFraction * 10;
	}
}
