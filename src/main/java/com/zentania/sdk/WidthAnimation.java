/*
 * Animates a view's layout-param width between zero and a target width along a decelerating curve.
 * expand() or collapse() sets the direction and must be called before the animation starts,
 * because setStartTime reads it to resume from the view's current width.
 */
package com.zentania.sdk;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

class WidthAnimation extends Animation {
    private final View v;

    private int targetWidth;
    private boolean expanding;

    public WidthAnimation(View v, int targetWidth) {
        this.v = v;
        this.targetWidth = targetWidth;
        setInterpolator(new DecelerateInterpolator(1.0f));
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Expanding grows the width from 0 to targetWidth, and collapsing shrinks it from
        // targetWidth to 0. requestLayout makes each frame's width take effect.
        int newWidth = (int) (expanding ? interpolatedTime * targetWidth :
                targetWidth * (1 - interpolatedTime));
        v.getLayoutParams().width = newWidth;
        v.requestLayout();
    }


    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public void setStartTime(long startTimeMillis) {
        super.setStartTime(startTimeMillis);
        long offset = getStartOffset();
        //Adjust to previous expanding state before starting the animation
        if (expanding && v.getLayoutParams().width != 0) {
            // Example: with target 200, current width 50 and a 400 ms duration, the fraction is
            // 0.75, 100 ms count as already played, and the offset becomes -100, so the animation
            // starts part-way.
            float alreadyExpanded = (targetWidth - v.getLayoutParams().width) / (float) targetWidth;
            int alreadyPlayedInterpolated = (int) ((1 - alreadyExpanded) * ((int) getDuration()));
            offset = -alreadyPlayedInterpolated;
        } else if (!expanding) {
            if (v.getLayoutParams().width != targetWidth) {
                // Collapsing from width 150 with target 200 and 400 ms gives 0.25 and an offset of
                // -100 ms. A view already at full width keeps its existing offset.
                float alreadyCollapsed = (float) (targetWidth - v.getLayoutParams().width) / (float)targetWidth ;
                offset = -(long)((getDuration()) * alreadyCollapsed);
            }
        }
        setStartOffset(offset);
    }


    void expand() {
        expanding = true;
    }

    void collapse() {
        expanding = false;
    }

    int getTargetWidth() {
        return targetWidth;
    }

    @Override
    public boolean willChangeBounds() {
        return true;
    }
}
