/*
 * Shows the loaded rewarded ad, passing the owning activity as the reward listener, but only when
 * at least one market symbol is chosen. With no symbols chosen it shows a toast asking the user to
 * pick one instead.
 */
package com.alvotra.stockwidgetplus.floating;

import android.app.Activity;

import com.alvotra.stockwidgetplus.R;

class ShowAdRunnable implements Runnable {
    final Activity activity;
    final StartClickListener clickListener;

    ShowAdRunnable(StartClickListener clickListener, Activity activity) {
        this.clickListener = clickListener;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (clickListener.activity.marketSymbols.size() > 0) {
            // rewardedAd is read when this runs, after the posting delay, and not at the moment of
            // the click.
            clickListener.activity.rewardedAd.show(activity, clickListener.activity);
        } else {
            com.toast.styled.StyledToast.makeText(clickListener.activity.getApplicationContext(), "請至少選擇一檔股市", R.style.MyGreenToast).show();
        }
    }
}
