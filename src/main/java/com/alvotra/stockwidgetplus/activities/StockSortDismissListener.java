/*
 * Removes a swiped-away row at the same index from both parallel adapters of the stock sort
 * screen, name and order, without saving anything.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.swipelistview.RemoveListener;

class StockSortDismissListener implements RemoveListener {
	final StockListSortActivity activity;

	StockSortDismissListener(StockListSortActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemDismissed(int index) {
		activity.nameAdapter.remove(activity.nameAdapter.getItem(index));
		activity.nameAdapter.notifyDataSetChanged();
		String nameString = activity.orderAdapter.getItem(index);
		activity.orderAdapter.remove(nameString);
		activity.orderAdapter.notifyDataSetChanged();
	}
}
