/*
 * Handles a dragged row in a group's sort list. It flags my_data_changed, moves the item between
 * the two indexes in both the names and symbols adapters, then saves the symbol order for the
 * section.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.SharedPreferences;

import com.alvotra.stockwidgetplus.swipelistview.DragListener;

class SortMoveListener implements DragListener {
	final StockGroupFragment fragment;

	SortMoveListener(StockGroupFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemMoved(int from, int to) {
		SharedPreferences.Editor editor = StockGroupFragment.groupPrefs.edit();
		editor.putInt("my_data_changed", 1);
		editor.commit();
		String item = fragment.namesAdapter.getItem(from);
		fragment.namesAdapter.remove(item);
		// Inserting after removal puts the item at the final index to, e.g. moving from 0 to 2 in
		// [A, B, C] gives [B, C, A].
		fragment.namesAdapter.insert(item, to);
		fragment.namesAdapter.notifyDataSetChanged();

		item = fragment.symbolsAdapter.getItem(from);
		fragment.symbolsAdapter.remove(item);
		fragment.symbolsAdapter.insert(item, to);
		fragment.symbolsAdapter.notifyDataSetChanged();

		fragment.activity.saveGroupOrder(fragment.section, fragment.symbolsAdapter);
	}
}
