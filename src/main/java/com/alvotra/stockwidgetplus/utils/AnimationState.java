/*
 * Holds process-wide animation and swipe values, reached through getInstance(); the single
 * instance is created eagerly when the class loads. Each getter reads one field, but the setter
 * names differ from their getters. setSwipeMode writes phase, setSwipeOffsetLeft and
 * setSwipeOffsetRight write startX and startY, and setOptionEnabled writes animating.
 * setSwipeActionLeft and setSwipeActionRight write frameCount and loopCount.
 */
package com.alvotra.stockwidgetplus.utils;

public class AnimationState {

    private static AnimationState instance = new AnimationState();

    private int phase = 1;
    private boolean animating = true;
    private boolean enabled = true;
    private long startTime = 0;
    private float startX = 0f;
    private float startY = 0f;

    private int frameCount = 0;
    private int loopCount = 0;

    public static AnimationState getInstance() {
        return instance;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setAnimationTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPhase() {
        return phase;
    }

    public void setSwipeMode(int phase) {
        this.phase = phase;
    }

    public float getStartX() {
        return startX;
    }

    public void setSwipeOffsetLeft(float x) {
        this.startX = x;
    }

    public float getStartY() {
        return startY;
    }

    public void setSwipeOffsetRight(float y) {
        this.startY = y;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setOptionEnabled(boolean animating) {
        this.animating = animating;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setSwipeActionLeft(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setSwipeActionRight(int loopCount) {
        this.loopCount = loopCount;
    }
}
