package com.alvotra.stockwidgetplus.activities;

import android.content.SharedPreferences;

import com.alvotra.stockwidgetplus.swipelistview.RemoveListener;

class SortDismissListener implements RemoveListener {
	final StockGroupFragment outer;

	SortDismissListener(StockGroupFragment outer) {
		this.outer = outer;
	}

	@Override
	public void onItemDismissed(int index) {
		// The change flag is written before the row is removed.
		SharedPreferences.Editor editor = StockGroupFragment.groupPrefs.edit();
		editor.putInt("my_data_changed", 1);
		editor.commit();
		outer.namesAdapter.remove(outer.namesAdapter.getItem(index));
		outer.namesAdapter.notifyDataSetChanged();
		// The symbol at the same index is removed too, so names and symbols stay paired.
		String item = (String) outer.symbolsAdapter.getItem(index);
		outer.symbolsAdapter.remove(item);
		outer.symbolsAdapter.notifyDataSetChanged();
		// Saves the shortened symbols list for this section.
		outer.activity.saveGroupOrder(outer.section, outer.symbolsAdapter);
	}
}
