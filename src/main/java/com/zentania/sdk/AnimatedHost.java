/*
 * Hosts animated children on one plain View. Every invalidate on that view marks every child as
 * shown and sets needsDraw; draw paints the children only while that flag is set, then clears it.
 * A size change with a width above 1 passes the size to the children and starts the frame loop. In
 * that loop FrameCallback advances the children, invalidates when something changed, and
 * reschedules itself while sizeValid holds, so a width of 0 or 1 lets the loop lapse after its
 * current frame.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;

class AnimatedHost extends ComponentHost {

    /**
     * Set only when the last size change had a width above 1; FrameCallback reschedules itself
     * only while this is true.
     */
    boolean sizeValid;
    /**
     * Set by show() on any invalidate and by FrameCallback when a child advanced; cleared after
     * painting, so a draw with no change in between paints nothing.
     */
    boolean needsDraw;
    private FrameCallback frameCallback = new FrameCallback(this);
    View surface;

    AnimatedHost(final Context context, final SurfaceBaseListener clickListener) {
        super(context, clickListener);

        surface = new View(context) {
            @Override
            public void invalidate(final int l, final int t, final int r, final int b) {
                // Calling show() before the base invalidate sets needsDraw, so the draw this
                // invalidate triggers actually paints the children.
                show();
                super.invalidate(l, t, r, b);
            }

            @Override
            public void invalidate() {
                show();
                super.invalidate();
            }

            @Override
            public void invalidate(final Rect dirty) {
                if (dirty == null) {
                    throw new IllegalArgumentException("Argument for @NotNull parameter 'dirty' of com/zentania/sdk/AnimatedUIView$1.invalidate must not be null");
                }
                show();
                super.invalidate(dirty);
            }

            @Override
            protected void onSizeChanged(final int w, final int h, final int oldW, final int oldH) {
                super.onSizeChanged(w, h, oldW, oldH);
                log("<437>" + w + "<38>" + h + "<2>");
                // A width of 0 or 1 counts as not laid out: the children are not told and the
                // frame loop is not restarted.
                if (w > 1) {
                    notifySizeChanged(w, h);
                    sizeValid = true;
                    scheduleFrame();
                } else {
                    sizeValid = false;
                }
            }

            @Override
            public void draw(final Canvas canvas) {
                if (canvas == null) {
                    throw new IllegalArgumentException("Argument for @NotNull parameter 'canvas' of com/zentania/sdk/AnimatedUIView$1.draw must not be null");
                }
                if (needsDraw) {
                    drawChildren(canvas);
                    needsDraw = false;
                }
            }
        };

        attachView(surface);
        // Clears the will-not-draw flag so the framework does not skip this view's draw pass.
        surface.setWillNotDraw(false);
        log("<438>");
    }

    @Override
    void show() {
        super.show();
        needsDraw = true;
    }

    /**
     * Posts the frame callback on the next animation frame when available.
     */
    void scheduleFrame() {
        // postOnAnimation exists from API 16; older versions fall back to a plain post on the
        // view's queue, which is not tied to the display frame.
        if (Build.VERSION.SDK_INT >= 16) {
            surface.postOnAnimation(frameCallback);
        } else {
            surface.post(frameCallback);
        }
    }

    @Override
    void log(final String s) {
        ViewUtils.logMessage("<439>", s);
    }

    static void logMessage(final String s) {
        ViewUtils.logWarning("<439>", s);
    }

    @Override
    public String toString() {
        return "AnimatedUIView";
    }
}
