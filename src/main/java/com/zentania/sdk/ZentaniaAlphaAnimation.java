/*
 * AlphaAnimation that computes each frame's alpha from its own copies of the start and end values,
 * so setFrom can move the start after construction. It also records the last alpha it applied.
 */
package com.zentania.sdk;

import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

class ZentaniaAlphaAnimation extends AlphaAnimation {

    /**
     * Copies of the constructor values; only from can change later.
     */
    private float from;
    private float to;
    private float lastAlpha;

    ZentaniaAlphaAnimation(final float from, final float to) {
        super(from, to);
        this.from = from;
        this.to = to;
    }

    void setFrom(final float from) {
        this.from = from;
    }

    float getFrom() {
        return from;
    }

    float getLastAlpha() {
        return lastAlpha;
    }

    @Override
    protected void applyTransformation(final float interpolatedTime, final Transformation t) {
        // A null transformation is rejected with an IllegalArgumentException naming the parameter,
        // before any field changes.
        if (t == null) {
            throw new IllegalArgumentException(String.format(
                    "Argument for @NotNull parameter '%s' of %s.%s must not be null", "t",
                    "com/zentania/sdk/ZentaniaAlphaAnimation", "applyTransformation"));
        }

        // Linear from start to end. With from 0.2 and to 1.0, an interpolated time of 0.5 gives
        // 0.2 + 0.8 * 0.5 = 0.6.
        t.setAlpha(from + (to - from) * interpolatedTime);

        // Read back so getLastAlpha returns what the Transformation holds after the most recent
        // frame.
        lastAlpha = t.getAlpha();
    }
}
