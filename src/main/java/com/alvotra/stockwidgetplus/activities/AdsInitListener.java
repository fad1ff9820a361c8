/*
 * Receives the completion callback of Google Mobile Ads initialization for the news list activity
 * and does nothing with the reported status.
 */
package com.alvotra.stockwidgetplus.activities;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

class AdsInitListener implements OnInitializationCompleteListener {
	final StockNewsListActivity activity;

	AdsInitListener(StockNewsListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInitializationComplete(InitializationStatus status) {
	}
}
