/*
 * Wraps content in a FrameLayout whose background, foreground and opacity follow its enabled and
 * pressed state. Touch handling sets a pressed flag, tells an optional PressListener about each
 * press and release, and can pass the event on to a parent DrawableStateLayout. Every touch and
 * every setter then ends in updateDrawables, which picks the disabled, pressed or normal drawables
 * in that order of priority. From Honeycomb on, opacity is applied with View.setAlpha. Below
 * Honeycomb, draw renders into an offscreen bitmap that is faded before it is copied to the
 * screen.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class DrawableStateLayout extends FrameLayout {

    static final int DEFAULT_GRAVITY = Gravity.BOTTOM;
    private static final int PRESSED_COLOR = 0xFFDDDDDD;
    private static final int TRANSPARENT_COLOR = 0;
    private static final int OPAQUE_ALPHA = 255;
    /**
     * Bounds of this view in its parent's coordinates, captured on ACTION_DOWN and tested on each
     * ACTION_MOVE.
     */
    Rect hitRect = new Rect();
    /**
     * Used only to copy the offscreen bitmap onto the real canvas.
     */
    Paint paint;
    Drawable pressedForeground;
    Drawable normalForeground;
    Drawable disabledForeground;

    /**
     * By default nothing is visible while idle and a light grey fill shows while pressed; the
     * wrapping constructor replaces normalBackground with the wrapped view's own background.
     */
    Drawable normalBackground = new ColorDrawable(TRANSPARENT_COLOR);
    Drawable pressedBackground = new ColorDrawable(PRESSED_COLOR);
    /**
     * Both exist only while needsOffscreen is true and the view has a non-zero size;
     * updateOffscreenBuffer creates and frees them together.
     */
    Bitmap offscreenBitmap;
    Canvas offscreenCanvas;
    /**
     * Mirrors the value last passed to setEnabled, and is read by updateDrawables and
     * needsOffscreen.
     */
    private boolean enabled = true;
    private PressListener listener;
    /**
     * Layout that also receives this layout's touch events, set through setParent.
     */
    private DrawableStateLayout parent;
    /**
     * True while a touch that began here is held inside hitRect. It is separate from
     * View.isPressed, though updateDrawables treats either one as pressed.
     */
    private boolean pressed;
    /**
     * When true, moving outside hitRect no longer ends the press.
     */
    private boolean hitTestDisabled = false;
    /**
     * Opacity from 0 to 255 used while disabled, when no disabledForeground is set.
     */
    private int disabledAlpha = 80;
    /**
     * Opacity last applied through setAlphaValue.
     */
    private int alpha = OPAQUE_ALPHA;

    public DrawableStateLayout(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        setupDefaults();
    }

    public DrawableStateLayout(View view, Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The wrapped view's background becomes the unpressed background; if the view has none,
        // this is null and the layout ends up with no background.
        normalBackground = view.getBackground();
        ViewUtils.swapView(view, this);
        if (view instanceof ViewGroup) {
            ViewUtils.moveChildren((ViewGroup) view, this);
        }
        setupDefaults();
    }

    private void setupDefaults() {
        // Foreground drawables are centred inside the layout.
        setForegroundGravity(Gravity.CENTER);
    }

    static DrawableStateLayout create(Context context) {
        return new DrawableStateLayout(context);
    }

    static DrawableStateLayout wrapView(View view, Context context) {
        return new DrawableStateLayout(view, context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return handleTouch(event, false);
    }

    /**
     * fromChild is true only when a child DrawableStateLayout forwards its event here; such calls
     * do not forward again, so an event climbs at most one level. When the view is disabled or not
     * clickable, the touch is ignored and false is returned, but the drawables are still
     * refreshed.
     */
    boolean handleTouch(MotionEvent event, boolean fromChild) {

        boolean consume = false;

        if (isEnabled() && isClickable()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (enabled) {
                        // getHitRect gives the bounds in parent coordinates, so ACTION_MOVE
                        // converts event positions the same way before testing them.
                        getHitRect(hitRect);
                        ViewUtils.markPressed(this);
                        pressed = true;
                        if (listener != null) {
                            listener.onPress(this);
                        }
                        consume = true;
                    }
                    break;
                // A click fires only if the finger still counts as pressed, meaning it never left
                // hitRect or came back inside it.
                case MotionEvent.ACTION_UP:
                    if (pressed) {
                        performClick();
                    }
                    // fall through to release
                case MotionEvent.ACTION_CANCEL:
                    // onRelease is sent only if a press was active, so a cancel after the finger
                    // already slid out produces no second release.
                    boolean wasPressed = pressed;
                    pressed = false;
                    if (listener != null && wasPressed) {
                        listener.onRelease(this);
                    }
                    consume = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (hitTestDisabled) {
                        consume = true;
                        break;
                    }
                    // Event coordinates are local to this view, so getLeft and getTop shift them
                    // into parent coordinates. Example: a 200 by 80 view at left 100, top 50 has
                    // hitRect (100,50)-(300,130); a move to local x 250 tests 350, which lies
                    // outside, so pressed turns false and onRelease is sent.
                    if (hitRect != null) {
                        consume = hitRect.contains(getLeft() + (int) event.getX(), getTop() + (int) event.getY());
                    } else {
                        consume = true;
                    }
                    // The listener hears only changes of state, not every move event.
                    if (consume != pressed) {
                        pressed = consume;
                        if (listener != null) {
                            if (pressed) {
                                listener.onPress(this);
                            } else {
                                listener.onRelease(this);
                            }
                        }
                    }
                    // a move is consumed whether or not it stays inside
                    consume = true;
                    break;
                // Any other action is consumed without changing the pressed state.
                default:
                    consume = true;
                    break;
            }
            // The parent handles the event as if it came from a child, so it updates its own state
            // but forwards no further.
            if (!fromChild && parent != null) {
                parent.handleTouch(event, true);
            }
        }

        updateDrawables();
        return consume;
    }

    /**
     * Chooses drawables by priority: disabled, then pressed, then normal. The update flag records
     * that a higher-priority state has already applied its look, so the later blocks are skipped.
     * Each setter is called only when the drawable differs from the current one, so repeated touch
     * events do not keep reassigning it.
     */
    private void updateDrawables() {
        boolean update = false;
        if (!enabled) {
            update = true;
            if (getBackground() != normalBackground) {
                setBackgroundDrawable(normalBackground);
            }
            // A dedicated disabled foreground leaves the view's alpha as it is. Without one, the
            // normal foreground is faded to disabledAlpha instead; the default of 80 gives about
            // 31% opacity.
            if (disabledForeground != null) {
                setForeground(disabledForeground);
            } else {
                if (getForeground() != normalForeground) {
                    setForeground(normalForeground);
                }
                setAlphaValue(disabledAlpha);
            }
        }

        if (!update) {
            // Leaving the disabled state restores full opacity before the pressed or normal look
            // is applied.
            if (alpha != OPAQUE_ALPHA) {
                setAlphaValue(OPAQUE_ALPHA);
            }
            if (pressed || isPressed()) {
                update = true;
                if (getBackground() != pressedBackground) {
                    setBackgroundDrawable(pressedBackground);
                }
                // Without a pressed foreground the current foreground stays, so only the
                // background shows the press.
                if (pressedForeground != null) {
                    if (getForeground() != pressedForeground) {
                        setForeground(pressedForeground);
                    }
                }
            }
        }

        if (!update) {
            if (getBackground() != normalBackground) {
                setBackgroundDrawable(normalBackground);
            }
            if (getForeground() != normalForeground) {
                setForeground(normalForeground);
            }
        }
    }

    /**
     * The new colour replaces the pressed drawable, and the refresh makes a press that is still
     * held show it at once.
     */
    public void setPressedColor(int color) {
        pressedBackground = new ColorDrawable(color);
        updateDrawables();
    }

    /** Opacity (0-255) of the pressed highlight. */
    void setHighlightAlpha(int alpha) {
        // This changes the current pressedBackground object. After setHighlightOnPress(false) that
        // object is normalBackground itself, so the alpha then changes the normal look too. A
        // later setPressedColor creates a new drawable and drops this alpha.
        pressedBackground.setAlpha(alpha);
        updateDrawables();
    }

    /** Without highlightOnPress a press keeps the normal background. */
    void setHighlightOnPress(boolean highlightOnPress) {
        // Passing true changes nothing, so a highlight removed earlier is not restored here.
        if (!highlightOnPress) {
            pressedBackground = normalBackground;
        }
        updateDrawables();
    }

    void setNormalColor(int normalColor) {
        normalBackground = new ColorDrawable(normalColor);
        updateDrawables();
    }

    public void setPressedBackground(Drawable pressedBackground1) {
        // A PictureDrawable causes a relayout request before it is stored; other drawables, and
        // null, are stored directly.
        if (pressedBackground1 != null && pressedBackground1 instanceof PictureDrawable) {
            relayout();
        }
        this.pressedBackground = pressedBackground1;
        updateDrawables();
    }

    public void setNormalBackground(Drawable normalBackground1) {
        if (normalBackground1 != null && normalBackground1 instanceof PictureDrawable) {
            relayout();
        }
        this.normalBackground = normalBackground1;
        updateDrawables();
    }

    public void setForegroundPicture(Picture foreGround) {
        relayout();
        this.normalForeground = new PictureDrawable(foreGround);
        updateDrawables();
    }

    public void setForegroundBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // The density is set on the caller's bitmap object before scaling. The target size is
            // the declared layout width and height less padding: a 120 by 60 layout with 10 pixels
            // of padding on every side yields a 100 by 40 bitmap. Without layout params the call
            // does nothing.
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            this.normalForeground = new BitmapDrawable(
                    ViewUtils.scaleBitmap(
                            bitmap,
                            layoutParams.width - getPaddingLeft() - getPaddingRight(),
                            layoutParams.height - getPaddingTop() - getPaddingBottom()));
            updateDrawables();
        }

    }

    void setPressedForegroundBitmap(Bitmap bitmap) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Same sizing as setForegroundBitmap, applied to the pressed foreground.
            bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
            this.pressedForeground = new BitmapDrawable(
                    ViewUtils.scaleBitmap(
                            bitmap,
                            layoutParams.width - getPaddingLeft() - getPaddingRight(),
                            layoutParams.height - getPaddingTop() - getPaddingBottom()));
            updateDrawables();
        }

    }

    public void setNormalForeground(Drawable normalForeground1) {
        if (normalForeground1 != null && normalForeground1 instanceof PictureDrawable) {
            relayout();
        }
        this.normalForeground = normalForeground1;
        updateDrawables();
    }

    void setPressedForeground(Drawable pressedForeground1) {
        if (pressedForeground1 != null && pressedForeground1 instanceof PictureDrawable) {
            relayout();
        }
        this.pressedForeground = pressedForeground1;
        updateDrawables();
    }

    void setDisabledForeground(Drawable disabledForeground) {
        if (disabledForeground != null && disabledForeground instanceof PictureDrawable) {
            relayout();
        }
        this.disabledForeground = disabledForeground;
        updateDrawables();
    }

    void setForegroundImage(String name) {
        // Sized from ViewUtils' view measurements rather than from layout params, so, unlike
        // setPressedForegroundImage, it runs even when no layout params exist.
        Bitmap b = ViewUtils.decodeBitmap(name,
                ViewUtils.getViewWidth(this),
                ViewUtils.getViewHeight(this));
        setNormalForeground(new BitmapDrawable(b));
        updateDrawables();
    }

    void setPressedForegroundImage(String pressedForegroundName) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams != null) {
            // Decoded at the layout size less padding; without layout params nothing is decoded.
            Bitmap bitmap = ViewUtils.decodeBitmap(pressedForegroundName,
                    layoutParams.width - getPaddingLeft() - getPaddingRight(),
                    layoutParams.height - getPaddingTop() - getPaddingBottom());
            setPressedForeground(new BitmapDrawable(bitmap));
            updateDrawables();
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressed state set outside handleTouch also refreshes the drawables, since
        // updateDrawables treats isPressed like the touch flag.
        super.setPressed(pressed);
        updateDrawables();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The local copy feeds updateDrawables and needsOffscreen, and disabling switches to the
        // disabled look at once.
        this.enabled = enabled;
        updateDrawables();
    }

    void setListener(PressListener listener) {
        this.listener = listener;
    }

    Drawable getNormalForeground() {
        return this.normalForeground;
    }

    /**
     * Takes effect on the next updateDrawables call, not immediately.
     */
    void setDisabledAlpha(int disabledAlpha) {
        this.disabledAlpha = disabledAlpha;
    }

    void setAlphaValue(int value) {
        this.alpha = value;
        // View.setAlpha takes 0 to 1, so the 0-255 value is divided by 255; 80 becomes about 0.31.
        // On older versions only the field changes, and draw fades the layout through the
        // offscreen bitmap instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setAlpha(((float) value / 255f));
        }
    }

    int getAlphaValue() {
        return alpha;
    }

    private void relayout() {
        ViewUtils.requestRelayout(this);
    }

    @Override
    public void draw(Canvas canvas) {
        // The buffer is matched to the current state and size before every frame.
        updateOffscreenBuffer();
        if (offscreenBitmap != null) {
            super.draw(offscreenCanvas);
            // DST_IN keeps what was drawn and multiplies its alpha by the fill colour's alpha, so
            // the whole layout, children included, is faded by one fixed factor before it is
            // copied out.
            offscreenCanvas.drawColor(0x77000000, PorterDuff.Mode.DST_IN);
            canvas.drawBitmap(offscreenBitmap, 0, 0, paint);
        } else {
            super.draw(canvas);
        }
    }

    private void updateOffscreenBuffer() {
        if (needsOffscreen()) {
            int width = getWidth();
            int height = getHeight();
            // Bitmap.createBitmap rejects zero sizes, so nothing is allocated while the view has
            // no size.
            if (width != 0 && height != 0) {
                // A new buffer is made only when the size changes; otherwise the same one is
                // reused across frames.
                if (offscreenBitmap == null || offscreenBitmap.getWidth() != width || offscreenBitmap.getHeight() != height) {
                    offscreenBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    offscreenCanvas = new Canvas(offscreenBitmap);
                }
            }
        } else {
            if (offscreenBitmap != null) {
                // Recycling frees the pixel memory as soon as fading is no longer needed, and
                // clearing both fields sends draw back to the direct path.
                offscreenBitmap.recycle();
                offscreenBitmap = null;
                offscreenCanvas = null;
            }
        }
    }

    /**
     * Determines whether we need to draw offscreen for applying transparency,
     * which is only necessary below Honeycomb, since from Honeycomb on
     * the View's own alpha is used.
     */
    private boolean needsOffscreen() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB &&
                ((enabled && (alpha != OPAQUE_ALPHA)) || (!enabled && (disabledAlpha != OPAQUE_ALPHA)));
    }

    /**
     * When set, ACTION_MOVE keeps the press wherever the finger goes.
     */
    void setHitTestDisabled(boolean hitTestDisabled) {
        this.hitTestDisabled = hitTestDisabled;
    }

    /**
     * The parent receives every touch this layout handles, with fromChild true.
     */
    public void setParent(DrawableStateLayout parent) {
        this.parent = parent;
    }

    void log(String message) {
        ViewUtils.logMessage("<461>", message);
    }

    /**
     * onPress comes on ACTION_DOWN and when a move re-enters hitRect. onRelease comes when a move
     * leaves hitRect, and on ACTION_UP or ACTION_CANCEL while pressed.
     */
    interface PressListener {
        void onPress(View v);

        void onRelease(View v);
    }
}
