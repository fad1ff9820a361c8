package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.swipelistview.DropListener;

class SwipeSpeedCalculator implements DropListener {
	final StockGroupFragment outer;

	SwipeSpeedCalculator(StockGroupFragment outer) {
		this.outer = outer;
	}

	@Override
	public float interpolate(float inputFraction, long duration) {
		// near the edge, scroll fast enough to reach the end of the list
		if (inputFraction > 0.8f) {
			return outer.namesAdapter.getCount() / 0.001f;
		}
		return inputFraction * 10;
	}
}
