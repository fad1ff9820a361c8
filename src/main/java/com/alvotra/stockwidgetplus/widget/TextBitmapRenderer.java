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
   * The baseline sits at 97% of the text size from the top, e.g. y 38.8 for size 40.
   */
  private static float baselineRatio = 0.97F;

  public static Bitmap createTextBitmap(Context paramContext, Typeface paramTypeface, String paramString, float paramFloat, int paramInt)
  {
    Paint localPaint = new Paint();
    localPaint.setAntiAlias(true);
    localPaint.setTextSize(paramFloat);
    localPaint.setTypeface(paramTypeface);
    int i = (int)paramContext.getResources().getDimension(R.dimen.widget_big_info_marginTop);
    // 10 px of padding either side, since text is drawn at x 10; the height adds the top margin
    // dimension to the text size.
    int j = 20 + (int)localPaint.measureText(paramString);
    int k = (int)paramFloat + i;
    Bitmap localBitmap = Bitmap.createBitmap(j, k, Bitmap.Config.ARGB_4444);
    Canvas localCanvas = new Canvas(localBitmap);
    localPaint.setColor(paramInt);
    localCanvas.drawText(paramString, 10.0F, baselineRatio * paramFloat, localPaint);
    return localBitmap;
  }
}
