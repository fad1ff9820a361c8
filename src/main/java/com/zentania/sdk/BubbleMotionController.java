/*
 * Draws a floating circular bubble, made of a shadowed white ring, an icon or solid color disk,
 * and an optional red badge with a label. It also drives the bubble's motion: dragging with
 * snapping to a touch anchor, flings, settling and docking at the side edges, and flying in and
 * out. Drawing goes through an offscreen buffer that is rebuilt only when dirty is set, then drawn
 * centered on x and y. Motion uses the inherited x and y animations at indexes 1 and 2, plus an
 * icon alpha animation registered under CONTROL_ID. Most methods are synchronized on the bubble
 * instance.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;

class BubbleMotionController extends CanvasElement {
    /**
     * Holds pixels per dp after the constructor. drawSelf uses it as a small inset between the
     * shadow disk, the erased hole and the white ring.
     */
    private float scale = DEFAULT_SCALE;

    /**
     * Divisor that turns fling velocity into distance in flingToWithCallback: 4 or 6.5 dp in
     * pixels, depending on the API level.
     */
    private final float edgeMargin;
    private Paint clearPaint;
    private Paint layerPaint;
    private Paint shadowPaint;
    private Paint fillPaint;
    private Paint ringStrokePaint;
    /**
     * Reference radius in dp. setRadius scales ringRadius by the ratio of the actual radius to
     * this value.
     */
    static final int baseRadius = 25;
    private float radius = baseRadius;
    private final static float DEFAULT_STROKE_WIDTH = 1.8f;
    private float strokeWidth = DEFAULT_STROKE_WIDTH;
    /**
     * Blur radius of the shadow. It also counts toward the buffer margin in recreateBuffer, so the
     * blur fits inside the bitmap.
     */
    private float shadowRadius = 3;
    private final static float DEFAULT_RING_STROKE_WIDTH = 1.4f;
    private float ringStrokeWidth = DEFAULT_RING_STROKE_WIDTH;
    private final static int DEFAULT_SHADOW_RADIUS = 3;

    private final static int DEFAULT_RING_RADIUS = 10;

    /**
     * Radius of each badge circle; setRadius scales it along with the bubble.
     */
    private float ringRadius = DEFAULT_RING_RADIUS;

    // Property id of the icon alpha animation
    private final static int CONTROL_ID = -1;
    private static final int MAX_ALPHA = 255;
    /**
     * Current icon alpha, written by the CONTROL_ID animation through applyProperty. restAlpha is
     * the level that fadeOutToRest returns to.
     */
    private int iconAlpha = MAX_ALPHA;
    private int restAlpha = MAX_ALPHA;

    /**
     * Offscreen bitmap holding the rendered bubble. recreateBuffer sizes it, and drawSelf redraws
     * it only while dirty is set.
     */
    private Bitmap buffer;
    private Bitmap iconBitmap;
    private Canvas bufferCanvas;

    /**
     * The second badge sits at 90% of the first badge's offset, so with doubleRing the two circles
     * overlap, the second one nearer the center.
     */
    private final static float RING_OFFSET_RATIO = .9f;

    private Paint iconPaint;
    private Paint bitmapPaint;
    private Paint badgePaint;
    private TextPaint labelPaint;
    private Rect textBounds;
    /**
     * Chooses the snap behavior. While idle, a released drag settles to a side edge and
     * snapHorizontal always picks a side. dockToEdge, flyOut and prepareDrag clear it.
     */
    private boolean idle = true;
    private boolean showLabel = false;
    private boolean doubleRing = false;

    /**
     * dockToEdge sets this; moveTo, prepareDrag, a reset in onStateChange and
     * ReturnAndSettleToggle clear it. While it is set, flyOut and the toggle return y to savedY.
     */
    boolean moving = false;

    /**
     * Holds y from before the first dockToEdge of a sequence. Later docks leave it alone while
     * moving is set.
     */
    int savedY;

    private String label = "";

    private Interpolator springInterpolator;

    Interpolator overshootInterpolator;

    private final static float DEFAULT_SCALE = 1;
    private float centerX;
    private float centerY;
    /**
     * Set whenever something drawn into the buffer changes; drawSelf rebuilds the buffer and
     * clears it.
     */
    private Boolean dirty = true;
    private final static int ANIM_DURATION_MS = 200;
    private static final int FLING_DURATION_MS = 400;
    private static final int SETTLE_DURATION_MS = 400;
    private static final int SNAP_DELAY_MS = 150;
    private TweenAnimation positionAnimator;
    /**
     * Badge position relative to the bubble center, recomputed by updateWobble.
     */
    private float offsetX = 0;
    private float offsetY = 0;
    /**
     * +1 puts the badge right of center and -1 left of it. It changes only when x reaches 0 or
     * maxX. It starts at 0, which centers the badge horizontally until an edge is reached.
     */
    private int direction;
    private final float density;
    /**
     * Snap point recorded when snapping starts. The animation out of the snap starts from here.
     */
    private Point lastTouch;
    protected float touchSlop;
    /**
     * Touch-down point that the bubble snaps to while a move stays within 1.5 touch slop of it.
     */
    protected Point anchor;
    /**
     * Snap state from the previous moveTo, compared against the new state to detect entering or
     * leaving the snap zone.
     */
    private Boolean wasSnapping = false;
    private Boolean snapping = false;
    public static final String stateKey = "oiimz";

    /**
     * Snapping to the anchor only happens while this is true.
     */
    private boolean dragEnabled;

    BubbleMotionController(Context context, TaskScheduler taskQueue) {
        super(context, taskQueue);

        // dpToPx of 1 gives the pixels per dp. Each dimension is converted once here, so later
        // code works in pixels.
        scale = ViewUtils.dpToPx(DEFAULT_SCALE, this.context);
        ringRadius = ViewUtils.dpToPx(ringRadius, this.context);
        radius = ViewUtils.dpToPx(radius, this.context);
        strokeWidth = ViewUtils.dpToPx(strokeWidth, this.context);
        shadowRadius = ViewUtils.dpToPx(shadowRadius, this.context);
        ringStrokeWidth = ViewUtils.dpToPx(ringStrokeWidth, this.context);

        offsetX = 0;
        offsetY = 0;

        // The CLEAR transfer mode erases pixels; drawSelf uses it to punch out the inside of the
        // shadow disk.
        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        layerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ringStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringStrokePaint.setColor(Color.WHITE);
        ringStrokePaint.setStrokeWidth(strokeWidth);
        ringStrokePaint.setStyle(Paint.Style.STROKE);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setStrokeWidth(strokeWidth);
        shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Semi-transparent black shadow with no offset, so the blur spreads evenly around the
        // disk.
        shadowPaint.setShadowLayer(shadowRadius, 0, 0, 0x88000000);

        iconPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL));
        textBounds = new Rect();

        springInterpolator = new SpringInterpolator().setTension(1).setFriction(.7f);
        overshootInterpolator = new OvershootInterpolator(1);
        // Below API 14 the fling divisor is 4 dp, otherwise 6.5 dp. density is assigned inside the
        // expression because it is a final field.
        if (Build.VERSION.SDK_INT < 14) {
            edgeMargin = 4*(density = this.context.getResources().getDisplayMetrics().density);
        }
        else
            edgeMargin = 6.5f*(density = this.context.getResources().getDisplayMetrics().density);

        // The x and y animations default to overshoot. moveTo and dockToEdge switch them to the
        // spring interpolator when they need it.
        animations.get(1).setInterpolator(overshootInterpolator);
        animations.get(2).setInterpolator(overshootInterpolator);


        // Icon alpha animation, registered under CONTROL_ID so its values reach applyProperty. It
        // starts at restAlpha.
        positionAnimator = new TweenAnimation(animationHost, CONTROL_ID, animationHandler).setCurrentValue(restAlpha).setKeepProgress(true);
        animations.put(CONTROL_ID, positionAnimator);
    }

    /**
     * Takes a pixel radius and scales the badge by the bubble's ratio to 25 dp. For example, at
     * density 2 a radius of 100 px gives a factor of 100 / 50 = 2 and a ringRadius of (int)(20 *
     * 2) = 40. The buffer is then recreated and marked dirty.
     */
    synchronized void setRadius(float radius) {

        this.radius = radius;
        final float factor = radius / ViewUtils.dpToPx(baseRadius, context);
        this.ringRadius = (int) (ViewUtils.dpToPx(DEFAULT_RING_RADIUS, context) * factor);

        relayout();
        onStateChange(0);
    }

    private void relayout() {
        recreateBuffer();
    }

    /**
     * Masks 1 and 2 drop any drag and snap state. Every change, including the 0 sent by local
     * setters, marks the buffer for redraw.
     */
    @Override
    protected synchronized void onStateChange(int changeMask) {

        super.onStateChange(changeMask);
        if (changeMask == 1 || changeMask == 2) {
            moving = false;
            lastTouch = null;
            snapping = wasSnapping = false;
        }
        dirty = true;
    }

    /**
     * Sizes the buffer to the ring plus shadow and stroke on each side, recycling the old bitmap.
     * For example, at density 2 a radius of 50, shadow of 6 and stroke of 3.6 give ceil(119.2) =
     * 120 px, with the center at 60, 60. The center uses integer division.
     */
    private void recreateBuffer() {

        if (buffer != null) {
            buffer.recycle();
        }
        final float v = (int) Math.ceil((radius + shadowRadius + strokeWidth) * 2);
        setSize((int) v, (int) v);
        buffer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);

        centerX = width / 2;
        centerY = height / 2;
    }

    synchronized int getBufferWidth() {
        return width;
    }

    synchronized int getBufferHeight() {
        return height;
    }

    /**
     * Edge length the buffer would have at the given radius in dp, using the same formula as
     * recreateBuffer; bufferSizeOfDp computes the same value.
     */
    int bufferSizeOf(int layerRadius) {
        return (int) Math.ceil((ViewUtils.dpToPx(layerRadius, context) + shadowRadius + strokeWidth) * 2);
    }

    int bufferSizeOfDp(int size) {
        return (int) Math.ceil((ViewUtils.dpToPx(size, context) + shadowRadius + strokeWidth) * 2);
    }

    /**
     * Sets invalidated rather than dirty because the label is drawn outside the buffer. A null or
     * empty label gives badges without text.
     */
    synchronized void setLabel(String label) {

        this.label = label;
        invalidated = true;
    }

    synchronized void setLabelNumber(int count) {
        setLabel(count + "");
    }

    /**
     * Keeps the current doubleRing setting.
     */
    synchronized void setShowLabel(boolean showLabel) {
        setLabelFlags(showLabel, doubleRing);
    }

    synchronized void setLabelFlags(boolean showLabel, boolean doubleRing) {
        this.showLabel = showLabel;
        this.doubleRing = doubleRing;
        invalidated = true;
    }

    /**
     * Decodes the icon, scales it to the bubble diameter and flattens it onto a bitmap pre-filled
     * with color, so transparent icon pixels show that color. The color also becomes the fill when
     * there is no icon; null bytes clear the icon.
     */
    private synchronized void setIconBytes(byte[] iconBytes, int color) {
        fillPaint.setColor(color);
        Bitmap scaledBitmap = null;
        if (iconBytes != null) {
            Bitmap newBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            Bitmap bitmap = ViewUtils.scaleBitmap(newBitmap, (int) (radius * 2), (int) (radius * 2));

            // The scaler may return its input, so only a distinct intermediate bitmap is recycled;
            // the same applies below.
            if (newBitmap != bitmap) {
                newBitmap.recycle();
            }
            scaledBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
            scaledBitmap.eraseColor(color);
            Canvas scaledCanvas = new Canvas(scaledBitmap);
            scaledCanvas.drawBitmap(bitmap, 0, 0, null);

            if (bitmap != scaledBitmap) {
                bitmap.recycle();
            }
        }

        applyIconBitmap(scaledBitmap);
    }

    /**
     * i is the background color. With recycle set, the old icon bitmap is freed first; otherwise
     * the reference is only replaced.
     */
    synchronized void setIcon(final byte[] iconBytes, final int i, final boolean recycle) {
        if(recycle && iconBitmap!=null)  {
            iconBitmap.recycle();
            iconBitmap = null;
        }
        setIconBytes(iconBytes, i);
    }

    /**
     * A CLAMP shader lets drawSelf paint the icon as a filled circle, cropping it to a disk. A
     * null bitmap removes the shader, and drawSelf then uses the solid fill.
     */
    private synchronized void applyIconBitmap(Bitmap bitmap) {
        iconBitmap = bitmap;
        BitmapShader shader = null;

        if (iconBitmap != null) {
            shader = new BitmapShader(iconBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        }
        bitmapPaint.setShader(shader);

        onStateChange(0);
    }

    /**
     * Stops any fade and pins its start, end and current value to the level, so a later fade
     * starts from it rather than jumping. The level also becomes the new rest alpha and takes
     * effect at once.
     */
    synchronized void setAlphaLevel(int alphaLevel) {
        this.restAlpha = alphaLevel;
        positionAnimator.stop()
                .setEndValue(alphaLevel)
                .setStartValue(alphaLevel)
                .setCurrentValue(alphaLevel);
        iconAlpha = alphaLevel;
        onStateChange(0);

    }

    /**
     * When the base call ends a drag while the bubble is visible and idle, the bubble settles
     * toward an edge. SNAP_DELAY_MS is passed as the x settle duration.
     */
    @Override
    protected synchronized boolean settleIfIdle() {
        final boolean wasDragging = isDragging();
        boolean result = super.settleIfIdle();
        if (visible && idle) {
            if (wasDragging && !isDragging())
                settle(SNAP_DELAY_MS);
        }
        return result;
    }

    /**
     * Places the badge on a circle of the bubble radius around the center. It sits 45 degrees to
     * the side given by direction, is pulled inward near the side edges, and is above center
     * unless y is within one radius of the top. For example, radius 50 gives w2 = 35 and offsetY =
     * -(int)sqrt(2500 - 1225) = -35.
     */
    @Override
    protected synchronized void updateWobble() {
        super.updateWobble();
        if (x <= 0) {
            direction = 1;
        } else if (x >= maxX) {
            direction = -1;
        }
        final int w2 = (int) (radius * 0.707f);
        offsetX = direction * w2;
        offsetY = -radius;

        // Both edge checks use the position before any correction
        final float ringX = x + offsetX;
        // Keeps the badge center at least w2 from the left edge. For example, x = 10 with
        // direction -1 gives ringX = -25, so offsetX becomes 25 and the badge lands at 35.
        if (ringX < w2 && x >= 0) {
            offsetX = w2 - x;
        }
        if (ringX > (maxX - w2) && x <= maxX) {
            offsetX = maxX - w2 - x;
        }
        final int i = y > radius ? -1 : 1;
        float h = (int) Math.sqrt((radius * radius) - (offsetX * offsetX));
        offsetY = i * (int) h;
    }

    /**
     * The icon alpha only reaches the buffer on the next rebuild, which is why dirty is set.
     */
    @Override
    protected synchronized void applyProperty(int id, float value) {
        switch (id) {
            case CONTROL_ID: {
                iconAlpha = (int) value;
                dirty = true;
                break;
            }
            default:
                super.applyProperty(id, value);
        }
    }

    @Override
    protected String describeProperty(int id) {
        String result = null;
        switch (id) {
            case CONTROL_ID:
                result = "Icon Alpha";
                break;
            default:
                result = super.describeProperty(id);
        }
        return result;
    }

    /**
     * Only dragging and the icon alpha fade count here; the position animations are not consulted.
     */
    @Override
    protected boolean isAnimating() {
        return isDragging() || positionAnimator.active;
    }

    /**
     * Rebuilds the buffer when dirty, then draws it so that x and y are the bubble center. Badges
     * and the label are drawn straight onto the target canvas, so changing them needs no rebuild.
     */
    @Override
    void drawSelf(Canvas canvas) {
        if (dirty) {
            // Clears the buffer first so nothing from the previous frame remains.
            bufferCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

            // The ring layer is composited at 200 of 255, which makes the shadow and the white
            // ring slightly translucent.
            layerPaint.setAlpha(0xc8);

            bufferCanvas.saveLayer(0, 0, width, height, layerPaint, Canvas.ALL_SAVE_FLAG);

            bufferCanvas.translate(centerX, centerY);

            // Draws the shadow disk, then erases the inner disk with the CLEAR paint, leaving a
            // shadowed rim; the white stroke then goes on top. Each circle is shrunk by one or two
            // dp so the edges nest.
            bufferCanvas.drawCircle(0, 0, radius + strokeWidth / 2f - scale * 2, shadowPaint);

            bufferCanvas.drawCircle(0, 0, radius - scale, clearPaint);

            bufferCanvas.drawCircle(0, 0, radius + strokeWidth / 2f - scale, ringStrokePaint);
            bufferCanvas.restore();

            // The icon gets its own layer so its alpha is independent of the ring layer's 200.
            bufferCanvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
            if (iconBitmap != null) {
                bufferCanvas.save();

                bitmapPaint.setAlpha(iconAlpha);

                // Moves the origin to the icon's top-left corner, so the shader, which is anchored
                // at the bitmap origin, lines up with the circle.
                bufferCanvas.translate(centerX - iconBitmap.getWidth() / 2, centerY - iconBitmap.getHeight() / 2);

                bufferCanvas.drawCircle(iconBitmap.getWidth() / 2, iconBitmap.getHeight() / 2, radius - strokeWidth / 2f, bitmapPaint);
                bufferCanvas.restore();
            } else {
                fillPaint.setAlpha(iconAlpha);

                bufferCanvas.drawCircle(centerX, centerY, radius - strokeWidth / 2f, fillPaint);
            }

            bufferCanvas.restore();

            dirty = false;
        }

        // Element alpha applies to the whole buffer, on top of the icon alpha already baked into
        // it.
        iconPaint.setAlpha(alpha);

        canvas.drawBitmap(buffer, x - centerX, y - centerY, iconPaint);

        if (showLabel) {

            badgePaint.setAlpha(alpha);
            labelPaint.setAlpha(alpha);

            float ringX = x + offsetX;
            float ringY = y + offsetY;

            badgePaint.setColor(ViewUtils.withAlpha(Color.WHITE, alpha));
            // A white circle under a red one that is ringStrokeWidth smaller gives the badge a
            // white border.
            canvas.drawCircle(ringX, ringY, ringRadius, badgePaint);
            badgePaint.setColor(ViewUtils.withAlpha(Color.RED, alpha));
            canvas.drawCircle(ringX, ringY, ringRadius - ringStrokeWidth, badgePaint);

            // Because ringX and ringY are reused, the label ends up on this second badge.
            if (doubleRing) {
                ringX = x + (int) (offsetX * RING_OFFSET_RATIO);
                ringY = y + (int) (offsetY * RING_OFFSET_RATIO);
                badgePaint.setColor(ViewUtils.withAlpha(Color.WHITE, alpha));
                canvas.drawCircle(ringX, ringY, ringRadius, badgePaint);
                badgePaint.setColor(ViewUtils.withAlpha(Color.RED, alpha));
                canvas.drawCircle(ringX, ringY, ringRadius - ringStrokeWidth, badgePaint);
            }

            if (label != null && label.length() > 0) {
                // Text size is 60% of the badge diameter; for example, ringRadius 20 gives 24.
                // Adding half the text height to y lowers the baseline so the glyphs sit roughly
                // centered.
                labelPaint.setTextSize((ringRadius * 2) * 0.6f);
                labelPaint.getTextBounds(label, 0, label.length(), textBounds);
                ringY += textBounds.height() / 2;
                badgePaint.setColor(ViewUtils.withAlpha(Color.WHITE, alpha));
                canvas.drawText(this.label, ringX, ringY, labelPaint);
            }
        }
    }

    /**
     * Renders with full element alpha and the rest icon alpha, with the bubble center at the
     * canvas origin, then restores both alphas. translate(-x, -y) cancels the offset that drawSelf
     * adds, so the buffer lands at -centerX, -centerY.
     */
    synchronized void drawFrame(Canvas canvas) {
        final int savedAlpha = alpha;
        alpha = 255;
        final int iconStoredAlpha = iconAlpha;
        iconAlpha = restAlpha;
        updateWobble();
        canvas.save();
        canvas.translate(-x, -y);
        drawSelf(canvas);
        canvas.restore();
        alpha = savedAlpha;
        iconAlpha = iconStoredAlpha;
    }

    /**
     * While dragging is enabled, a move within 1.5 touch slop of the anchor on both axes is
     * replaced by the anchor and counts as snapping. For example, a slop of 16 gives a box 24 px
     * each way.
     */
    @Override
    synchronized void moveTo(int newX, int newY) {
        if (dragEnabled) {
            if (anchor != null && (Math.abs(newX - anchor.x) < touchSlop * 1.5 && Math.abs(newY - anchor.y) < touchSlop * 1.5)) {
                newX = anchor.x;
                newY = anchor.y;
                snapping = true;
            } else {
                snapping = false;
            }
        }

        // Disabling drag also ends snapping on the next move.
        Boolean nowSnapping = snapping = snapping & dragEnabled;
        // Entering or leaving the snap zone notifies the listener (0 when snapped, 1 otherwise)
        // and starts a spring. The spring runs 200 ms toward the anchor, or 600 ms from the
        // recorded snap point to the new position.
        if (wasSnapping != nowSnapping) {
            listener.onZoneChanged(this, stateKey, snapping ? 0 : 1);
            if (snapping) {
                animations.get(1).stop().setStartValue(x).setEndValue(newX).setInterpolator(springInterpolator).startWithCallback(200, null);
                animations.get(2).stop().setStartValue(y).setEndValue(newY).setInterpolator(springInterpolator).startWithCallback(200, null);
            } else {
                if (lastTouch != null) {
                    animations.get(1).stop().setStartValue(lastTouch.x).setEndValue(newX).setInterpolator(springInterpolator).startWithCallback(600, null);
                    animations.get(2).stop().setStartValue(lastTouch.y).setEndValue(newY).setInterpolator(springInterpolator).startWithCallback(600, null);
                } else {
                    // With no snap point, the animations start and end at the new position, which
                    // replaces any running movement.
                    animations.get(1).stop().setStartValue(newX).setEndValue(newX).setInterpolator(springInterpolator).startWithCallback(600, null);
                    animations.get(2).stop().setStartValue(newY).setEndValue(newY).setInterpolator(springInterpolator).startWithCallback(600, null);
                }
            }

            // Recorded only when entering the snap, so leaving it starts from the anchor.
            lastTouch = null;
            if (snapping)
                lastTouch = new Point(newX, newY);

            wasSnapping = snapping;
        }
        // While snapped, the base move is skipped and the spring animations alone position the
        // bubble.
        if (!snapping) {
            animations.get(1).setInterpolator(springInterpolator);
            animations.get(2).setInterpolator(springInterpolator);
            super.moveTo(newX, newY);
        }
        moving = false;
    }

    /**
     * Clamps the inherited target. While idle, any x other than exactly 0 or maxX goes to the
     * nearer edge; otherwise only off-screen values are pulled in.
     */
    @Override
    synchronized int snapHorizontal(final boolean anticipate) {
        logState("<10>" + idle);
        return clampX(super.snapHorizontal(anticipate), idle ? SnapEdge.modeBoth : SnapEdge.modeX);
    }

    /**
     * Only off-screen y values are pulled back to 0 or maxY.
     */
    @Override
    synchronized int snapVertical(final boolean anticipate) {
        return clampY(super.snapVertical(anticipate), SnapEdge.modeX);
    }

    synchronized void animateToY(int y) {
        animations.get(2).stop().setEndValue(y).setInterpolator(overshootInterpolator).startWithCallback(200, null);
    }

    synchronized void animateToX(int x) {
        animations.get(1).stop().setEndValue(x).setInterpolator(overshootInterpolator).startWithCallback(200, null);
    }

    synchronized void flingTo(float velX, float velY) {
        flingToWithCallback(velX, velY, null);
    }

    /**
     * Adds velocity divided by edgeMargin to the position; at density 2 the divisor is 13, so 2600
     * px/s moves 200 px. Both branches send targets strictly between 0 and maxX to the nearer
     * edge. Only a fling of at most one radius also pulls off-screen targets to an edge. ny is not
     * clamped, and the callback rides on the x animation.
     */
    synchronized void flingToWithCallback(float velX, float velY, final DeferredToggle callback) {
        idle = true;
        int nx = x + (int) (velX / edgeMargin);
        int ny = y + (int) (velY / edgeMargin);

        if (Math.abs(x - nx) > radius) {
            nx = clampX(nx, SnapEdge.modeY);
        } else {
            nx = clampX(nx, SnapEdge.modeBoth);
        }
        animations.get(1).stop().setStartValue(x).setEndValue(nx)
                .setInterpolator(overshootInterpolator).startWithCallback(FLING_DURATION_MS, callback);
        animations.get(2).stop().setStartValue(y).setEndValue(ny)
                .setInterpolator(overshootInterpolator).startWithCallback(FLING_DURATION_MS, null);
        logState("<11>");
    }

    private synchronized boolean isOutside(int x, int y, int modeFlags) {
        return isOutsideX(x, modeFlags) || isOutsideY(y, modeFlags);
    }

    // modeY: matches values inside the range, modeX: matches values outside it
    private synchronized boolean isOutsideY(int y, int modeFlags) {
        // For example, with maxY 1000, modeY matches 500 but not 0 or 1200, and modeX matches -5
        // and 1200. modeBoth matches every value except exactly 0 and maxY.
        return ((modeFlags & SnapEdge.modeY) > 0 && (y > 0 && y < maxY) || ((modeFlags & SnapEdge.modeX) > 0) && (y < 0 || y > maxY));
    }

    private synchronized boolean isOutsideX(int x, int modeFlags) {
        return ((modeFlags & SnapEdge.modeY) > 0 && (x > 0 && x < maxX) || ((modeFlags & SnapEdge.modeX) > 0) && (x < 0 || x > maxX));
    }

    /**
     * A value that matches the mode goes to maxX when above maxX / 2, otherwise to 0. For example,
     * with maxX 1000 and modeX, -30 becomes 0, 1100 becomes 1000 and 400 stays.
     */
    private synchronized int clampX(int v, int modeFlags) {
        if (isOutsideX(v, modeFlags)) {
            if (v > maxX / 2) {
                v = maxX;
            } else {
                v = 0;
            }
        }
        return v;
    }

    synchronized final int clampY(int v, int modeFlags) {
        if (isOutsideY(v, modeFlags)) {
            if (v > maxY / 2) {
                v = maxY;
            } else {
                v = 0;
            }
        }
        return v;
    }

    synchronized boolean settleAnimated() {
        return settleWithCallback(SETTLE_DURATION_MS, null);
    }

    synchronized boolean settle(int duration) {
        return settleWithCallback(duration, null);
    }

    /**
     * x settles to the nearer side edge unless it is exactly 0 or maxX. y is pulled back only when
     * off screen, always over SETTLE_DURATION_MS. The callback goes to the first animation
     * started, and runs at once with true when nothing needs to move.
     */
    synchronized boolean settleWithCallback(int duration, DeferredToggle callback) {
        boolean triggeredAction = false;
        if (isOutsideX(x, SnapEdge.modeBoth)) {
            logState("<12>");
            int nx = clampX(x, SnapEdge.modeBoth);
            animations.get(1).stop().setStartValue(x).setEndValue(nx)
                    .setInterpolator(overshootInterpolator).startWithCallback(duration, callback);

            triggeredAction = true;
        }
        if (isOutsideY(y, SnapEdge.modeX)) {
            logState("<13>");
            int ny = clampY(y, SnapEdge.modeX);
            animations.get(2).stop().setStartValue(y).setEndValue(ny).pause().startWithCallback(SETTLE_DURATION_MS, triggeredAction ? null : callback);
            triggeredAction |= true;
        }
        if (!triggeredAction && callback != null) {
            callback.update(true);
        }
        return triggeredAction;
    }

    /**
     * Does nothing when already fully opaque with no fade running; otherwise fades the icon alpha
     * to 255 over 300 ms.
     */
    synchronized void fadeIn() {
        if (positionAnimator.active || iconAlpha != 255) {
            positionAnimator.stop().setEndValue(255).start(300);
        }
    }

    /**
     * Same check, against restAlpha, with a slower 900 ms fade.
     */
    synchronized void fadeOutToRest() {
        if (positionAnimator.active || iconAlpha != restAlpha) {
            logState("<14>" + positionAnimator.active + "<15>" + (iconAlpha != restAlpha));
            positionAnimator.stop()
                    .setEndValue(restAlpha)
                    .start(900);
        }
    }

    /**
     * Docks beside the nearer side edge, 0.75 radius in, and pulls y in when it lies within 0.75
     * radius of the top or bottom. If force is set or the bubble is more than a radius off screen,
     * it first jumps two radii outside that edge so the dock slides in. For example, maxX 1000,
     * radius 50 and x 700 end at 1000 - 37 = 963.
     */
    synchronized void dockToEdge(final int duration, boolean force, DeferredToggle callback) {
        boolean waitForAll = false;
        idle = false;
        TweenAnimation moveX = animations.get(1).stop().pause().setInterpolator(springInterpolator);
        TweenAnimation moveY = animations.get(2).stop().pause().setInterpolator(springInterpolator);

        int targetX = x;

        if (force || x < -radius || x > maxX + radius) {
            if (x > maxX / 2) {
                targetX = (int) (maxX + radius * 2);
            } else {
                targetX = (int) (radius * -2);
            }
            x = targetX;
            markChanged(128);
        }
        moveY.setStartValue(y);
        moveX.setStartValue(targetX);

        // Only the first dock of a sequence records y, so later returns go back to the position
        // before docking.
        if (!moving)
            savedY = y;
        moveX.setEndValue(clampX(x > maxX / 2 ? maxX - (int) (radius * .75f) : (int) (radius * .75f), SnapEdge.modeX));
        moveY.setEndValue(y);

        if (y < radius * .75f) {
            moveY.setEndValue((int) (radius * .75f));
            waitForAll = true;
        } else if (y > maxY - radius * .75f) {
            moveY.setEndValue((int) (maxY - radius * .75f));
            waitForAll = true;
        }
        // The callback rides on x; y starts only when it has to move.
        moveX.pause().startWithCallback(duration, callback);
        if (waitForAll) {
            moveY.pause().startWithCallback(duration, null);
        }
        animateAlphaTo(MAX_ALPHA, duration, null);

        // Marks the docked state that flyOut, ReturnAndSettleToggle and the next dockToEdge read.
        moving = true;
    }

    synchronized void animateX(int duration, final DeferredToggle callback) {
        // After the x animation, ReturnAndSettleToggle restores savedY if docked and settles.
        animations.get(1).pause().restart(duration, new ReturnAndSettleToggle(this, scheduler, callback));
    }

    /**
     * Slides 1.5 radii past the nearer side edge while alpha fades to 0. If docked, y also returns
     * to its pre-dock value, clamped onto the screen, over 400 ms.
     */
    synchronized void flyOut(final int duration, final DeferredToggle callback) {
        logState("<16>");
        idle = false;
        int x2 = x > maxX / 2 ? maxX + (int) (radius * 1.5f) : -(int) (radius * 1.5f);

        animations.get(1).stop().setStartValue(x).setEndValue(x2).setCurrentValue(x).pause()
                .setInterpolator(overshootInterpolator).startWithCallback(duration, callback);

        if (moving) {
            animations.get(2).stop().setStartValue(y).setEndValue(clampY(savedY, SnapEdge.modeX))
                    .setInterpolator(overshootInterpolator)
                    .startWithCallback(400, null);
        }

        fadeAlpha(0, duration);
    }

    /**
     * Enters from two radii outside the nearer side. Clamping that off-screen start with modeX
     * yields the edge itself; for example, radius 50 gives a start of -100 and an end of 0. Alpha
     * animates from 0 to 255 over the same duration.
     */
    synchronized void flyIn(int duration, final DeferredToggle callback) {
        logState("<17>");
        idle = true;
        int startX;
        if (x > maxX / 2) {
            startX = (int) (maxX + radius * 2);
        } else {
            startX = (int) (radius * -2);
        }
        int endX = clampX(startX, SnapEdge.modeX);
        animations.get(1).stop().setStartValue(startX).setEndValue(endX).setCurrentValue(x).pause()
                .setInterpolator(springInterpolator).startWithCallback(duration, callback);
        animateAlpha(0.0F, 255.0F, duration);
    }

    synchronized void setIdle(final boolean idle) {
        this.idle = idle;
    }

    /**
     * Sets the snap target used by moveTo; it stays until replaced.
     */
    synchronized void setTouchAnchor(final int downX, final int downY, final float touchSlop) {
        anchor = new Point(downX, downY);
        this.touchSlop = touchSlop;
    }

    public synchronized void setDraggable(final boolean draggable) {
        this.dragEnabled = draggable;
    }

    synchronized boolean isShowingLabel() {
        return showLabel;
    }

    @Override
    void logState(String message) {
        ViewUtils.log("<18>", message);
    }

    synchronized boolean isIdle() {
        return idle;
    }

    /** While not movable (over the close target) a fling is ignored. */
    private boolean movable = true;

    synchronized void setMovable(boolean movable) {
        this.movable = movable;
    }

    /** Docks after delay ms, then runs done (if any). */
    void scheduleDock(int delay, final Runnable done) {
        // Posted with this bubble as the token, the same token stopMotion passes to cancel.
        scheduler.postDelayed(new Runnable() {
            public void run() {
                dockToEdge();
                if (done != null) {
                    done.run();
                }
            }
        }, delay, this);
    }

    void dockToEdge() {
        dockToEdge(SETTLE_DURATION_MS, false, null);
    }

    /**
     * Cancels tasks posted under this bubble and stops both position animations; the icon alpha
     * fade keeps running.
     */
    synchronized void stopMotion() {
        scheduler.cancel(this);
        animations.get(1).stop();
        animations.get(2).stop();
    }

    /** Held under the finger; on release the next frame settles it (settleIfIdle). */
    synchronized void setSettling(boolean held) {
        dragging = held;
    }

    /**
     * Clearing idle means a release does not force a side, and clearing moving drops the docked
     * state.
     */
    synchronized void prepareDrag() {
        idle = false;
        moving = false;
    }

    void setVisibilityState(int visibility) {
        setVisibility(visibility);
    }

    int getPositionX() {
        return getCurrentX();
    }

    int getPositionY() {
        return getCurrentY();
    }

    /** Lets the bubble snap onto the close target again once the target is up. */
    synchronized void setActive(boolean active) {
        setDraggable(active);
        movable = true;
    }

    void setSnapEnabled(boolean enabled) {
        setDraggable(enabled);
    }

    synchronized void fling(float velocityX, float velocityY) {
        if (movable) {
            flingTo(velocityX, velocityY);
        }
    }

    /**
     * Runs when the x animation started by animateX ends.
     */
    static class ReturnAndSettleToggle extends DeferredToggle {
        final BubbleMotionController bubble;
        final DeferredToggle callback;

        ReturnAndSettleToggle(BubbleMotionController bubble, TaskScheduler scheduler, DeferredToggle callback)
        {
            super(scheduler);
            this.bubble = bubble;
            this.callback = callback;
        }

        @Override
        void apply(boolean flag)
        {
            // A docked bubble first returns to its saved y, clamped onto the screen. Both axes
            // then settle with the same callback, and the docked flag is cleared.
            if(bubble.moving)
                bubble.animations.get(2).stop()
                        .setStartValue(bubble.y)
                        .setEndValue(bubble.clampY(bubble.savedY, SnapEdge.modeX))
                        .setInterpolator(bubble.overshootInterpolator)
                        .startWithCallback(400, callback);
            bubble.settleWithCallback(400, callback);
            bubble.moving = false;
        }
    }
}
