// Stand-in for the SwipeBack UI library (not served): an Activity that finishes when the user
// swipes right from the left edge across a third of the screen.
package com.aitangba.swipeback;

import android.app.Activity;
import android.view.MotionEvent;

public class SwipeBackActivity extends Activity {
    private float downX = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int width = getWindow().getDecorView().getWidth();
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX() < width / 20f ? ev.getX() : -1;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && downX >= 0
                && ev.getX() - downX > width / 3f) {
            finish();
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
