/*
 * Switch listener for the %5EHSI entry. It adds or removes the symbol and assigns or releases its
 * display rank through the shared itemIndex counter.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class HangSengToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    HangSengToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("%5EHSI");
            activity.hkRank = activity.itemIndex;
            activity.hkText.setText(String.valueOf(activity.hkRank));
            activity.showTextCircle(activity.hkText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("%5EHSI");
            activity.cleanTextCircle(activity.hkText);
            // The old rank is handed to modifyBelowRank before hkRank is zeroed, since the value
            // cannot be recovered after that reset.
            activity.modifyBelowRank(activity.hkRank);
            activity.hkRank = 0;
            activity.itemIndex--;
        }
    }
}
