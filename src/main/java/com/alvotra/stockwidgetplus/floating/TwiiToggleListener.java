/*
 * Switch listener for the %5ETWII entry. It adds or removes the symbol and assigns or releases
 * taiwanRank from the shared itemIndex counter.
 */
package com.alvotra.stockwidgetplus.floating;

import android.widget.CompoundButton;

class TwiiToggleListener implements CompoundButton.OnCheckedChangeListener {
    final FloatingStockActivity activity;

    TwiiToggleListener(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.marketSymbols.add("%5ETWII");
            activity.taiwanRank = activity.itemIndex;
            activity.taiwanText.setText(String.valueOf(activity.taiwanRank));
            activity.showTextCircle(activity.taiwanText);
            activity.itemIndex++;
        } else {
            activity.marketSymbols.remove("%5ETWII");
            activity.cleanTextCircle(activity.taiwanText);
            // taiwanRank is passed on before it is cleared, because modifyBelowRank needs the
            // freed position and the reset to 0 erases it.
            activity.modifyBelowRank(activity.taiwanRank);
            activity.taiwanRank = 0;
            activity.itemIndex--;
        }
    }
}
