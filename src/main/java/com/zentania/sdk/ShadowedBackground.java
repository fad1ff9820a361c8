/*
 * Layout that paints a white rounded rectangle over a light grey copy shifted down, giving the
 * search field a bottom shadow; its children draw above both.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.LinearLayout;

class ShadowedBackground extends LinearLayout
{
	final SearchView owner;
    float cornerRadius;
    float shadowOffset;
    Paint fillPaint;
    Paint shadowPaint;

    public ShadowedBackground(SearchView v, Context c)
    {
        super(c);
        this.owner = v;
        // The default background is dropped so only the shapes drawn in onDraw show.
        setBackgroundDrawable(null);
        cornerRadius = ViewUtils.dpToPx(2.0f, v.context);
        shadowOffset = ViewUtils.dpToPx(1.5f, v.context);
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffffffff);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(0xffdfdfdf);
        // ViewGroups skip onDraw by default; clearing that flag makes the rounded shapes paint.
        setWillNotDraw(false);
    }

    /* Draws the background with rounded corners and a fake shadow */
    @Override
    protected void onDraw(Canvas canvas)
    {
        // The shadow runs from shadowOffset down to the bottom, and the fill from the top down to
        // the height minus shadowOffset. For example, a height of 40px with a 3px offset leaves a
        // 3px grey strip below the white.
        RectF r = new RectF(0, shadowOffset, getWidth(), getHeight());
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, shadowPaint);
        r = new RectF(0, 0, getWidth(), getHeight()-shadowOffset);
        canvas.drawRoundRect(r, cornerRadius, cornerRadius, fillPaint);
        super.onDraw(canvas);
    }
}
