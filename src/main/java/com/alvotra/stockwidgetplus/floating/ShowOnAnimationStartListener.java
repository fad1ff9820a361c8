/*
 * Sets the given view to VISIBLE as its animation starts. This mirrors HideOnAnimationEndListener,
 * so a view that animates in is shown from the first frame.
 */
package com.alvotra.stockwidgetplus.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowOnAnimationStartListener extends AnimatorListenerAdapter {
    final FloatingStockActivity activity;
    final View view;

    ShowOnAnimationStartListener(FloatingStockActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
