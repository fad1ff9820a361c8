/*
 * Moves a dragged row from one index to another in both the name and order adapters of the stock
 * sort screen, which keeps the two lists aligned by position.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.swipelistview.DragListener;

class StockSortMoveListener implements DragListener {
	final StockListSortActivity activity;

	StockSortMoveListener(StockListSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemMoved(int from, int to) {
		String item = activity.nameAdapter.getItem(from);
		activity.nameAdapter.remove(item);
		activity.nameAdapter.insert(item, to);
		activity.nameAdapter.notifyDataSetChanged();

		item = activity.orderAdapter.getItem(from);
		activity.orderAdapter.remove(item);
		activity.orderAdapter.insert(item, to);
		activity.orderAdapter.notifyDataSetChanged();
	}
}
