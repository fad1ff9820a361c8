/*
 * Switches groups when a title is picked: it clears the stock views, force-refreshes group which +
 * 1, and shows the current group's name.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.c.OnTitleSelectListener;

class StockChangeListener implements OnTitleSelectListener {
    final SwipeListViewExampleActivity activity;
    
    StockChangeListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onTitleSelected(String tag, int which) {
        activity.resetStockViews();
        // Picks count from 0 while groups count from 1, so which = 0 loads group 1.
        activity.refreshStocks(true, true, which + 1, true);
        activity.groupNameView.setText(activity.stockRepository.getGroupName(activity.currentGroup));
    }
}
