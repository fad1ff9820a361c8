/*
 * Ad listener for the stock-list management screen. When a banner fails to load, it retries the
 * same request once and then switches to an instance of com.facebook.ads.g. It shares the static
 * adView, facebookAd and pageCount fields of StockListManageActivity: pageCount counts retries and
 * goes back to zero on a successful load, at which point the banner is added to the container.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class ManageAdListener extends AdListener {
    final AdRequest adRequest;
    final LinearLayout adContainer;
    final StockListManageActivity activity;
    final int width;

    ManageAdListener(StockListManageActivity stockListManageActivity, AdRequest adRequest, int width, LinearLayout linearLayout) {
        this.activity = stockListManageActivity;
        this.adRequest = adRequest;
        this.width = width;
        this.adContainer = linearLayout;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        // With pageCount at 0, the same request is reloaded and the count becomes 1; a second
        // failure then falls through to the else branch.
        if (StockListManageActivity.pageCount < 1) {
            StockListManageActivity.adView.loadAd(this.adRequest);
            StockListManageActivity.pageCount++;
        } else {
            // A width of 600 or less and a width from 601 to 799 both use f.c; only a width of 800
            // or more uses f.d.
            if (this.width <= 600) {
                StockListManageActivity.facebookAd = new com.facebook.ads.g(this.activity.getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.f.c);
            } else if (this.width >= 800) {
                StockListManageActivity.facebookAd = new com.facebook.ads.g(this.activity.getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.f.d);
            } else {
                StockListManageActivity.facebookAd = new com.facebook.ads.g(this.activity.getApplicationContext(), "YOUR_FACEBOOK_PLACEMENT_ID", com.facebook.ads.f.c);
            }
            // Any exception from addView or from a() is swallowed without logging.
            try {
                this.adContainer.addView(StockListManageActivity.facebookAd);
                StockListManageActivity.facebookAd.a();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        StockListManageActivity.pageCount = 0;
        try {
            // ViewGroup.addView throws IllegalStateException if adView already has a parent; here
            // that exception is caught and printed.
            this.adContainer.addView(StockListManageActivity.adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
