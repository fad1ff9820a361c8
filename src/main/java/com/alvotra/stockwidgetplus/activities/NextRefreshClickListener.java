/*
 * Steps the pop-out to the next stock group, wrapping from 5 back to 1, then cancels running tasks
 * and refreshes the chosen group.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class NextRefreshClickListener implements View.OnClickListener {
	final StockPopOutActivity activity;

	NextRefreshClickListener(StockPopOutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.group + 1 > 5) {
			activity.group = 1;
		} else {
			activity.group++;
		}
		activity.cancelTasks();
		StockPopOutActivity.callRefreshGroup(activity, true, activity.group);
	}
}
