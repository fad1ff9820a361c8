package com.alvotra.stockwidgetplus.floating;

import com.alvotra.stockwidgetplus.R;

class FinishActivityRunnable implements Runnable {
    final FloatingStockActivity activity;

    FinishActivityRunnable(FloatingStockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The page closes only when checkOverlayPermission returns true. The zoom-out transition must
        // come right after finish().
        if (activity.checkOverlayPermission(activity.getApplicationContext())) {
            // close the setting page
            activity.finish();
            activity.overridePendingTransition(R.anim.nothing, R.anim.activity_zoom_out);
        }
    }
}
