/*
 * A CoordinatorLayout behavior that slides a MultiChoicesCircleButton as a sibling scrolls
 * vertically. onStartNestedScroll accepts only vertical nested scrolls. Each later onNestedScroll
 * shows or hides the button by the sign of the vertical delta. Both overrides just delegate to the
 * public helper methods, which hold the logic.
 */
package com.alvotra.stockwidgetplus.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

public class MultiChoicesCircleButtonBehavior extends CoordinatorLayout.Behavior<MultiChoicesCircleButton> {
    public MultiChoicesCircleButtonBehavior() {
    }

    /**
     * CoordinatorLayout uses this (Context, AttributeSet) constructor when the behavior is named
     * in layout XML.
     */
    public MultiChoicesCircleButtonBehavior(Context context, AttributeSet attrs) {
    	super(context, attrs);
    }
    
    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, MultiChoicesCircleButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
    	handleNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
    }
    
    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, MultiChoicesCircleButton child, View directTargetChild, View target, int nestedScrollAxes) {
    	return acceptNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
    
    public void handleNestedScroll(CoordinatorLayout coordinatorLayout, MultiChoicesCircleButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // Consumed and unconsumed deltas both count, so overscrolling past the end still moves the
        // button. A zero vertical delta changes nothing, and show and hide ignore repeats.
        if (dyConsumed > 0 || dyUnconsumed > 0) {
            // Scrolling down: slide the button down
            child.show();
        } else if (dyConsumed < 0 || dyUnconsumed < 0) {
            // Scrolling up: slide the button back
            child.hide();
        }
    }

    public boolean acceptNestedScroll(CoordinatorLayout coordinatorLayout, MultiChoicesCircleButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // An equality test rather than a bit test means a scroll reporting both axes is declined.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
