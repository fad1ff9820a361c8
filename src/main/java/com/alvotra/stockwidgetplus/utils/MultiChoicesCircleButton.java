/*
 * A circular touch button drawn as a dome on the bottom centre of its padded area. While pressed,
 * it grows into a larger circle ringed by icon items. A touch-down inside the circle starts
 * ExpandAnimation, and a release or cancel starts CollapseAnimation. Both animations get this
 * view, and the touch code updates the package-visible state, progress and savedProgress fields
 * before starting each one. onDraw, isPointInside and findItemAt all scale by progress: 0 draws
 * the circle at minRadius and 1 at maxRadius. Once expanded, dragging over an item selects it and
 * calls the move listener, and lifting the finger reports the selection to the release listener.
 * show and hide slide the whole view by minRadius.
 */
package com.alvotra.stockwidgetplus.utils;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import androidx.core.view.ViewCompat;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({ "WeakerAccess" })
public class MultiChoicesCircleButton extends View {
    private float minRadius;
    private float maxRadius;
    private float itemRadius;
    private float itemDistance;

    private Paint paint;

    // One of the STATE_ constants. savedProgress holds progress as it stood when the latest press
    // or release began, captured just before that animation starts.
    byte state = STATE_HIDDEN;
    float progress = 0f;
    float savedProgress;

    private List<IconItem> items = new ArrayList<>();
    // -1 means nothing is selected; any other value is an index into items.
    private int selectedIndex = -1;

    private Animation pressAnimation;
    private Animation releaseAnimation;

    // Set in onMeasure to the horizontal centre and the bottom edge of the padded area, so only
    // the upper half of each circle falls inside the content area.
    private float centerX;
    private float centerY;

    private ItemSelectedListener releaseListener;
    private ItemClickListener2 moveListener;
    
    private boolean rotationEnabled;
    private Camera camera;
    private Matrix matrix;

    private int duration;

    private Drawable icon;
    private int mainColor;
    private int itemColor;
    private boolean colorAnimation;
    private int backgroundColor;
    private ArgbEvaluator colorEvaluator;
    
    private String centerText;
    private float textSize;
    private int textColor;

