package com.alvotra.stockwidgetplus.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a colour that ColorCycleTask fades between startColor and endColor, one
 * step per frame.
 */
class ColorFlashDrawable extends Drawable {
    long startTime;
    int cycleCount;
    boolean restartPending;
    int startColor = -1;
    int endColor = -1;
    int currentColor = -1;
    final Runnable updateRunnable = new ColorCycleTask(this);

    /** The channel value a fraction of the way from start to end. */
    static int interpolate(float fraction, int start, int end) {
        return Math.round(start + (end - start) * fraction);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawColor(currentColor);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
