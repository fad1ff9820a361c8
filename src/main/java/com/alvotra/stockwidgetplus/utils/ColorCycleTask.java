/*
 * Runs one tick of a ColorFlashDrawable's color cycle, keeping all state in the owner's fields.
 * Each run measures the time since owner.startTime. At the 2000 ms mark it advances the cycle;
 * otherwise it blends currentColor between startColor and endColor. It then reschedules itself
 * through owner.updateRunnable and invalidates the drawable.
 */
package com.alvotra.stockwidgetplus.utils;

import android.graphics.Color;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.AnimationUtils;

class ColorCycleTask implements Runnable {

    final ColorFlashDrawable owner;

    ColorCycleTask(ColorFlashDrawable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        final long now = AnimationUtils.currentAnimationTimeMillis();
        final long duration = now - owner.startTime;

        // Each 2000 ms period bumps cycleCount. On every second period the count resets to 0 and
        // restartPending is set, so periods alternate between reloading the colors here and
        // leaving the swap to the restart branch below.
        if (duration >= 2000L) {
            owner.cycleCount++;
            if ( owner.cycleCount%2 == 0){
                owner.restartPending = true;
                owner.cycleCount = 0;
            }

            if (! owner.restartPending) {
                // We've crossed the animation part, now pick the next color to transition to
                owner.startColor = Color.parseColor("#61d4ff");
                owner.endColor = -1;
                owner.startTime = now;
                owner.currentColor =  owner.startColor;
            }

            owner.startTime = now;
        } else {
            // Within 35 ms of the new startTime, a pending restart swaps the color pair so the
            // next period blends the other way. If no run lands in that window, restartPending
            // stays set and blending goes on with the previous pair.
            if (owner.restartPending && duration <= 35L) {
                Log.d("Corvin","START_DURATION");
                owner.startColor = -1;
                owner.endColor = Color.parseColor("#61d4ff");
                owner.currentColor =  owner.startColor;
                owner.restartPending = false;

            } else {
                // gradient is 0.25 at 500 ms and reaches 1 at the end of the period. Each channel
                // goes through ColorFlashDrawable.interpolate separately, and Color.rgb recombines
                // them with full alpha.
                final float gradient = duration / 2000.0F;
                final int r = ColorFlashDrawable.interpolate(gradient,
                       Color.red( owner.startColor), Color.red( owner.endColor));
                final int g = ColorFlashDrawable.interpolate(gradient,
                       Color.green( owner.startColor), Color.green( owner.endColor));
                final int b = ColorFlashDrawable.interpolate(gradient,
                       Color.blue( owner.startColor), Color.blue( owner.endColor));

                int newInterpolatedColor = Color.rgb(r, g, b);

                if (Math.abs(newInterpolatedColor) > 80000) {
                    owner.currentColor = newInterpolatedColor;
                }
            }

        }

        // 1000 / 60 is integer division, so the next tick is scheduled 16 ms out.
        owner.scheduleSelf(owner.updateRunnable, SystemClock.uptimeMillis() + 1000 / 60); // 60FPS
        owner.invalidateSelf();
    }
}
