/*
 * Passed to the recycler view by FloatingStockService; its method a only logs the position it
 * receives, and only when debugLog is on.
 */
package com.alvotra.stockwidgetplus.floating;

import android.util.Log;

class SnapPositionListener implements com.takusemba.multisnaprecyclerview.h {
    final FloatingStockService service;
    SnapPositionListener(FloatingStockService service) {
        this.service = service;
    }

    @Override
    public void a(int position) {
        if (FloatingStockService.debugLog)
            Log.d("Corvin", "multiSnapRecyclerView position = " + position);
    }
}
