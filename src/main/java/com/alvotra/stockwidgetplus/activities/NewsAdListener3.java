/*
 * Reacts to banner ad load results for the news list. On the first failure it reloads the same
 * request once. After that it builds a replacement view and adds it to the given container. The
 * retry counter is the static StockYahooNewsListActivity.loadCount, shared by every instance and
 * reset to 0 on a successful load, so a later failure again gets one retry.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class NewsAdListener3 extends AdListener {
    final StockYahooNewsListActivity activity;
    final AdRequest request;
    final int width;
    final LinearLayout container;

    NewsAdListener3(StockYahooNewsListActivity activity, AdRequest request, int width, LinearLayout container) {
        this.activity = activity;
        this.request = request;
        this.width = width;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);

        // Trace: loadCount 0 means reload and set it to 1, and the next failure sees 1 and takes
        // the replacement branch.
        if (StockYahooNewsListActivity.loadCount < 1) {
            activity.adView.loadAd(request);
            StockYahooNewsListActivity.loadCount++;
        } else{
            // Widths up to 600 and widths from 601 to 799 both pass f.c. Only a width of 800 or
            // more passes f.d.
            if (width <= 600) {
                StockYahooNewsListActivity.facebookAd = new com.facebook.ads.g(activity.getApplicationContext(), "YOUR_PLACEMENT_ID", com.facebook.ads.f.c);
            } else if (width >= 800) {
                StockYahooNewsListActivity.facebookAd = new com.facebook.ads.g(activity.getApplicationContext(), "YOUR_PLACEMENT_ID", com.facebook.ads.f.d);
            } else {
                StockYahooNewsListActivity.facebookAd = new com.facebook.ads.g(activity.getApplicationContext(), "YOUR_PLACEMENT_ID", com.facebook.ads.f.c);
            }
            try {
                // If addView throws, a() is skipped and the exception is ignored.
                container.addView(StockYahooNewsListActivity.facebookAd);
                StockYahooNewsListActivity.facebookAd.a();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();

        StockYahooNewsListActivity.loadCount = 0;
        try {
            // addView throws IllegalStateException when adView already has a parent, for example
            // after a second onAdLoaded; the catch ignores it.
            container.addView(activity.adView);
        } catch (Exception e) {
        }
    }
}
