/*
 * Draws a close target: a shadowed white circle whose radius is level times ringSize, with a close
 * icon at its center. It is rendered into a cached layer bitmap that is drawn at x, y. The target
 * stays centered horizontally; expanding slides it up until its center rests at ringRatio of the
 * screen height, and collapsing slides it down to maxY. A snapshot bitmap from takeSnapshot is
 * drawn beneath the ring until it is released.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.view.animation.Interpolator;

class RingView extends CanvasElement {

    private Bitmap ringBitmap;
    private float ringSize;
    private static final int innerPadding = 5;
    /**
     * Scale factor in the layer size (ringSize * 3 * pulseScale), and the level that showPulse
     * grows to.
     */
    private float pulseScale = 1.2f;
    private static final float initialScale = 1.2f;
    private static final int ringStrokeSize = 2;
    private Paint ringStrokePaint;
    private TweenAnimation indicatorAnimator;
    private Interpolator pulseInterpolator;
    /**
     * Level the layer was last drawn at; a change triggers a redraw.
     */
    private float lastLevel = 0;
    private boolean expanded;
    public final static float ringRatio = .85f;
    private Paint shadowPaint;
    private Paint overlayPaint;
    private Bitmap snapshotBitmap;
    /**
     * Forces the next draw to rebuild the layer; drawRing clears it.
     */
    private boolean needsRedraw = true;
    private Bitmap layerBitmap;
    private Canvas layerCanvas;
    /**
     * Level that hidePulse shrinks to.
     */
    private final static float hideScale = .8f;

    RingView(final Context context, final TaskScheduler taskQueue) {
        super(context, taskQueue);
        int innerPad = (int) ViewUtils.dpToPx(innerPadding, this.context);
        int davaius = (int) ViewUtils.dpToPx(ringStrokeSize, this.context);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.BLACK);
        shadowPaint.setStrokeWidth(davaius);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        shadowPaint.setShadowLayer(innerPad, 0, 0, 0x22000000);
        shadowPaint.setAlpha(80);

        overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringStrokePaint.setColor(Color.WHITE);
        ringStrokePaint.setStrokeWidth(davaius);
        ringStrokePaint.setStyle(Paint.Style.STROKE);

        // Index 3 drives the pulse. hidePulse and showPulse animate it toward the same values they
        // otherwise set with setLevel.
        indicatorAnimator = animations.get(3);
        pulseInterpolator = new SpringInterpolator().setTension(1.3f).setFriction(1.9f);

        animations.get(2).stop().setInterpolator(pulseInterpolator);
        indicatorAnimator.stop().setInterpolator(pulseInterpolator);
    }

    /**
     * Resizes the layer and recenters it horizontally, then rebuilds the icon and layer bitmaps.
     * For example, ringSize 60 with pulseScale 1.2 gives a 216 px square and x = maxX / 2 - 108.
     */
    synchronized void setRingSize(final float ringSize) {
        logState("<19>" + ringSize + "<2>");
        this.ringSize = ringSize;

        height = width = (int) (ringSize * 3 * pulseScale);
        x = (int) (maxX / 2f - width / 2);

        if (ringBitmap != null) {
            ringBitmap.recycle();
        }
        ringBitmap = PictureFactory.pictureToBitmap(PictureFactory.createCloseIcon((int) this.ringSize, (int) this.ringSize, context));

        if (layerBitmap != null)
            layerBitmap.recycle();
        layerBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        layerCanvas = new Canvas(layerBitmap);

        onStateChange(0);
    }

    /**
     * Derives pulseScale from a pixel level relative to ringSize; for example, level 90 with
     * ringSize 60 gives 1.5 * 1.2 = 1.8. The layer is only recentered here, not resized.
     */
    synchronized void setPulseLevel(int level) {
        this.pulseScale = (level / ringSize) * initialScale;
        x = (int) (maxX / 2f - width / 2);
        onStateChange(0);
    }

    synchronized float getRingSize() {
        return this.ringSize;
    }

    @Override
    void drawSelf(Canvas canvas) {

        // Redraws only while the pulse animation runs, the level changed, or needsRedraw is set;
        // otherwise the cached layer is reused.
        if (indicatorAnimator.active || lastLevel != level || needsRedraw) {
            layerCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            layerCanvas.save();
            drawRing(layerCanvas);
            layerCanvas.restore();
            lastLevel = level;
        }
        canvas.translate(x, y);
        canvas.drawBitmap(layerBitmap, 0, 0, null);
    }

    /**
     * Draws the snapshot first so the ring and icon cover it. The circles are centered in the
     * layer, and the icon is centered by shifting back half its size.
     */
    synchronized void drawRing(final Canvas canvas) {
        if(snapshotBitmap!=null)  {
            canvas.drawBitmap(snapshotBitmap, 0, 0, overlayPaint);
        }

        canvas.translate(width / 2, height / 2);

        canvas.drawCircle(0, 0, level * ringSize, shadowPaint);
        canvas.drawCircle(0, 0, level * ringSize, ringStrokePaint);

        canvas.translate(-ringSize / 2, -ringSize / 2);

        canvas.drawBitmap(ringBitmap, 0, 0, null);
        needsRedraw = false;
    }

    synchronized void hidePulse(boolean animated) {
        if (animated) {
            indicatorAnimator.stop().setEndValue(hideScale).startWithCallback(500, null);
        } else {
            setLevel(hideScale);
        }
    }

    synchronized void showPulse(boolean animated) {
        if (animated) {
            final int duration = 400;
            indicatorAnimator.stop().setEndValue(pulseScale).startWithCallback(duration, null);
        } else
            setLevel(pulseScale);
    }

    synchronized void collapseWithCallback(final DeferredToggle callback)
    {
        x  = (int) (maxX / 2f - width / 2);

        // Slides below the screen, then CollapseEndToggle frees the snapshot and forwards the callback.
        animations.get(2).stop().pause().setStartValue(y).setEndValue(maxY)
                .startWithCallback(800, new CollapseEndToggle(this, scheduler, callback));

        expanded = false;
    }

    /**
     * Releases any snapshot and restarts animation 5 at 255 over 350 ms with the callback. y then
     * moves so the center rests at ringRatio of maxY; for example, maxY 2000 and height 216 give
     * 1592.
     */
    synchronized void expandWithCallback(final DeferredToggle callback)
    {
        releaseOverlay();
        animations.get(5).stop().setCurrentValue(255).setEndValue(255).pause().restart(350, callback);
        animations.get(2).stop().pause().setStartValue(y)
                .setEndValue(maxY * ringRatio - height / 2)
                .startWithDelay(600, 150, null);

        expanded = true;
    }

    /**
     * Returns a blank bitmap the size of the layer for the caller to draw into. The view keeps the
     * bitmap and shows it under the ring until releaseOverlay recycles it.
     */
    synchronized Bitmap takeSnapshot() {
        if (snapshotBitmap != null) {
            releaseOverlay();
        }

        snapshotBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        needsRedraw = true;
        return snapshotBitmap;
    }

    /**
     * Once the snapshot is freed, further calls do nothing.
     */
    final synchronized void releaseOverlay() {
        if (snapshotBitmap != null && !snapshotBitmap.isRecycled()) {
            snapshotBitmap.recycle();
            snapshotBitmap = null;
            needsRedraw = true;
            invalidated = true;
        }
    }

    @Override
    synchronized void onBoundsChanged(int windowWidth, int windowHeight) {
        super.onBoundsChanged(windowWidth, windowHeight);

        // Recenters horizontally on every bounds change.
        x =(int) (maxX / 2f - width / 2);
        final TweenAnimation moveAnimation = animations.get(2);
        // A running y animation is retargeted to the resting place for the current state; otherwise
        // y jumps to its resting place.
        if (moveAnimation.active) {
            moveAnimation.setEndValue(expanded ? maxY * ringRatio - height / 2 : maxY);
        } else if (expanded)
            setY((int) (maxY * ringRatio - height / 2));
        else
            setY(maxY);
    }

    @Override
    void logState(String message) {
        ViewUtils.log("<20>", message);
    }

    /**
     * Runs when the collapse slide ends.
     */
    static class CollapseEndToggle extends DeferredToggle {
        final RingView ring;
        final DeferredToggle callback;

        CollapseEndToggle(RingView ring, TaskScheduler scheduler, DeferredToggle callback)
        {
            super(scheduler);
            this.ring = ring;
            this.callback = callback;
        }

        @Override
        void apply(boolean flag)
        {
            ring.releaseOverlay();

            if(callback!=null)
                callback.update(true);
        }
    }
}
