// Stand-in for MultiSnapRecyclerView (com.github.takusemba:multisnaprecyclerview, not on Maven
// Central): only the members the app calls, under the obfuscated names it calls them by. Snaps one
// item at a time and reports the snapped position.
package com.takusemba.multisnaprecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

public class MultiSnapRecyclerView extends RecyclerView {
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private h listener;

    public MultiSnapRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        snapHelper.attachToRecyclerView(this);
    }

    /** Sets the snap listener. */
    public void a(h listener) {
        this.listener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && listener != null && getLayoutManager() != null) {
            View snapped = snapHelper.findSnapView(getLayoutManager());
            if (snapped != null) {
                listener.a(getChildAdapterPosition(snapped));
            }
        }
    }
}
