/*
 * Grows a MultiChoicesCircleButton's progress from its saved value up to 1, writing into the
 * button's fields on every frame and refreshing its look.
 */
package com.alvotra.stockwidgetplus.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

class ExpandAnimation extends Animation {
    final MultiChoicesCircleButton button;

    ExpandAnimation(MultiChoicesCircleButton button) {
        this.button = button;
    }

    // animation that draws the circle...
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Covers only the remaining distance: savedProgress 0.4 at time 0.5 gives 0.4 + 0.6 × 0.5
        // = 0.7; at 1 progress is clamped to 1 and state becomes 2.
        button.progress = button.savedProgress + (1 - button.savedProgress) * interpolatedTime;

        if (button.progress >= 1) {
            button.progress = 1;
            button.state = 2;
        }

        button.invalidate();
        button.updateBackgroundColor();
    }
}
