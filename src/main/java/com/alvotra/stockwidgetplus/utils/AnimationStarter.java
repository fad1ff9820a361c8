/*
 * Wraps the start of an AnimationDrawable in a Runnable so it can be posted or scheduled; run()
 * calls only animation.start() and leaves the stored gradient untouched.
 */
package com.alvotra.stockwidgetplus.utils;

import android.graphics.drawable.AnimationDrawable;

class AnimationStarter implements Runnable {
    final FlowingGradient gradient;
    final AnimationDrawable animation;


    AnimationStarter(FlowingGradient gradient, AnimationDrawable animation) {
        this.gradient = gradient;
        this.animation = animation;
    }

    @Override
    public void run() {
        animation.start();
    }
}
