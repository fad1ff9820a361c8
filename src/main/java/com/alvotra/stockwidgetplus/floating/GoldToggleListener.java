/*
 * Switch listener for the GC=F entry, keeping marketSymbols, goldRank, the rank badge and
 * itemIndex in step with the switch state.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class GoldToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    GoldToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("GC=F");
            // Example: checking gold while itemIndex is 2 sets goldRank and the badge to 2 and
            // moves itemIndex to 3; unchecking it later decrements itemIndex again.
            activity.goldRank = activity.itemIndex;
            activity.goldText.setText(String.valueOf(activity.goldRank));
            activity.showTextCircle(activity.goldText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("GC=F");
            activity.cleanTextCircle(activity.goldText);
            activity.modifyBelowRank(activity.goldRank);
            activity.goldRank = 0;
            activity.itemIndex--;
        }
    }
}
