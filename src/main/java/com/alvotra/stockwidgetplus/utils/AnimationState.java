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

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public float getStartX() {
        return startX;
    }

    public void setStartX(float x) {
        this.startX = x;
    }

    public float getStartY() {
        return startY;
    }

    public void setStartY(float y) {
        this.startY = y;
    }

    public boolean isAnimating() {
        return animating;
    }

    public void setAnimating(boolean animating) {
        this.animating = animating;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public void setFrameCount(int frameCount) {
        this.frameCount = frameCount;
    }

    public int getLoopCount() {
        return loopCount;
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }
}
