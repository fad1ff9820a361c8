/*
 * Posted by TaiexLoadTask.showIndex one second after it starts the background transition; it plays
 * that same TransitionDrawable back to its first layer over 1000 ms.
 */
package com.alvotra.stockwidgetplus.activities;

import android.graphics.drawable.TransitionDrawable;

class ReverseTransitionRunnable implements Runnable {
    final TaiexLoadTask outerTask;
    final TransitionDrawable drawable;

    ReverseTransitionRunnable(TaiexLoadTask outerTask, TransitionDrawable drawable) {
        this.outerTask = outerTask;
        this.drawable = drawable;
    }

    @Override
    public void run() {
        drawable.reverseTransition(1000);
    }
}
