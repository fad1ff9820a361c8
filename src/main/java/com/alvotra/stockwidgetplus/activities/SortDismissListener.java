/*
 * Handles a swiped-away row in a group's sort list. It flags my_data_changed in the shared group
 * preferences and removes the same index from the parallel names and symbols adapters. It then
 * saves the group's new symbol order.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.SharedPreferences;

import com.alvotra.stockwidgetplus.swipelistview.RemoveListener;

class SortDismissListener implements RemoveListener {
	final StockGroupFragment fragment;

	SortDismissListener(StockGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemDismissed(int index) {
		SharedPreferences.Editor editor = StockGroupFragment.groupPrefs.edit();
		editor.putInt("my_data_changed", 1);
		editor.commit();
		// Both adapters must stay index-aligned, because position alone links a name to its
		// symbol.
		fragment.namesAdapter.remove(fragment.namesAdapter.getItem(index));
		fragment.namesAdapter.notifyDataSetChanged();
		String item = fragment.symbolsAdapter.getItem(index);
		fragment.symbolsAdapter.remove(item);
		fragment.symbolsAdapter.notifyDataSetChanged();
		fragment.activity.saveGroupOrder(fragment.section, fragment.symbolsAdapter);
	}
}
