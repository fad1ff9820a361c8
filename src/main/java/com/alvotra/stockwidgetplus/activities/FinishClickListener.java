/*
 * View click handler that finishes the NewsContentActivity passed to its constructor; no other
 * state is touched.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final NewsContentActivity activity;
    FinishClickListener(final NewsContentActivity aca) {
        activity = aca;
    }
    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
