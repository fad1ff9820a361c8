/*
 * Steps the pop-out to the previous stock group, wrapping from 1 to 5, then cancels running tasks
 * and refreshes the chosen group.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class PrevRefreshClickListener implements View.OnClickListener {
	final StockPopOutActivity activity;

	PrevRefreshClickListener(StockPopOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.group - 1 <= 0) {
			activity.group = 5;
		} else {
			activity.group--;
		}
		activity.cancelTasks();
		StockPopOutActivity.callRefreshGroup(activity, true, activity.group);

	}
}
