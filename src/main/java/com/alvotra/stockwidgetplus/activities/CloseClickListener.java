/*
 * Click handler that finishes the news activity it holds, closing that screen when the bound view
 * is tapped.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final YahooNewsContentActivity activity;

    CloseClickListener(YahooNewsContentActivity host) {
        this.activity = host;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
