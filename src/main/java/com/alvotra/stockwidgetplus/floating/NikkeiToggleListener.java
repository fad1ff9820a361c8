/*
 * Switch listener for the %5EN225 entry. It keeps the symbol list, japanRank, the rank badge and
 * the itemIndex counter matched to the switch state.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class NikkeiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    NikkeiToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("%5EN225");
            activity.japanRank = activity.itemIndex;
            activity.japanText.setText(String.valueOf(activity.japanRank));
            activity.showTextCircle(activity.japanText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("%5EN225");
            activity.cleanTextCircle(activity.japanText);
            // modifyBelowRank is called with japanRank still holding its old value; after the
            // reset to 0 it could not be passed on.
            activity.modifyBelowRank(activity.japanRank);
            activity.japanRank = 0;
            activity.itemIndex--;
        }
    }
}
