/*
 * Layout manager that FloatingStockService uses horizontally for the quote list. Its
 * smoothScrollToPosition, reached when FloatingClickListener calls the recycler view's
 * smoothScrollToPosition, runs a SlowSmoothScroller aimed at the target position, so each
 * tap-driven move animates more slowly than the default.
 */
package com.alvotra.stockwidgetplus.floating;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

class SmoothLayoutManager extends LinearLayoutManager{
    final FloatingStockService service;
    SmoothLayoutManager(FloatingStockService service, Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.service = service;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        LinearSmoothScroller smoothScroller =
                new SlowSmoothScroller(this, recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
