package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

/**
 * A layer positioned by its own (x, y) inside bounds maxX x maxY (the host surface), of size
 * width x height. Tweens by id: 1 x, 2 y, 3 level, 5 alpha; subclasses add their own.
 */
abstract class CanvasElement extends BaseBubble {
    final SparseArray<TweenAnimation> animations = timelines;
    final Interpolator animationHost = new DecelerateInterpolator();
    final DeferredTask animationHandler = tweenEvents;
    int x, y, width, height, maxX, maxY;
    float level = 1f;
    boolean visible = true, invalidated, dragging;

    CanvasElement(Context context, TaskScheduler scheduler) {
        super(context, scheduler);
        animations.put(1, new TweenAnimation(animationHost, 1, animationHandler));
        animations.put(2, new TweenAnimation(animationHost, 2, animationHandler));
        animations.put(3, new TweenAnimation(animationHost, 3, animationHandler).setCurrentValue(level));
    }

    abstract void drawSelf(Canvas canvas);

    @Override
    void draw(Canvas canvas) {
        updateWobble();
        drawSelf(canvas);
    }

    void logState(String message) {
        ViewUtils.log("<18>", message);
    }

    @Override
    void log(String message) {
        logState(message);
    }

    @Override
    void onSizeChanged(int width, int height) {
        onBoundsChanged(width, height);
    }

    synchronized void onBoundsChanged(int windowWidth, int windowHeight) {
        maxX = windowWidth;
        maxY = windowHeight;
        invalidated = true;
    }

    @Override
    synchronized boolean advance(boolean force) {
        boolean changed = super.advance(force) | invalidated | settleIfIdle();
        invalidated = false;
        return changed;
    }

    /** Hook run each frame; true while something still animates. */
    protected synchronized boolean settleIfIdle() {
        return isAnimating();
    }

    protected synchronized void updateWobble() {
    }

    @Override
    protected synchronized void applyProperty(int id, float value) {
        switch (id) {
            case 1:
                x = (int) value;
                break;
            case 2:
                y = (int) value;
                break;
            case 3:
                level = value;
                break;
            default:
                super.applyProperty(id, value);
        }
        invalidated = true;
    }

    protected String describeProperty(int id) {
        return id == 1 ? "X" : id == 2 ? "Y" : id == 3 ? "Level" : id == 5 ? "Alpha" : String.valueOf(id);
    }

    protected boolean isAnimating() {
        for (int i = 0; i < animations.size(); i++) {
            if (animations.valueAt(i).active) {
                return true;
            }
        }
        return false;
    }

    /** Jumps to (newX, newY), leaving the x and y tweens there. */
    synchronized void moveTo(int newX, int newY) {
        setX(newX);
        setY(newY);
    }

    @Override
    synchronized void setX(int x) {
        this.x = x;
        animations.get(1).setStartValue(x).setEndValue(x);
        markChanged(0);
    }

    @Override
    synchronized void setY(int y) {
        this.y = y;
        animations.get(2).setStartValue(y).setEndValue(y);
        markChanged(0);
    }

    /** Where x is heading: the end of a running x tween when anticipating, else x itself. */
    synchronized int snapHorizontal(boolean anticipate) {
        TweenAnimation tween = animations.get(1);
        return anticipate && tween.active ? (int) tween.endValue : x;
    }

    synchronized int snapVertical(boolean anticipate) {
        TweenAnimation tween = animations.get(2);
        return anticipate && tween.active ? (int) tween.endValue : y;
    }

    boolean isDragging() {
        return dragging;
    }

    synchronized void setLevel(float level) {
        this.level = level;
        animations.get(3).setStartValue(level).setEndValue(level);
        markChanged(0);
    }

    void markChanged(int changeMask) {
        invalidated = true;
        onStateChange(changeMask);
    }

    @Override
    synchronized void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    void setVisibility(int visibility) {
        visible = visibility == View.VISIBLE;
        super.setVisibility(visibility);
    }

    synchronized void animateAlphaTo(int alpha, int duration, DeferredToggle callback) {
        animations.get(5).stop().setStartValue(this.alpha).setEndValue(alpha).startWithCallback(duration, callback);
    }

    void fadeAlpha(int alpha, int duration) {
        animateAlphaTo(alpha, duration, null);
    }

    synchronized void animateAlpha(float from, float to, int duration) {
        animations.get(5).stop().setStartValue(from).setEndValue(to).start(duration);
    }

    @Override
    int getCurrentX() {
        return x;
    }

    @Override
    int getCurrentY() {
        return y;
    }

    @Override
    int getTargetX() {
        return snapHorizontal(true);
    }

    int getTargetY() {
        return snapVertical(true);
    }
}
