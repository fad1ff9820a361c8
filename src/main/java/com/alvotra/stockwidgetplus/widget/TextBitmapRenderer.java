/*
 * Renders one line of text into a new bitmap in the given typeface, size and colour, sized to fit
 * the measured text.
 */
package com.alvotra.stockwidgetplus.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.alvotra.stockwidgetplus.R;

public class TextBitmapRenderer
{
  /**
   * Baseline as a fraction of the text size; for example, 40 px text is drawn with its baseline at
   * y 38.8.
   */
  private static float baselineRatio = 0.97F;

  public static Bitmap createTextBitmap(Context context, Typeface typeface, String text, float textSize, int color)
  {
    Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTextSize(textSize);
    paint.setTypeface(typeface);
    int marginTop = (int)context.getResources().getDimension(R.dimen.widget_big_info_marginTop);
    // Ten pixels of padding on each side match the x of 10 used in drawText. The height adds the
    // big-info top margin to the text size.
    int width = 20 + (int)paint.measureText(text);
    int height = (int)textSize + marginTop;
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    Canvas canvas = new Canvas(bitmap);
    paint.setColor(color);
    canvas.drawText(text, 10.0F, baselineRatio * textSize, paint);
    return bitmap;
  }
}
