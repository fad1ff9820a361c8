/*
 * Draws a two-state switch: a grey track holding a thumb rectangle. The thumb sits in the left
 * half, grey and labelled OFF, or in the right half, blue and labelled ON. The view registers
 * itself as its own click listener, so each click flips the state, redraws, and then calls any
 * listener set through setOnClickListener. setChecked changes the state and redraws without
 * calling that listener. Every draw recomputes the layout from padding, size and margin.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

class ToggleSwitch extends View implements View.OnClickListener {

    private static final String ON_LABEL = "ON";
    private static final String OFF_LABEL = "OFF";
    private boolean checked = false;
    /**
     * Given in dp here and converted to pixels once in init. Each gap, around the thumb and
     * between the two slots, is one margin wide.
     */
    private float margin = 2f;
    private Paint paint;
    private TextPaint textPaint;
    private RectF bounds;
    private RectF thumbRect;
    private Rect textBounds;
    /**
     * The caller's listener is kept here because the view's own listener slot holds this view.
     */
    private View.OnClickListener clickListener;

    ToggleSwitch(final Context context) {
        super(context);
        init(context);
    }

    ToggleSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    ToggleSwitch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context) {
        bounds = new RectF();
        thumbRect = new RectF();
        textBounds = new Rect();
        margin = ViewUtils.dpToPx(margin, context);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));

        // Calls the View implementation directly, because the override below only stores the
        // listener and would register nothing.
        super.setOnClickListener(this);
    }

    @Override
    protected void onDraw(final Canvas canvas) {

        bounds.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        canvas.clipRect(bounds);
        canvas.drawColor(0xFFDADADA);

        // Three margins (left, middle, right) span the width, and two thumb slots share the rest.
        // For example, with content 100 px wide and a 4 px margin, each slot is (100 - 12) / 2 =
        // 44 px.
        final float thumbWidth = (bounds.width() - 3 * margin) / 2;
        final float thumbHeight = bounds.height() - 2 * margin;

        canvas.save();
        // Shifting by margin + thumbWidth moves the thumb into the second slot. With the numbers
        // above it spans 52 to 96 px from bounds.left when checked and 4 to 48 px when not,
        // leaving 4 px at the far edge.
        if (checked) {
            canvas.translate(bounds.left + margin + thumbWidth, bounds.top);
            paint.setColor(0xFF33B5E5);
        } else {
            canvas.translate(bounds.left, bounds.top);
            paint.setColor(0xFF828282);
        }

        thumbRect.left = margin;
        thumbRect.top = margin;
        thumbRect.right = margin + thumbWidth;
        // The translated frame starts at bounds.top, so this bottom makes the thumb exactly
        // thumbHeight tall.
        thumbRect.bottom = bounds.height() - margin;
        canvas.drawRect(thumbRect, paint);

        // After this shift the thumb's top-left corner is the origin, so thumbWidth / 2 is its
        // horizontal centre for the centre-aligned label.
        canvas.translate(margin, margin);
        final String label = checked ? ON_LABEL : OFF_LABEL;
        final float scale = 0.6f;
        // The label is 60% of the thumb height, so a 32 px thumb gets 19.2 px text.
        textPaint.setTextSize(thumbRect.height() * scale);
        textPaint.getTextBounds(label, 0, label.length(), textBounds);
        // Puts the middle of the label's measured glyph box at the thumb's vertical middle. The
        // box's lower edge lands at (thumbHeight + box height) / 2, and subtracting
        // textBounds.bottom, the part below the baseline, gives the baseline.
        final float textYRef = (thumbHeight + textBounds.height()) / 2f - textBounds.bottom;
        paint.setColor(0xFFFFFFFF);
        canvas.drawText(label, thumbWidth / 2, textYRef, textPaint);
        // Undoes both translations so the next draw starts from an unshifted canvas.
        canvas.restore();
    }

    @Override
    public void onClick(final View view) {
        // The state flips before the listener runs, so isChecked() inside the listener already
        // returns the new value.
        checked = !checked;
        invalidate();
        if (clickListener != null) {
            clickListener.onClick(view);
        }
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        // Replaces any earlier listener. With null, clicks still toggle the switch but call
        // nothing.
        clickListener = listener;
    }

    void setChecked(final boolean value) {
        // Only clicks call the listener; setting the state here does not.
        checked = value;
        invalidate();
    }

    boolean isChecked() {
        return checked;
    }
}
