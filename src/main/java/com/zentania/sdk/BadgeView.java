/*
 * While selected, draws a badge at the top-left of its canvas: a white disc of the full radius, a
 * red disc inset by the border width, and the current text centred in white. All of it uses the
 * alpha from getAlphaValue(). setSelected and setCount invalidate only when their value actually
 * changes. Radius and border start as dp constants and are converted once, in setupDefaults,
 * through ViewUtils.dpToPx and truncated to int.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.View;

/**
 * Draws a round red badge with a white border and a number inside.
 */
class BadgeView extends DrawableStateLayout {
    /**
     * Radius of the badge.
     */
    private static final int DEFAULT_RADIUS = 11;
    /**
     * Width of the border.
     */
    private static final int DEFAULT_BORDER_WIDTH = 2;

    /**
     * Radius of the badge.
     */
    private int radius = DEFAULT_RADIUS;
    /**
     * Width of the border.
     */
    private int borderWidth = DEFAULT_BORDER_WIDTH;

    /**
     * true if the badge is drawn.
     */
    private boolean selected;
    /**
     * Text which forms the badge.
     */
    private String text = "88";
    /**
     * Paint of the text.
     */
    private TextPaint textPaint;
    /**
     * Paint of the filling.
     */
    private Paint fillPaint;
    /**
     * Android context.
     */
    private Context context;

    /**
     * Reused for every text measurement so draw does not create a new rectangle each time.
     */
    private Rect textBounds;

    BadgeView(Context context) {
        super(context);
        this.context = context;
        setupDefaults();
    }

    BadgeView(View view, Context context) {
        super(view, context);
        this.context = context;
        setupDefaults();
    }

    /**
     * Both constructors call this after storing the context, which the dp conversions read.
     */
    private void setupDefaults() {
        radius = (int) ViewUtils.dpToPx(radius, context);
        borderWidth = (int) ViewUtils.dpToPx(borderWidth, context);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textBounds = new Rect();
    }


    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            invalidate();
        }
    }

    void setCount(int count) {
        // Compares the decimal string, so setting the same count again does not redraw; count 5
        // becomes "5" and replaces the starting "88".
        if (!this.text.equals("" + count)) {
            this.text = "" + count;
            invalidate();
        }
    }

    String getText() {
        return text;
    }


    void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (selected) {
            fillPaint.setAlpha(getAlphaValue());
            textPaint.setAlpha(getAlphaValue());
            // Circles are centred at (radius, radius), so the badge fills the square from 0 to 2 ×
            // radius on both axes.
            int cx = radius, cy = radius;
            fillPaint.setColor(ViewUtils.withAlpha(Color.WHITE, fillPaint.getAlpha()));
            canvas.drawCircle(cx, cy, radius, fillPaint);
            fillPaint.setColor(ViewUtils.withAlpha(Color.RED, fillPaint.getAlpha()));
            canvas.drawCircle(cx, cy, radius - borderWidth, fillPaint);
            if (text != null && text.length() > 0) {
                // Text size is 60% of the diameter; a 22 px radius gives 26.4 px.
                textPaint.setTextSize(radius * 2 * 0.6f);
                textPaint.getTextBounds(text, 0, text.length(), textBounds);
                // drawText takes a baseline, so moving it down by half the measured text height
                // roughly centres the glyphs on the disc; an 18 px tall text at radius 22 gets
                // baseline 31.
                cy += textBounds.height() / 2;
                fillPaint.setColor(ViewUtils.withAlpha(Color.WHITE, fillPaint.getAlpha()));
                canvas.drawText(text, cx, cy, textPaint);
            }
        }
    }
}
