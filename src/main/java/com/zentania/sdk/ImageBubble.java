/*
 * Shows a bitmap drawn offset by the current values of the inherited animations 1 and 2, and moves
 * it horizontally by animating index 1 from a given start to a target. The bitmap is recycled on
 * release, or when it is replaced with recycleOld set.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;

class ImageBubble extends CanvasElement {

    Bitmap bitmap;

    ImageBubble(Context context, TaskScheduler taskQueue) {
        super(context, taskQueue);
    }

    /**
     * Marks the element invalidated; the previous bitmap is not recycled here.
     */
    synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidated = true;
    }

    synchronized void setBitmapRecycling(Bitmap newBitmap, boolean recycleOld) {
        if (recycleOld)
            recycleBitmap();
        setBitmap(newBitmap);
    }

    @Override
    void drawSelf(Canvas canvas) {
        if (bitmap != null) {
            canvas.save();
            // The offset comes from the animations' current values, not from x and y.
            canvas.translate(animations.get(1).currentValue, animations.get(2).currentValue);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.restore();
        }
    }

    synchronized void moveToPosition(int x, int duration) {
        moveAxisTo(this.x, x, duration, null);
    }

    synchronized void moveToWithCallback(int x, int duration, DeferredToggle callback) {
        moveAxisTo(this.x, x, duration, callback);

    }

    /**
     * Stops any running x movement and replaces it; the callback is attached to the new animation.
     */
    synchronized void moveAxisTo(int currentX, int targetX, int duration, DeferredToggle callback) {
        TweenAnimation stop = animations.get(1).stop()
                .setStartValue(currentX).setEndValue(targetX);
        if (targetX == 0)
            stop.pause();
        stop.startWithCallback(duration, callback);
    }

    synchronized void recycleBitmap() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    synchronized void release() {
        super.release();
        recycleBitmap();
    }

    @Override
    void logState(String message) {
        ViewUtils.log("<21>", message);
    }
}
