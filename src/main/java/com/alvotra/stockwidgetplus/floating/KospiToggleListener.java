/*
 * Switch listener for the %5EKS11 entry. Checking adds the symbol and takes the next rank, and
 * unchecking removes the symbol, clears its badge and releases the rank.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class KospiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    KospiToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("%5EKS11");
            // The rank comes from itemIndex before the increment, so two entries checked in a row
            // get consecutive ranks, for example 1 and then 2.
            activity.koreanRank = activity.itemIndex;
            activity.koreanText.setText(String.valueOf(activity.koreanRank));
            activity.showTextCircle(activity.koreanText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("%5EKS11");
            activity.cleanTextCircle(activity.koreanText);
            activity.modifyBelowRank(activity.koreanRank);
            activity.koreanRank = 0;
            activity.itemIndex--;
        }
    }
}
