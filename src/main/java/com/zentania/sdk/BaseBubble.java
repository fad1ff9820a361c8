package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A layer drawn by a ComponentHost: it keeps its own alpha, visibility and tweens (timelines, by
 * property id; 5 is alpha), and reports visibility and movement to its PanelListener on the
 * scheduler's thread. width and height are the host surface's size; boxWidth/boxHeight the
 * layer's own box, centred on (centerX, centerY).
 */
abstract class BaseBubble {
    final Context context;
    final TaskScheduler scheduler;
    PanelListener listener;
    final SparseArray<TweenAnimation> timelines = new SparseArray<>();
    final DeferredTask tweenEvents;
    int alpha = 255;
    int width, height, centerX, centerY, boxWidth, boxHeight;
    int visibility = View.VISIBLE;
    boolean shown, needsRedraw = true, interrupted, aborted;

    BaseBubble(Context context, TaskScheduler scheduler) {
        this.context = context;
        this.scheduler = scheduler;
        tweenEvents = new DeferredTask(scheduler) {
            protected void onStart(float from, float to, int id) {
                if ((id == 1 || id == 2) && listener != null) {
                    interrupted = false;
                    listener.onMoveStarted(BaseBubble.this, getCurrentX(), getCurrentY());
                }
            }

            protected void onUpdate(float from, float to, int id) {
            }

            protected void onEnd(float from, float to, int id) {
                onTweenEnd(id, false);
            }

            protected void onCancel(float from, float to, int id) {
                onTweenEnd(id, true);
            }
        };
        timelines.put(5, new TweenAnimation(new LinearInterpolator(), 5, tweenEvents));
    }

    /** A move (1, 2) or the alpha fade (5) ended; cancelled marks the layer interrupted/aborted. */
    void onTweenEnd(int id, boolean cancelled) {
        if (listener == null) {
            return;
        }
        if (id == 1 || id == 2) {
            interrupted = cancelled;
            listener.onMoved(this, getCurrentX(), getCurrentY());
            listener.onMoveFinished(this);
            if (id == 1) {
                listener.onSettled(this);
            }
        } else if (id == 5) {
            aborted = cancelled;
            listener.onStopped(this);
        }
    }

    abstract void draw(Canvas canvas);

    void log(String message) {
        ViewUtils.log("<23>", message);
    }

    void setListener(PanelListener listener) {
        this.listener = listener;
    }

    void setShown(boolean shown) {
        this.shown = shown;
        needsRedraw = true;
    }

    void onSizeChanged(int width, int height) {
        this.width = width;
        this.height = height;
        onStateChange(0);
    }

    /** The visibility, so 0 (View.VISIBLE) for a layer on screen. */
    int getStatus() {
        return visibility;
    }

    /** Steps every running tween; true when something must be drawn again. */
    synchronized boolean advance(boolean force) {
        boolean changed = needsRedraw;
        for (int i = 0; i < timelines.size(); i++) {
            TweenAnimation tween = timelines.valueAt(i);
            if (tween.active && tween.update()) {
                applyProperty(tween.propertyId, tween.currentValue);
                changed = true;
            }
        }
        return changed;
    }

    synchronized void render(Canvas canvas) {
        if (visibility == View.VISIBLE && alpha > 0) {
            canvas.save();
            draw(canvas);
            canvas.restore();
        }
        needsRedraw = false;
    }

    void setNeedsRedraw(boolean needsRedraw) {
        this.needsRedraw = needsRedraw;
    }

    synchronized void release() {
        for (int i = 0; i < timelines.size(); i++) {
            timelines.valueAt(i).stop();
        }
    }

    protected synchronized void applyProperty(int id, float value) {
        if (id == 5) {
            alpha = (int) value;
        }
    }

    protected synchronized void onStateChange(int changeMask) {
        updateLayout();
        needsRedraw = true;
    }

    protected void updateLayout() {
    }

    void onXChanged(int x) {
    }

    void onPositionChanged(int x, int y) {
    }

    synchronized void setX(int x) {
        centerX = x;
        onXChanged(x);
        onStateChange(0);
    }

    synchronized void setY(int y) {
        centerY = y;
        onStateChange(0);
    }

    /** Points the layer at (x, y), e.g. the message balloon at the bubble's centre. */
    synchronized void setAnchor(int x, int y) {
        centerX = x;
        centerY = y;
        onPositionChanged(x, y);
        onStateChange(0);
    }

    synchronized void setSize(int width, int height) {
        boxWidth = width;
        boxHeight = height;
    }

    int getBoxWidth() {
        return boxWidth;
    }

    int getBoxHeight() {
        return boxHeight;
    }

    int getCurrentX() {
        return centerX;
    }

    int getCurrentY() {
        return centerY;
    }

    int getTargetX() {
        return getCurrentX();
    }

    boolean isInterrupted() {
        return interrupted;
    }

    boolean isAborted() {
        return aborted;
    }

    /** Reports a change of visibility to the listener. */
    void setVisibility(int visibility) {
        boolean changed = this.visibility != visibility;
        this.visibility = visibility;
        needsRedraw = true;
        if (changed && listener != null) {
            listener.onVisibilityChanged(this, visibility == View.VISIBLE);
        }
    }

    int getVisibility() {
        return visibility;
    }

    /** Sets alpha at once, stopping a running fade. */
    synchronized void setAlpha(int alpha) {
        timelines.get(5).stop().setStartValue(alpha).setEndValue(alpha);
        this.alpha = alpha;
        needsRedraw = true;
    }

    void setAlphaLevel(int alpha) {
        this.alpha = alpha;
        needsRedraw = true;
    }

    int getCurrentAlpha() {
        return alpha;
    }

    void animateAlpha(int from, int to, int duration, DeferredToggle callback) {
        animateAlpha(from, to, duration, 0, callback);
    }

    synchronized void animateAlpha(int from, int to, int duration, int delay, DeferredToggle callback) {
        timelines.get(5).stop().setStartValue(from).setEndValue(to).startWithDelay(duration, delay, callback);
    }

    void animateAlpha(float to, int duration, DeferredToggle callback) {
        animateAlpha(alpha, (int) to, duration, callback);
    }
}
