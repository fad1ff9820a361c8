/*
 * Tracks page selection in the management pager. Only onPageSelected does anything: it moves the
 * previous selectedIndex into tabIndex and then stores the new page index.
 */
package com.alvotra.stockwidgetplus.activities;

import androidx.viewpager.widget.ViewPager;

class ManagePageChangeListener implements ViewPager.OnPageChangeListener {
    final StockListManageActivity activity;

    ManagePageChangeListener(StockListManageActivity stockListManageActivity) {
        this.activity = stockListManageActivity;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public void onPageSelected(int i) {
        // The order matters: copying first keeps the prior page, so moving from page 1 to page 3
        // leaves tabIndex at 1 and selectedIndex at 3.
        this.activity.tabIndex = this.activity.selectedIndex;
        StockListManageActivity.preferences.getInt("my_data_changed", 0);
        this.activity.selectedIndex = i;
    }
}
