/*
 * Switch listener for the 000001.SS entry. It adds or removes the symbol and takes or releases a
 * display rank drawn from itemIndex.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class ShanghaiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    ShanghaiToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("000001.SS");
            // shRank takes the value of itemIndex before the increment, so checking this entry
            // while itemIndex is 4 shows 4 on its badge.
            activity.shRank = activity.itemIndex;
            activity.shText.setText(String.valueOf(activity.shRank));
            activity.showTextCircle(activity.shText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("000001.SS");
            activity.cleanTextCircle(activity.shText);
            activity.modifyBelowRank(activity.shRank);
            activity.shRank = 0;
            activity.itemIndex--;
        }
    }
}
