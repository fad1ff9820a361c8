/*
 * Keeps a list of bubble children and fans calls out to them: show, size changes, status checks,
 * per-frame advancing, drawing and release. Each fan-out iterates childArray, a snapshot rebuilt
 * on every addChild, while holding the children lock. An add from another thread therefore cannot
 * change the set during a loop. attachView stores the single view the host draws into, and destroy
 * releases the scheduler and each child and drops the listener.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import java.util.ArrayList;

abstract class ComponentHost {
    protected Context context;
    protected final ArrayList<BaseBubble> children = new ArrayList<>();
    protected BaseBubble[] childArray;
    protected TaskScheduler manager;
    protected SurfaceBaseListener listener;
    private View view;

    public ComponentHost(Context context, SurfaceBaseListener lister) {
        this.context = context;
        manager = TaskScheduler.getInstance();
        this.listener = lister;
        // Starts as an empty array so the loops work before any child is added.
        childArray = children.toArray(new BaseBubble[children.size()]);
    }

    void attachView(View v) {
        view = v;
        view.setFocusableInTouchMode(false);
        view.setFocusable(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // setLayerType only exists from API 11, so older versions keep the default layer.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
    }

    void show() {
        if (children != null) {
            synchronized (children) {
                for (final BaseBubble child : childArray) {
                    child.setShown(true);
                }
            }
        }
    }

    void addChild(BaseBubble ui) {
        synchronized (children) {
            children.add(ui);
            // The array is rebuilt under the same lock the loops hold, so a loop always sees a
            // complete snapshot.
            childArray = children.toArray(new BaseBubble[children.size()]);
        }
    }

    /**
     * Notifies every child that the size has been changed.
     */
    void notifySizeChanged(final int width, final int height) {
        synchronized (children) {
            for (final BaseBubble child : childArray) {
                child.onSizeChanged(width, height);
            }
        }
    }

    /**
     * @return true if any child reports status 0.
     */
    boolean hasHiddenChild() {
        synchronized (children) {
            boolean ret = false;
            for (final BaseBubble ui : childArray) {
                // True if at least one child has status 0; with no children the result is false.
                ret |= ui.getStatus() == 0;
            }
            return ret;
        }
    }

    boolean advanceChildren() {
        synchronized (children) {
            boolean ret = false;
            for (BaseBubble ui : childArray) {
                // Using |= rather than || keeps advancing every child even after one returns true,
                // so no child skips a frame; FrameCallback uses the result to decide whether to
                // redraw.
                ret |= ui.advance(true);
            }
            return ret;
        }
    }

    /**
     * Draws every child on the given canvas.
     */
    void drawChildren(final Canvas canvas) {
        synchronized (children) {
            for (final BaseBubble ui : childArray) {
                ui.render(canvas);
            }
        }
    }

    void destroy() {
        if (manager != null) {
            manager.release();
        }
        synchronized (children) {
            for (final BaseBubble child : childArray) {
                child.release();
            }
            children.clear();
        }
        listener = null;
    }

    void log(final String s) {
        ViewUtils.logMessage("<436>", s);
    }

    View getView() {
        return view;
    }
}
