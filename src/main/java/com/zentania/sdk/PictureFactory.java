/*
 * Draws small vector icons into Android Pictures and turns Pictures into Bitmaps. Each Picture
 * method opens a Picture with beginRecording(width, height), fills shapes with a new anti-aliased
 * Paint, and closes it with endRecording, so no state is shared between calls. Most methods move
 * the origin to the centre first and build their shapes around it. pictureToBitmap rasterises any
 * of these Pictures at its recorded size, while createGradientBitmap paints a Bitmap directly.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.PictureDrawable;

class PictureFactory {
    /**
     * Paints a dark disc of radius height / 2 and then a lighter disc 3dp smaller over it, which
     * leaves a 3dp dark rim. The radius comes from height only, so a width smaller than height
     * clips the sides.
     */
    static Picture createRingPicture(int width, int height, Context context) {
        Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);

        // Integer division, so an odd size such as 41 puts the centre at 20 rather than 20.5.
        canvas.translate(width / 2, height / 2);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF2B2A28);
        canvas.drawCircle(0, 0, height / 2, paint);

        paint.setColor(0xFFDEDEDE);
        canvas.drawCircle(0, 0, height / 2 - ViewUtils.dpToPx(3f, context), paint);
        picture.endRecording();
        return picture;
    }

    static Picture createWhiteRingPicture(int width, int height, Context context) {
        Picture picture = new Picture();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Canvas canvas = picture.beginRecording(width, height);

        canvas.translate(width / 2, height / 2);

        paint.setColor(0xFF2B2A28);
        canvas.drawCircle(0, 0, height / 2, paint);

        // The band is the gap between the outer and inner radius, so it is the width of the dark
        // rim.
        final float bandWidth = ViewUtils.dpToPx(3f, context);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(0, 0, height / 2 - bandWidth, paint);
        picture.endRecording();
        return picture;
    }

    static Picture createCloseIcon(int width, int height, Context context) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // At density 2 this gives barWidth 28 and barLength 6.5, so the rectangle below runs from
        // -3.25 to 31.25 across and from -3.25 to 3.25 down.
        final int barWidth = (int) ViewUtils.dpToPx(14f, context);
        final float barLength = ViewUtils.dpToPx(13f, context) / 2f;
        final RectF rect = new RectF();
        rect.top = rect.left = -barLength / 2f;
        rect.right = barWidth + barLength / 2f;
        rect.bottom = barLength / 2f;

        final Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);

        canvas.translate(width / 2, height / 2);
        // The rectangle's midpoint lies at x = barWidth / 2, so this shift puts that midpoint on
        // the centre before any rotation.
        canvas.translate(-barWidth / 2, 0);

        paint.setColor(0xFF2B2A28);
        canvas.rotate(-45);
        canvas.drawRoundRect(rect, barLength / 2f, barLength, paint);
        // Added to the earlier -45°, this leaves the second bar at +45°, so both bars pivot on the
        // same origin and lie 90° apart.
        canvas.rotate(90);
        canvas.drawRoundRect(rect, barLength / 2f, barLength, paint);

        picture.endRecording();
        return picture;
    }

    public static Picture createChevronPicture(int width, int height, final int color, Context context) {
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // For width 40, barWidth is 20 and barLength is 10, so the rectangle spans -5..25 by -5..5
        // and the origin moves to x = 10.
        final int barWidth = (int) (width / 2f);
        final float barLength = barWidth / 2f;
        final RectF rect = new RectF();
        rect.top = rect.left = -barLength / 2f;
        rect.right = barWidth + barLength / 2f;
        rect.bottom = barLength / 2f;

        final Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);

        canvas.translate(width / 2, height / 2);
        canvas.translate(-barWidth / 2, 0);

        paint.setColor(color);
        canvas.rotate(-55);
        canvas.drawRoundRect(rect, barLength / 2f, barLength, paint);
        // Leaves the second bar at +55°, 110° away from the first.
        canvas.rotate(110);
        canvas.drawRoundRect(rect, barLength / 2f, barLength, paint);

        picture.endRecording();
        return picture;
    }

    static Picture createHamburgerPicture(int width, int height, final int color, Context context) {
        final Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(color);
        final int barHeight = (int) ViewUtils.dpToPx(3.2f, context);
        // Three bars and two gaps of one barHeight each make a stack 5 * barHeight tall, which the
        // first top below centres. At density 2 that is 6 and 30: with height 48 the tops are 9,
        // 21 and 33, and the stack ends at 39.
        final int marginFromEdges = 5 * barHeight;

        // Left and right sit barHeight apart, so each rectangle is as wide as it is tall, and the
        // three are stacked in one centred column.
        final RectF rect = new RectF((width - barHeight) / 2, 0, (width - barHeight) / 2 + barHeight, 0);
        for (int i = 0; i < 3; i++) {
            rect.top = (height - marginFromEdges) / 2 + barHeight * 2 * i;
            rect.bottom = rect.top + barHeight;
            canvas.drawRoundRect(rect, ViewUtils.dpToPx(1, context), ViewUtils.dpToPx(1, context), paint);
        }
        picture.endRecording();
        return picture;
    }

    static Picture createEdgeBarPicture(int width, int height, int color, Context context) {
        final int barWidth = (int) ViewUtils.dpToPx(1, context);
        // For height 100 the bar is 95 tall and spans 2..97. It is flush with the right edge.
        final int barHeight = (int) (height * 0.95f);

        final Picture picture = new Picture();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Canvas canvas = picture.beginRecording(width, height);

        paint.setColor(color);

        final Rect rect = new Rect();
        rect.left = width - barWidth;
        rect.top = (height - barHeight) / 2;
        rect.right = rect.left + barWidth;
        rect.bottom = rect.top + barHeight;
        canvas.drawRect(rect, paint);

        picture.endRecording();
        return picture;
    }

    static Picture createShortEdgeBarPicture(int width, int height, int color, Context context) {
        final int barWidth = (int) ViewUtils.dpToPx(1, context);
        // For height 100 the bar is 80 tall and spans 10..90.
        final int barHeight = (int) (height * 0.8f);

        final Picture picture = new Picture();
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Canvas canvas = picture.beginRecording(width, height);

        paint.setColor(color);

        final Rect rect = new Rect();
        rect.left = width - barWidth;
        rect.top = (height - barHeight) / 2;
        rect.right = rect.left + barWidth;
        rect.bottom = rect.top + barHeight;
        canvas.drawRect(rect, paint);

        picture.endRecording();
        return picture;
    }

    public static Picture createDiamondPicture(int width, int height, int color, float squareSize) {
        final Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);

        // The arm length scales with width, and squareSize sets the arm thickness. Both rectangles
        // are centred on the origin, so after the 45° turn they form an X.
        final float size = width * 0.8f;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.translate(width / 2, height / 2);
        canvas.rotate(45);
        canvas.drawRect(new RectF(-size / 2, -squareSize / 2, size / 2, squareSize / 2), paint);
        canvas.drawRect(new RectF(-squareSize / 2, -size / 2, squareSize / 2, size / 2), paint);

        picture.endRecording();
        return picture;
    }

    public static Picture createSlantedBarsPicture(int width, int height, int color, float barWidth) {
        final Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);

        final float barHeight = width * 0.7f;

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.save();
        // No centring here: the origin is raised by half a bar and the turn of 33° pivots about
        // that point. The first rectangle is a bar against the right edge, and the second runs
        // leftward from its bottom to form an L.
        canvas.translate(0, -barHeight / 2);
        canvas.rotate(33);
        canvas.drawRect(new RectF(width - barWidth, 0, width, barHeight), paint);
        canvas.drawRect(new RectF(width - barHeight / 2, barHeight, width, barHeight + barWidth), paint);
        canvas.restore();
        picture.endRecording();
        return picture;
    }

    public static Picture createRoundedRectPicture(int width, int height, float roundingRadiusX, float roundingRadiusY, int color) {
        Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawRoundRect(new RectF(0, 0, width, height), roundingRadiusX, roundingRadiusY, paint);
        picture.endRecording();
        return picture;
    }

    public static Picture createCirclePicture(int width, int height, float circleSpan, int color) {
        Picture picture = new Picture();
        final Canvas canvas = picture.beginRecording(width, height);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // circleSpan is used as the radius around the centre.
        canvas.drawCircle(width / 2, height / 2, circleSpan, paint);
        picture.endRecording();
        return picture;
    }

    public static Picture createDotPicture(int width, int height, int color, float dotSize) {
        // For width 40 and dotSize 4, rectWidth is 20 - 6 = 14.
        return createSettingsPicture(width, height, color, dotSize, width / 2 - dotSize * 3 / 2);
    }

    public static Picture createSettingsPicture(int width, int height, int color, float lineWidth, float rectWidth) {
        Picture settings = new Picture();
        // For lineWidth 4, innerSpan is 6 and tickThickness is 4 / 3.
        final float innerSpan = lineWidth * 3 / 2;
        final float tickThickness = lineWidth - lineWidth / 1.5f;
        final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
        circle.setColor(color);
        circle.setStrokeWidth(lineWidth);
        circle.setStyle(Paint.Style.STROKE);

        final Paint tick = new Paint(Paint.ANTI_ALIAS_FLAG);
        tick.setColor(color);

        Canvas canvas = settings.beginRecording(width, height);
        canvas.translate(width / 2, height / 2);
        // The stroked ring of radius width / 5 is centred width / 7 up and left of the middle.
        // rotate(45) then points both bars down and right, away from the ring.
        canvas.drawCircle(-width / 3.5f / 2, -width / 3.5f / 2, width / 5f, circle);
        canvas.rotate(45);
        canvas.drawRoundRect(new RectF(lineWidth, -innerSpan / 2, rectWidth, innerSpan / 2), tickThickness, tickThickness, tick);
        // Runs from the centre with half the thickness of the rounded bar, so it joins the ring to
        // that bar.
        canvas.drawRect(0, -innerSpan / 4, width / 2 - lineWidth * 2, innerSpan / 4, tick);
        settings.endRecording();
        return settings;
    }

    static Bitmap createGradientBitmap(int width, int height) {
        // The Bitmap is one pixel tall whatever height is passed, so the tall rectangle below is
        // clipped to that one row.
        Bitmap gradient = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(gradient);

        // With CLAMP, pixels left of width / 3 keep the first colour, and the blend to the second
        // colour covers the remaining two thirds.
        Shader horizontalGradient = new LinearGradient(width / 3, 0, width, 1, 0xFFFFFFFF, 0xFFC0392B, Shader.TileMode.CLAMP);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        paint.setColor(0xFFFFFFFF);
        paint.setShader(horizontalGradient);

        canvas.drawRect(new RectF(0, 0, width, height * 10), paint);
        return gradient;
    }

    static Bitmap pictureToBitmap(Picture picture) {
        PictureDrawable drawable = new PictureDrawable(picture);
        // PictureDrawable reports the Picture's recorded width and height, so the Bitmap matches
        // the size given to beginRecording. A size of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawPicture(drawable.getPicture());
        return bitmap;
    }
}
