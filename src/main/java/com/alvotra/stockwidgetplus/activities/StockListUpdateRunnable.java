/*
 * Runs on the UI thread to replace the shown stock list with a fetched result, notify the adapter
 * and, if the task asked for it, scroll to the first row after the header.
 */
package com.alvotra.stockwidgetplus.activities;

import java.util.List;

class StockListUpdateRunnable implements Runnable {
    final StockQueryTask task;
    final List result;

    StockListUpdateRunnable(StockQueryTask task, List list) {
        this.task = task;
        result = list;
    }

    @Override
    public void run() {
        // Clearing before addAll makes the result replace the old rows rather than append to them.
        if (task.activity.stockList != null && task.activity.stockList.size() != 0) {
            task.activity.stockList.clear();
        }
        task.activity.stockList.addAll(result);
        task.activity.stockAdapter.notifyDataSetChanged();
        if (task.scrollToTop) {
            task.activity.stockListView.setSelectionAfterHeaderView();
        }
    }
}
