/*
 * Renders a string into a bitmap sized to fit it, with fixed side padding and extra height taken
 * from a dimension resource.
 */
package com.alvotra.stockwidgetplus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alvotra.stockwidgetplus.R;

public class TextBitmapUtil {

    /**
     * The baseline sits at 97% of the text size from the top, so a text size of 40 px draws at y =
     * 38.8.
     */
    private static float baselineRatio = 0.97F;

    /**
     * 将文字绘制为Bitmap
     */
    public static Bitmap createTextBitmap(Context context, Typeface typeface, String text, float textSize, int color) {
        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(typeface);
        float textWidth = textPaint.measureText(text);
        int imagePaddingLeft = 10, imagePaddingRight = 10;
        int imagePaddingTop = (int) context.getResources().getDimension(R.dimen.widget_big_info_marginTop);
        // Width is 10 + measured width + 10, truncated; a 100.4 px text gives 120.
        int imageWidth = (int) (imagePaddingLeft + textWidth + imagePaddingRight);
        // The top-padding dimension only adds height. Because the baseline ignores it, the extra
        // rows fall below the text.
        int imageHeight = (int) (textSize + imagePaddingTop);

        Bitmap bitmap = Bitmap.createBitmap(imageWidth, imageHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        textPaint.setColor(color);
        canvas.drawText(text, imagePaddingLeft, textSize * baselineRatio, textPaint);

        return bitmap;
    }
}
