/*
 * Drawable.Callback that redraws by setting the drawable as the action bar background and routes
 * animation frames through the activity's handler.
 */
package com.alvotra.stockwidgetplus.activities;

import android.graphics.drawable.Drawable;

class DrawableCallback implements Drawable.Callback {
    final SwipeListViewExampleActivity activity;
    
    DrawableCallback(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void invalidateDrawable(Drawable drawable) {
        try {
            activity.getActionBar().setBackgroundDrawable(drawable);
        } catch (Exception e) {
        }
    }
    
    @Override
    public void scheduleDrawable(Drawable drawable, Runnable what, long when) {
        // when is an uptime-based time, which is what Handler.postAtTime expects.
        activity.handler.postAtTime(what, when);
    }
    
    @Override
    public void unscheduleDrawable(Drawable drawable, Runnable what) {
        activity.handler.removeCallbacks(what);
    }
}
