package com.zentania.sdk;

import android.view.animation.Interpolator;

/** A damped spring from 0 to 1: tension sets how fast it swings, friction how soon it rests. */
class SpringInterpolator implements Interpolator {
    private float tension = 1f;
    private float friction = 1f;

    SpringInterpolator setTension(float tension) {
        this.tension = tension;
        return this;
    }

    SpringInterpolator setFriction(float friction) {
        this.friction = friction;
        return this;
    }

    @Override
    public float getInterpolation(float t) {
        if (t >= 1f) {
            return 1f;
        }
        return (float) (1 - Math.exp(-6 * friction * t) * Math.cos(3 * Math.PI * tension * t));
    }
}
