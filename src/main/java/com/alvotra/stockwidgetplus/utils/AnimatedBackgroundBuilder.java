/*
 * Builds and starts a frame-by-frame background animation on one view. Callers set a drawable
 * resource, a target and, if wanted, an exit fade through chained setters, then call start().
 * start() puts the resource on the first non-null target, checking the linear, relative and image
 * targets in that order. It then reads that view's background back as an AnimationDrawable, sets
 * its fades and starts it.
 */
package com.alvotra.stockwidgetplus.utils;

import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class AnimatedBackgroundBuilder {

    AnimationDrawable animation;
    /**
     * Exit fade in milliseconds; it stays 4000 unless setExitFadeDuration is called before
     * start().
     */
    int exitFadeDuration = 4000;
    int backgroundRes;
    ImageView imageTarget;
    LinearLayout linearTarget;
    RelativeLayout relativeTarget;

    public AnimatedBackgroundBuilder(){

    }

    public AnimatedBackgroundBuilder setExitFadeDuration(int d) {
        this.exitFadeDuration = d;
        return this;
    }

    public AnimatedBackgroundBuilder setRelativeTarget(RelativeLayout r) {
        this.relativeTarget = r;
        return this;
    }

    public AnimatedBackgroundBuilder start() {
        //Apply the background to the first available target: linear, relative, then image
        if (this.linearTarget != null) {
            linearTarget.setBackgroundResource(backgroundRes);
        } else if (this.relativeTarget != null) {
            relativeTarget.setBackgroundResource(backgroundRes);
        } else if (this.imageTarget != null) {
            imageTarget.setBackgroundResource(backgroundRes);
        }

        // The background is read back after setBackgroundResource because that call inflates the
        // resource into the drawable. start() needs backgroundRes and at least one target set, and
        // the resource must inflate to an AnimationDrawable, or the cast or the null animation
        // throws.
        if (this.linearTarget != null) {
            this.animation = (AnimationDrawable) linearTarget.getBackground();
        } else if (this.relativeTarget != null) {
            this.animation = (AnimationDrawable) relativeTarget.getBackground();
        } else if (this.imageTarget != null) {
            this.animation = (AnimationDrawable) imageTarget.getBackground();
        }

        // The enter fade is fixed at 700 ms; only the exit fade can be changed.
        this.animation.setEnterFadeDuration(700);
        this.animation.setExitFadeDuration(exitFadeDuration);
        this.animation.start();
        return this;
    }

    public AnimatedBackgroundBuilder setBackgroundRes(int i) {
        this.backgroundRes = i;
        return this;
    }
}
