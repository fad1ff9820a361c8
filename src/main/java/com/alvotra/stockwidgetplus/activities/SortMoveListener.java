package com.alvotra.stockwidgetplus.activities;

import android.content.SharedPreferences;

import com.alvotra.stockwidgetplus.swipelistview.DragListener;

/**
 * Keeps the names and symbols lists in the same order when a row is dragged, then saves the new
 * order.
 */
class SortMoveListener implements DragListener {
	final StockGroupFragment outer;

	SortMoveListener(StockGroupFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onItemMoved(int from, int to) {
		// The group data is marked as changed before the lists are reordered. commit writes it
		// synchronously.
		SharedPreferences.Editor editor = StockGroupFragment.groupPrefs.edit();
		editor.putInt("my_data_changed", 1);
		editor.commit();
		String item = (String) outer.namesAdapter.getItem(from);
		outer.namesAdapter.remove(item);
		outer.namesAdapter.insert(item, to);
		outer.namesAdapter.notifyDataSetChanged();

		// The symbol gets the same move, so it stays at the same index as its name.
		item = (String) outer.symbolsAdapter.getItem(from);
		outer.symbolsAdapter.remove(item);
		outer.symbolsAdapter.insert(item, to);
		outer.symbolsAdapter.notifyDataSetChanged();

		// The symbols adapter's order is what gets saved.
		outer.activity.saveGroupOrder(outer.section, outer.symbolsAdapter);
	}
}
