/*
 * Listens for the banner ad on the news activity. It reloads once after a failure and otherwise
 * builds a width-dependent g view. Whichever view loads is added into the given container. The
 * retry count is static, so all instances share it.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.LinearLayout;

import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class BannerAdListener extends AdListener {
    final YahooNewsContentActivity activity;
    final AdRequest adRequest;
    final int width;
    final LinearLayout container;

    BannerAdListener(YahooNewsContentActivity host, AdRequest adRequest, int width, LinearLayout container) {
        this.activity = host;
        this.adRequest = adRequest;
        this.width = width;
        this.container = container;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError s) {
        super.onAdFailedToLoad(s);
        // Retry once, then fall back to a Facebook banner
        if (YahooNewsContentActivity.retryCount < 1) {
            activity.adView.loadAd(adRequest);
            // Example: the first failure sees 0, reloads and sets 1; the next failure takes the
            // else branch. Only onAdLoaded sets the count back to 0.
            YahooNewsContentActivity.retryCount++;
        } else {
            // Widths up to 600 and from 601 to 799 both use f.c; only 800 and above use f.d.
            if (width <= 600) {
                YahooNewsContentActivity.facebookAd = new g(activity.getApplicationContext(), "YOUR_FB_PLACEMENT_ID", f.c);
            } else if (width >= 800) {
                YahooNewsContentActivity.facebookAd = new g(activity.getApplicationContext(), "YOUR_FB_PLACEMENT_ID", f.d);
            } else {
                YahooNewsContentActivity.facebookAd = new g(activity.getApplicationContext(), "YOUR_FB_PLACEMENT_ID", f.c);
            }

            // Any exception thrown while adding the view or calling a() is swallowed, so a failed
            // fallback leaves the container unchanged.
            try {
                container.addView(YahooNewsContentActivity.facebookAd);
                YahooNewsContentActivity.facebookAd.a();
            } catch (Exception e24) {
            }
        }
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        YahooNewsContentActivity.retryCount = 0;
        try {
            // Exceptions from addView are ignored, so a failed add leaves the container without
            // the banner.
            container.addView(activity.adView);
        } catch (Exception e) {
        }
    }

}
