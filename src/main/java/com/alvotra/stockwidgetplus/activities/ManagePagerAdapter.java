/*
 * Feeds the management ViewPager from the activity's groupFragments list and names each tab from
 * groupStore.
 */
package com.alvotra.stockwidgetplus.activities;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class ManagePagerAdapter extends FragmentPagerAdapter {
    final StockListManageActivity activity;
    public ManagePagerAdapter(StockListManageActivity activity, FragmentManager fragmentManager) {
        super(fragmentManager);
        this.activity = activity;
    }
    @Override
    public Fragment getItem(int i) {
        return this.activity.groupFragments.get(i);
    }

    @Override
    public int getCount() {
        // The count is fixed at five pages, so groupFragments must hold fragments at indices 0
        // through 4.
        return 5;
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // Page indices start at 0 while group numbers start at 1, so page 0 shows the name of
        // group 1.
        return this.activity.groupStore.getGroupName(i + 1);
    }
}
