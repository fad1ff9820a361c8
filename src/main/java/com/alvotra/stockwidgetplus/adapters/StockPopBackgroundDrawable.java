/*
 * A two-layer TransitionDrawable with cross-fade enabled; it gives its layers ids 0 and 1 and
 * keeps a reference to the adapter that built it.
 */
package com.alvotra.stockwidgetplus.adapters;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class StockPopBackgroundDrawable extends TransitionDrawable {
	final StockPopListAdapter adapter;
	private int duration = 1500;

	public StockPopBackgroundDrawable(StockPopListAdapter adapter, Drawable[] layers) {
		super(layers);
		this.adapter = adapter;
		initTransitions();
	}

	private void initTransitions() {
		this.setCrossFadeEnabled(true);
		setId(0,0);
		setId(1,1);
	}
}
