/*
 * Runs the news screen's ad fallback. A failed load is retried once with the same request. A
 * second failure in a row creates NewsContentActivity.facebookAd, with a constructor argument
 * chosen by adWidth, and adds it to the container. A successful load resets the shared retry
 * counter and adds the loaded adView to the container.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class NewsAdListener extends AdListener {
    final NewsContentActivity adContext;
    final AdRequest adRequest;
    final int adWidth;
    final LinearLayout adContainer;


    NewsAdListener(NewsContentActivity context, AdRequest request, int width, LinearLayout container){
        adContext = context;
        adRequest = request;
        adWidth = width;
        adContainer = container;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        // Retry once, then fall back to a Facebook banner sized by the available width
        if (NewsContentActivity.counter < 1) {
            adContext.adView.loadAd(adRequest);
            NewsContentActivity.counter++;
        } else {
            // Widths of 600 or less and widths of 800 or more pass different third arguments;
            // widths in between go to the final else.
            if (adWidth <= 600) {
                NewsContentActivity.facebookAd = new com.facebook.ads.g(
                        adContext.getApplicationContext(),
                        "YOUR_FACEBOOK_PLACEMENT_ID",
                        com.facebook.ads.f.c);
            } else if (adWidth >= 800) {
                NewsContentActivity.facebookAd = new com.facebook.ads.g(
                        adContext.getApplicationContext(),
                        "YOUR_FACEBOOK_PLACEMENT_ID",
                        com.facebook.ads.f.d);
            } else {
                NewsContentActivity.facebookAd = new com.facebook.ads.g(
                        adContext.getApplicationContext(),
                        "YOUR_FACEBOOK_PLACEMENT_ID",
                        com.facebook.ads.f.c);
            }

            // Any exception from attaching the view or from the call after it is swallowed, so a
            // failure here does not reach the activity.
            try {
                adContainer.addView(NewsContentActivity.facebookAd);
                NewsContentActivity.facebookAd.a();
            } catch (Exception ignored) {}
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        // Resetting to 0 gives a later failure its own retry again.
        NewsContentActivity.counter = 0;
        try {
            // If adView already has a parent, for example after an earlier successful load,
            // addView throws IllegalStateException, which is swallowed here.
            adContainer.addView(adContext.adView);
        } catch (Exception ignored) {}
    }
}
