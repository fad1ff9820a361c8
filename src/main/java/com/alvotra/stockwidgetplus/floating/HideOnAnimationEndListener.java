/*
 * Sets the given view to GONE once an animation ends, so the view stays visible for the whole
 * animation and then takes up no layout space.
 */
package com.alvotra.stockwidgetplus.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    final FloatingStockActivity activity;
    final View view;

    HideOnAnimationEndListener(FloatingStockActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
    }
}
