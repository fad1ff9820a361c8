/*
 * Shrinks a MultiChoicesCircleButton's progress from the value saved when the collapse began down
 * to zero, writing into the button's fields on every frame and refreshing its look.
 */
package com.alvotra.stockwidgetplus.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class CollapseAnimation extends Animation {
    final MultiChoicesCircleButton button;

    CollapseAnimation(MultiChoicesCircleButton button) {
        this.button = button;
    }

    // animation that collapses the circle back to the initial state
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Linear in interpolatedTime: with savedProgress 0.6, time 0.5 gives 0.3 and time 1 gives
        // 0, where progress is clamped and state becomes 1.
        button.progress = button.savedProgress * (1 - interpolatedTime);

        if (button.progress <= 0) {
            button.progress = 0;
            button.state = 1;
        }

        button.invalidate();
        button.updateBackgroundColor();
    }
}