    public MultiChoicesCircleButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiChoicesCircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The indices below are positions in the MultiChoicesCircleButton styleable array.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, com.alvotra.stockwidgetplus.R.styleable.MultiChoicesCircleButton);
        icon = typedArray.getDrawable(6);

        rotationEnabled = typedArray.getBoolean(4, true);
        minRadius = typedArray.getDimension(2, dpToPx(40));
        maxRadius = typedArray.getDimension(5, dpToPx(120));
        
        centerText = typedArray.getString(11);
        textSize = typedArray.getDimension(13, spToPx(35));
        textColor = typedArray.getColor(12, Color.WHITE);
        
        mainColor = typedArray.getColor(1, 0xffd81b60);
        duration = typedArray.getInt(3, 200);

        itemRadius = typedArray.getDimension(9, dpToPx(20));
        // The default item distance is two thirds of maxRadius, for example 80 dp when maxRadius
        // is 120 dp, which keeps items inside the expanded circle.
        itemDistance = typedArray.getDimension(8, maxRadius * 2 / 3);
        itemColor = typedArray.getColor(7, Color.WHITE);
        colorAnimation = typedArray.getBoolean(10, true);
        backgroundColor = typedArray.getColor(0, 0x883D3D3D);
        
        typedArray.recycle();
        
        initPaint();
        initAnimations();
        
        // The camera and matrix exist only when rotation is enabled, and rotateCamera and the
        // canvas.concat in onDraw run only behind the same flag.
        if (rotationEnabled) {
            camera = new Camera();
            matrix = new Matrix();
        }
        // The evaluator is only read by updateBackgroundColor, which returns early when
        // colorAnimation is false.
        if (colorAnimation)
            colorEvaluator = new ArgbEvaluator();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Centre alignment makes the x passed to drawText the middle of the label, so centerX
        // centres it.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    private void initAnimations() {
        pressAnimation = new ExpandAnimation(this);
        releaseAnimation = new CollapseAnimation(this);
    }

    // Example: a 400 px width with 20 px padding on each side leaves 360, so centerX = 20 + 180 =
    // 200. centerY is paddingTop plus the full inner height.
    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        centerX = getPaddingLeft() + width / 2;
        centerY = getPaddingTop() + height;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        float x = event.getX();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Touches outside the current circle are declined, so they can go to views behind.
                if (!isPointInside(x, y)) return false;
                if (rotationEnabled) rotateCamera(x, y);
                // Stops a running collapse so the new expand begins from the progress captured
                // next.
                clearAnimation();
                savedProgress = progress;
                state = STATE_EXPANDING;
                startPressAnimation();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Items are hit-tested only when fully expanded and while the finger is inside the
                // big circle. Moving outside keeps the last selectedIndex, while an empty spot
                // inside resets it to -1.
                if (state == STATE_EXPANDED && isPointInside(x, y)) {
                    selectedIndex = findItemAt(x, y);
                    if (selectedIndex != -1 && moveListener != null)
                    	moveListener.onItemClick(items.get(selectedIndex), selectedIndex);
                }
                if (rotationEnabled) rotateCamera(x, y);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // ACTION_CANCEL is handled like a release, so a cancelled gesture still reports
                // the selected item.
                if (selectedIndex != -1 && state == STATE_EXPANDED) {
                    if (releaseListener != null)
                        releaseListener.onItemSelected(items.get(selectedIndex), selectedIndex);
                    selectedIndex = -1;
                }
                clearAnimation();
                savedProgress = progress;
                state = STATE_COLLAPSING;
                startReleaseAnimation();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private boolean isPointInside(float x, float y) {
        // The radius grows linearly with progress: with 40 dp and 120 dp, progress 0.5 gives 80
        // dp.
        float radius = minRadius + (maxRadius - minRadius) * progress;
        // Comparing squared distances avoids a square root.
        return Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2) <= radius * radius;
    }

    private int findItemAt(float x, float y) {
        if (items.isEmpty()) return -1;
        for (int i = 0; i < items.size(); i++) {
            IconItem item = items.get(i);
            // item.position is an angle in degrees. Subtracting the offsets places 0 degrees to
            // the left, 90 straight above and 180 to the right, because screen y grows downward.
            float itemX = (float) (itemDistance * Math.cos(item.position * Math.PI / 180));
            float itemY = (float) (itemDistance * Math.sin(item.position * Math.PI / 180));
            itemX = centerX - itemX * progress;
            itemY = centerY - itemY * progress;
            // The test is strict, and the first item in list order wins where items overlap.
            if ((Math.pow(x - itemX, 2) + Math.pow(y - itemY, 2)) < itemRadius * itemRadius) {
                return i;
            }
        }
        return -1;
    }

    private void rotateCamera(float x, float y) {
        // side is the larger of the inner width and height.
        int side = Math.max(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float rotationX = centerY - y;
        float rotationY = centerX - x;
        camera.save();
        // The tilt is the finger offset divided by side, times 45 degrees. For example, a finger
        // 100 px above the centre with side 400 tilts 100 / 400 * 45 = 11.25 degrees about X.
        camera.rotateX(rotationX / side * 45f);
        camera.rotateY(- rotationY / side * 45f);
        camera.getMatrix(matrix);
        camera.restore();
        // The pre- and post-translation move the rotation pivot from the origin to the button
        // centre.
        matrix.preTranslate(- centerX, - centerY);
        matrix.postTranslate(centerX, centerY);
    }

    @Override protected void onDraw(Canvas canvas) {
        // The tilt applies only while expanding or expanded, so a collapsing button is drawn flat.
        if (rotationEnabled && (state == STATE_EXPANDED || state == STATE_EXPANDING))
            canvas.concat(matrix);

        paint.setAlpha(255);
        paint.setColor(mainColor);
        float radius = minRadius + (maxRadius - minRadius) * progress;
        canvas.drawCircle(centerX, centerY, radius, paint);

        // When hidden, only the base circle and the main icon are drawn.
        if (state == STATE_HIDDEN) {
            if (icon != null) {
                // The icon is a square of side 2 * minRadius / 3 resting on centerY. For example,
                // minRadius 60 gives offset 20 and bounds 40 px wide, from centerY - 40 to
                // centerY.
                float offset = minRadius / 3;
                icon.setBounds(
                        (int) (centerX - offset), (int) (centerY - 2 * offset),
                        (int) (centerX + offset), (int) (centerY));
                icon.draw(canvas);
            }
            return;
        }

        // Shows the selected item's label, or centerText when nothing is selected.
        final String label = selectedIndex == -1 ? centerText : items.get(selectedIndex).label;
        if (label != null && label.length() != 0) {
            // The text grows with progress, so at progress 0 it is drawn at size zero.
            paint.setTextSize(textSize * progress);
            paint.setColor(textColor);
            Paint.FontMetrics fm = paint.getFontMetrics();
            float textHeight = fm.bottom - fm.top;
            // Centres the text vertically in a box of height textHeight that sits just above the
            // top of the circle at centerY - radius, converting that box centre to a baseline
            // using the font metrics.
            float y = centerY - radius - textHeight / 2 - (fm.descent - fm.ascent) / 2 - fm.ascent;
            canvas.drawText(label, centerX, y, paint);
        }
        
        if (!items.isEmpty()) {
            paint.setColor(itemColor);
            for (int i = 0; i < items.size(); i++) {
                IconItem item = items.get(i);
                // The selected item is opaque and the others are drawn at 178/255, about 70%
                // alpha.
                paint.setAlpha(selectedIndex == i ? 255 : 178);
                float itemX = (float) (itemDistance * Math.cos(item.position * Math.PI / 180));
                float itemY = (float) (itemDistance * Math.sin(item.position * Math.PI / 180));
                itemX = centerX - itemX * progress;
                itemY = centerY - itemY * progress;
                // Item circles and icons scale with progress, so they grow outward from the centre
                // as the button expands.
                canvas.drawCircle(itemX, itemY, itemRadius * progress, paint);
                if (item.icon != null) {
                    float offset = itemRadius * 2 / 3 * progress;
                    item.icon.setBounds((int) (itemX - offset), (int) (itemY - offset), (int) (itemX + offset), (int) (itemY + offset));
                    item.icon.draw(canvas);
                }
            }
        }
    }

    // Blends each ARGB channel from fully transparent 0 toward backgroundColor by progress. For
    // example, progress 0.5 with 0x883D3D3D gives an alpha near 0x44.
    final void updateBackgroundColor() {
        if (!colorAnimation) return;
        float offset = progress;
        int color = (Integer) colorEvaluator.evaluate(offset, 0, backgroundColor);
        setBackgroundColor(color);
    }

    private void startPressAnimation() {
        // The duration is set on every start, so the same value applies to each press.
        pressAnimation.setDuration(duration);
        startAnimation(pressAnimation);
    }

    private void startReleaseAnimation() {
        releaseAnimation.setDuration(duration);
        startAnimation(releaseAnimation);
    }

    // Uses the system display metrics rather than the view's own resources.
    private static float dpToPx(int dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    private static float spToPx(int sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    // true while the view is slid down by minRadius.
    private boolean shown;
    
    /**
     * Slides the button down by its minimum radius, collapsing it first if it is expanded.
     */
    public void show() {
        showAnimated(true);
    }
    
    public void showAnimated(final boolean animate) {
        // Repeated calls while already shown do nothing, so a stream of scroll events starts one
        // animation.
        if (shown) return;

        shown = true;
        // Only a fully expanded button is reset to hidden at once; other states are left as they
        // are.
        if (state == STATE_EXPANDED)
        {
        	state = STATE_HIDDEN;
        	progress = 0;
        	selectedIndex = -1;
        	invalidate();
        }
        
        // A positive translationY moves the view down, and a duration of 0 makes the jump
        // immediate.
        ViewCompat.animate(this)
            .translationY(minRadius)
            .setInterpolator(new LinearOutSlowInInterpolator())
            .setDuration(animate ? 200 : 0)
            .start();
    }

    /**
     * Slides the button back to its original position.
     */
    public void hide() {
    	hideAnimated(true);
    }
    
    public void hideAnimated(final boolean animate) {
        // Repeated calls while already hidden do nothing.
        if (!shown) return;
    	
        shown = false;
        
        ViewCompat.animate(this)
                .translationY(0)
                .setInterpolator(new LinearOutSlowInInterpolator())
                .setDuration(animate ? 200 : 0)
                .start();
    }

    // Copies the new items into the existing list, so later edits to the caller's list don't reach
    // the button. The selection is cleared first because old indices may no longer be valid.
    public void setItems(List<IconItem> newItems) {
        selectedIndex = -1;
        items.clear();
        items.addAll(newItems);
        invalidate();
    }

    public void setReleaseListener(ItemSelectedListener listener) {
        releaseListener = listener;
    }

    // byte values for the state field; HIDDEN is also the initial state.
    public static final byte STATE_HIDDEN = 1;
    public static final byte STATE_EXPANDED = 2;
    public static final byte STATE_COLLAPSING = 3;
    public static final byte STATE_EXPANDING = 4;
}
