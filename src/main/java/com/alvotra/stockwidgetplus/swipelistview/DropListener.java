package com.alvotra.stockwidgetplus.swipelistview;

/**
 * Scroll-speed profile while a dragged row is held near the top or bottom edge. inputFraction is
 * how deep into the edge band (0 to 1) the finger is, duration the milliseconds since scrolling
 * began; the result is in pixels per millisecond.
 */
public interface DropListener {
    float interpolate(float inputFraction, long duration);
}
