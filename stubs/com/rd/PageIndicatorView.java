// Stand-in for PageIndicatorView (com.romandanylyk:pageindicatorview, not on Maven Central): only
// the members the app calls, under the obfuscated names it calls them by. Draws one dot per page
// and marks the selected one.
package com.rd;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PageIndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float dotSizeDp = 6;
    private int count;
    private int selection;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Dot size in dp. */
    public void a(float dp) {
        dotSizeDp = dp;
        invalidate();
    }

    /** Page count. */
    public void a(int count) {
        this.count = count;
        selection = Math.min(selection, Math.max(count - 1, 0));
        invalidate();
    }

    /** Selected page. */
    public void b(int position) {
        selection = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = dotSizeDp * getResources().getDisplayMetrics().density;
        float radius = Math.min(size, getHeight()) / 2f;
        float gap = size / 4f;
        float x = (getWidth() - count * size - (count - 1) * gap) / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == selection ? Color.rgb(0xD4, 0xAF, 0x37) : Color.LTGRAY);
            canvas.drawRoundRect(x, getHeight() / 2f - radius, x + size, getHeight() / 2f + radius,
                    radius, radius, paint);
            x += size + gap;
        }
    }
}
