/*
 * Installed on the loading indicator after a news download fails. A tap shows the indicator and
 * reloads newsLink at the current page, and is ignored while a load is running.
 */
package com.alvotra.stockwidgetplus.activities;

import android.view.View;

class RetryClickListener2 implements View.OnClickListener {
    final YahooNewsLoadTask task;

    RetryClickListener2(YahooNewsLoadTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        if (!task.activity.loading) {
            task.activity.loadingIndicator.show();
            task.activity.loadNews(task.activity.newsLink, task.activity.page);
        }
    }
}
