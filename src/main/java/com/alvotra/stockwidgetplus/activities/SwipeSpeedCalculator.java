package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.swipelistview.DropListener;

class SwipeSpeedCalculator implements DropListener {
	final StockGroupFragment fragment;

	SwipeSpeedCalculator(StockGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public float interpolate(float inputFraction, long duration) {
		// near the edge, scroll fast enough to reach the end of the list
		if (inputFraction > 0.8f) {
			return fragment.namesAdapter.getCount() / 0.001f;
		}
		return inputFraction * 10;
	}
}
