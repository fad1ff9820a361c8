/*
 * Reacts to banner load results on the news list. A successful load adds the banner view to the
 * container. A failure retries once, then builds another ad object whose constant is chosen by the
 * available width. The static pageTotal field on the activity is the shared retry counter, so it
 * is reset on success.
 */
package com.alvotra.stockwidgetplus.activities;

import android.widget.LinearLayout;

import com.facebook.ads.f;
import com.facebook.ads.g;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

class NewsAdListener2 extends AdListener {
	final StockNewsListActivity activity;
	final AdRequest adRequest;
	final int adWidth;
	final LinearLayout container;

	NewsAdListener2(StockNewsListActivity activity, AdRequest adRequest,
			int adWidth, LinearLayout container) {
		this.activity = activity;
		this.adRequest = adRequest;
		this.adWidth = adWidth;
		this.container = container;
	}

	@Override
	public void onAdFailedToLoad(LoadAdError error) {
		super.onAdFailedToLoad(error);
		// retry once, then fall back to a Facebook banner
		if (StockNewsListActivity.pageTotal < 1) {
			// pageTotal is static, so every listener instance shares the count: the first failure
			// (0) reloads and sets it to 1, and the next failure takes the else branch.
			activity.adView.loadAd(adRequest);
			StockNewsListActivity.pageTotal++;
		} else {
			// Widths up to 600 and widths from 601 to 799 both pass f.c; only widths of 800 or
			// more pass f.d.
			if (adWidth <= 600) {
				StockNewsListActivity.facebookAd = new g(activity
						.getApplicationContext(),
						"YOUR_FACEBOOK_PLACEMENT_ID", f.c);
			} else if (adWidth >= 800) {
				StockNewsListActivity.facebookAd = new g(activity
						.getApplicationContext(),
						"YOUR_FACEBOOK_PLACEMENT_ID", f.d);
			} else {
				StockNewsListActivity.facebookAd = new g(activity
						.getApplicationContext(),
						"YOUR_FACEBOOK_PLACEMENT_ID", f.c);
			}
			// Exceptions from adding or starting the replacement view are discarded.
			try {
				container.addView(StockNewsListActivity.facebookAd);
				StockNewsListActivity.facebookAd.a();
			} catch (Exception ignore) {
			}

		}
	}

	@Override
	public void onAdLoaded() {
		super.onAdLoaded();
		// Resetting the counter lets a later failure retry once again.
		StockNewsListActivity.pageTotal = 0;
		try {
			container.addView(activity.adView);
		} catch (Exception ignore) {
		}
	}

}
