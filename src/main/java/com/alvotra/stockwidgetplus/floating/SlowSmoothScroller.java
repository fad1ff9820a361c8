/*
 * Smooth scroller that spends 150 / densityDpi ms per pixel, which is 0.3125 ms at 480 dpi and six
 * times LinearSmoothScroller's default of 25 / densityDpi.
 */
package com.alvotra.stockwidgetplus.floating;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

class SlowSmoothScroller extends LinearSmoothScroller {
    final SmoothLayoutManager manager;

    SlowSmoothScroller(SmoothLayoutManager manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 150f/displayMetrics.densityDpi;
    }
}
