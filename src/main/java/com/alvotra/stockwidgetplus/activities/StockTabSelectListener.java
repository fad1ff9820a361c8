package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.c.OnTitleSelectListener;

class StockTabSelectListener implements OnTitleSelectListener {

    final SwipeListViewExampleActivity activity;

    StockTabSelectListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    /**
     * Tabs are 0-based and groups are 1-based, so position 0 refreshes group 1. The name label
     * then reads activity.currentGroup.
     */
    @Override
    public void onTitleSelected(String title, int position) {
        activity.resetStockViews();
        activity.refreshStocks(true, true, position + 1, true);
        activity.groupNameView.setText(activity.stockRepository.getGroupName(activity.currentGroup));
    }
}
