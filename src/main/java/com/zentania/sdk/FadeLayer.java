/*
 * Covers the canvas with black at the inherited alpha. fadeIn animates that alpha up to 120, and
 * fadeAfter brings it back to 0 once a delay on timeline 5's scheduler has passed.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;

/**
 * Fills the canvas with black at an animatable alpha.
 */
class FadeLayer extends BaseBubble {

    FadeLayer(Context context, TaskScheduler manager) {
        super(context, manager);
    }

    @Override
    void draw(final Canvas canvas) {
        // Shifting alpha into the top byte gives black at that alpha; 120 gives 0x78000000.
        canvas.drawColor(alpha << 24);
    }

    @Override
    void log(final String s) {
        ViewUtils.logMessage("<23>", s);
    }

    public void fadeIn(final int duration, final DeferredToggle deferredToggle) {
        animateAlpha(0, 120, duration, deferredToggle);
        setAlphaLevel(0);
    }

    public void fadeAfter(final int duration, final int delay, final DeferredToggle deferredToggle) {
        timelines.get(5).getScheduler().schedule(delay, new DeferredToggle(scheduler) {
            @Override
            void apply(final boolean added) {
                // Starts from the alpha at the moment the delay ends, not from the value when the
                // fade was scheduled.
                animateAlpha(alpha, 0, duration, deferredToggle);
            }
        });
    }

}
