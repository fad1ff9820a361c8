package com.zentania.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;

import org.jetbrains.annotations.NotNull;

/**
 * The floating bubble view.
 * Handles dragging, taps and snapping to the sides of the screen.
 */
@SuppressLint("ViewConstructor")
class BubbleView extends View implements View.OnTouchListener {
    /**
     * Returned by currentSide() and kept in lastSide; a change of side is one of the two triggers
     * for saving preferences in setVisible.
     */
    static final int SIDE_LEFT = -1;
    static final int SIDE_RIGHT = 1;

    private static final boolean DEBUG = false;

    /** The side the bubble was last saved at. */
    private int lastSide;

    /** The vertical ratio the bubble was last saved at. 0f to 1f. */
    private float lastRatio;

    /** Size of the area the bubble moves in. */
    private int boundsWidth, boundsHeight;

    /** Reference to the parent sidebar controller. */
    final BubbleSidebarController owner;

    /** Paint for drawing effects. */
    Paint paint;

    /** Schedules delayed UI tasks. */
    private TaskScheduler scheduler;

    private AnalyticsTracker tracker;

    /** Application context.*/
    private Context context;

    /** Touch tracking state. */
    boolean pressed, dragging, handled;

    /** First touch raw X, Y for drag-threshold detection. */
    private int downRawX, downRawY;

    /** Offset from view position to press position.*/
    private int offsetX, offsetY;

    /** Debounce: timestamp of last view reset to reject stale events.*/
    long lastResetTime;

    /** Set once the bubble has been closed. */
    boolean dismissed;

    /** Window manager.*/
    private WindowManager windowManager;

    /** Layout parameters for positioning in window.*/
    private WindowManager.LayoutParams layoutParams;

    /** Touch sensitivity in pixels.*/
    private int touchSlop;

    /** Set by setTouchable; when true, starting a drag expands the ring view. */
    boolean active;

    /** Controller for bubble movement state machine.*/
    BubbleMotionController controller;

    /** True if animation is ongoing.*/
    boolean animating;

    /** When set, hiding skips the overlay expansion and its delay. */
    private boolean delayed;

    /** Gesture detector for bubble interactions. */
    private GestureDetector gestureDetector;

    /**
     * Constructor for bubble view.
     *
     * @param owner The parent sidebar controller.
     * @param context Application context.
     * @param windowManager System window manager
     */
    BubbleView(final BubbleSidebarController owner, final Context context, final WindowManager windowManager) {
        super(context);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.pressed = false;
        this.dragging = false;
        this.handled = false;
        this.downRawX = 0;
        this.downRawY = 0;
        this.offsetX = 0;
        this.offsetY = 0;
        this.lastResetTime = 0;
        this.active = false;
        this.owner = owner;
        this.context = context;
        this.windowManager = windowManager;
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        this.tracker = AnalyticsTracker.getInstance(this.context);
        this.scheduler = TaskScheduler.getInstance();
        setOnTouchListener(this);
        gestureDetector = new GestureDetector(this.context, new BubbleGestureListener(this, owner));
    }

    /** Handles touch events for tap, drag, and snap operations. */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Handle gesture detection first.
        final int detectedAction;
        // Only a clickable view feeds the gesture detector. Otherwise up and cancel both become a
        // cancel, so touch state still resets, and every other action maps to -1, which matches no
        // case, so the method returns false.
        if (isClickable()) {
            gestureDetector.onTouchEvent(event);
            detectedAction = event.getAction();
        }
        else {
            if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                detectedAction = MotionEvent.ACTION_CANCEL;
            }
            else {
                detectedAction = -1;
            }
        }
        switch (detectedAction) {
            case MotionEvent.ACTION_DOWN: {
                log("<276>" + owner.sidebarOpen);
                // Ignore touches that began before the last release.
                if (event.getDownTime() >= lastResetTime && !owner.sidebarOpen) {
                    owner.scheduleHide();
                    controller.stopMotion();
                    controller.setSettling(true);
                    controller.setDraggable(false);
                    controller.prepareDrag();
                    hide();
                    // Initialize the offset so that drags happen relative to center.
                    handled = false;
                    final int[] location = new int[2];
                    owner.popupController.getView().getLocationOnScreen(location);
                    // Half the layout size, minus the touch point inside the view, minus the popup
                    // view's screen position. Adding this to later raw coordinates keeps the
                    // bubble centred under the finger. Example: width 100, touch x 30, location 0
                    // gives offsetX 20, so raw x 230 moves to 250.
                    offsetX = getLayoutWidth() / 2 - (int)event.getX() - location[0];
                    offsetY = getLayoutHeight() / 2 - (int)event.getY() - location[1];
                    // Track the first down position.
                    downRawX = (int) event.getRawX();
                    downRawY = (int) event.getRawY();
                    pressed = true;
                    owner.updateFocus();
                    // Consuming the down is what lets the following move and up events arrive
                    // here.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                // Ignore touches that began before the last release.
                if (event.getDownTime() >= lastResetTime) {
                    log("<277>");
                    if (dragging) {
                        // The position is clamped only when the drop was not handled, the owner
                        // was not full width, and the controller did not start its own settle
                        // animation.
                        if (!handled && !owner.wasFullWidth && !controller.settleAnimated()) {
                            owner.clampBubblePosition();
                        }
                        // This also stamps lastResetTime, so any stray events left over from this
                        // gesture are rejected.
                        setVisible(false);
                    }
                    else {
                        log("<278>");
                        // 0 is SoundEffectConstants.CLICK.
                        v.playSoundEffect(0);
                        // Trigger ZentaniaBubble tap.
                        owner.onBubbleClicked();
                    }
                    controller.setSettling(false);
                    controller.setIdle(true);

                    // Reset touch state.
                    pressed = false;
                    dragging = false;
                    owner.wasFullWidth = false;
                    owner.updateFocus();
                    return true;
                }
                break;
            }
            // This case has no down-time check, so it also resets state for the synthetic cancel
            // from onDetachedFromWindow and for an up that arrives while not clickable.
            case MotionEvent.ACTION_CANCEL: {
                log("<279>");

                // Reset the state.
                dragging = false;
                pressed = false;
                owner.wasFullWidth = false;

                controller.setSettling(false);
                controller.setIdle(true);

                owner.animateBubbleToEdge();
                setVisible(true);
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                // Start dragging once the touch moved past the slop.
                if (event.getDownTime() >= lastResetTime) {
                    final int ex = (int) event.getRawX();
                    final int ey = (int) event.getRawY();
                    // Once dragging, every move follows the finger. Before that, a drag starts
                    // only when either axis has moved more than touchSlop pixels from the first
                    // down. With a slop of 8, a 9 px move starts it and an 8 px move does not.
                    if (dragging || Math.abs(downRawX - ex) > touchSlop ||
                            Math.abs(downRawY - ey) > touchSlop) {
                        if (!dragging) {
                            dragging = true;
                            beginDrag();
                        }
                        controller.moveTo(ex + offsetX, ey + offsetY);
                        return true;
                    }
                }
                break;
            }
        }
        return false;
    }

    /** Starts the drag mode. */
    private void beginDrag() {
        log("<280>");
        // active comes from setTouchable; without it the drag still starts, but the ring view
        // stays as it is.
        if (active) {
            owner.closeTargetLayer.hidePulse(false);
            owner.closeTargetLayer.markChanged(0);
            owner.closeTargetLayer.expandWithCallback(new BubbleResetToggle(this, scheduler));
        }
        // Switch the controller mode.
        controller.fadeIn();
    }

    /** Releases the drag mode. */
    private void setVisible(final boolean visible) {
        log("<281>" + visible + "<2>");
        // Stamped first, so onTouch ignores the rest of the gesture that just ended.
        lastResetTime = SystemClock.uptimeMillis();
        handled = false;

        // Draw the bubble once for hiding animation.
        if (!visible && owner.wasFullWidth) {
            // When the owner was full width, the current frame is drawn centred into the ring view
            // snapshot, so the hide animation has the bubble's image.
            final Bitmap source = owner.closeTargetLayer.takeSnapshot();
            final Canvas canvas = new Canvas(source);
            canvas.save();
            canvas.translate(source.getWidth() / 2, source.getHeight() / 2);
            controller.drawFrame(canvas);
            canvas.restore();
            if (owner.listener.isActive()) {
                controller.setVisibilityState(View.GONE);
            }
            else {
                controller.setDraggable(false);
                final WindowManager.LayoutParams params = (WindowManager.LayoutParams) owner.bubbleView.getLayoutParams();
                controller.moveTo(params.x + params.width / 2, params.y + params.height / 2);
            }
        }
        // Save the position if it changed.
        if (!owner.wasFullWidth && layoutParams != null && !owner.isBusy() &&
                (lastRatio != currentRatio() || lastSide != currentSide())) {
            // Saves only when the side or ratio changed and layoutParams is set. lastSide and
            // lastRatio are updated afterwards, so the next comparison is against what was just
            // saved.
            owner.saveBubblePosition();
            // Record the updated side and ratio.
            lastSide = currentSide();
            lastRatio = currentRatio();
        }
        // Collapse the ring view.
        owner.closeTargetLayer.collapseWithCallback(new BubbleHideToggle(this, scheduler));
        controller.fadeOutToRest();
        // Depending on owner.bubbleVisible, this either shows the bubble again or hides and closes
        // it.
        destroy();
    }

    /**
     * Returns the side of the screen the bubble is currently on.
     *
     * @return SIDE_LEFT or SIDE_RIGHT.
     */
    int currentSide() {
        // Compares the snapped horizontal position against half the bounds width. With a width of
        // 1080, 539 is left and 540 is right.
        if (controller.snapHorizontal(false) < boundsWidth / 2) {
            return SIDE_LEFT;
        }
        return SIDE_RIGHT;
    }

    /**
     * Returns the vertical snap ratio where the bubble was dropped.
     *
     * @return A float between 0 and 1 indicating vertical position.
     */
    float currentRatio() {
        // The snapped y divided by the bounds height, e.g. 480 / 1920 = 0.25. setBounds must come
        // first; with a height of 0 the float division gives infinity or NaN instead of throwing.
        return (float)controller.snapVertical(false) / boundsHeight;
    }

    /** Sets the pressed state of the view. */
    @Override
    public void setPressed(final boolean pressed) {
        // Only the local flag is stored; super is not called, so the View's own pressed and
        // drawable state are not changed.
        this.pressed = pressed;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    public void setClickable(final boolean clickable) {
        super.setClickable(clickable);
        // Needs setLayoutParams to have been called. The window is updated only when
        // FLAG_NOT_TOUCHABLE actually flips.
        final int previous = layoutParams.flags;
        if (clickable) {
            layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        else {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        }
        if (previous != layoutParams.flags) {
            windowManager.updateViewLayout(this, layoutParams);
        }
        log("<282>" + clickable + "<2>");
    }

    @Override
    public void draw(@NotNull final Canvas canvas) {
        if (canvas == null) {
            throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", "canvas", "com/zentania/sdk/ZentaniaMainUI$BubbleView", "draw"));
        }
        // This local shadows the active field. It is true unless dismissed, and is forced true
        // while a render retry is pending, so that frame is still drawn.
        boolean active = !dismissed;
        if (animating) {
            final ZentaniaAnimatedSurfaceView popupController = (ZentaniaAnimatedSurfaceView)owner.popupController;
            log("<283>");
            if (dismissed) {
                synchronized (popupController.lockFrame(true)) {
                    // Modify the view state.
                    controller.setVisibilityState(View.VISIBLE);
                    if (popupController.tryRender()) {
                        animating = false;
                    }
                    else {
                        animating = true;
                        // The render did not succeed, so the same path is retried after 100 ms.
                        this.postInvalidateDelayed(100);
                        active = true;
                    }
                }
            }
            else {
                synchronized (popupController.lockFrame(true)) {
                    // The order depends on the platform version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        controller.setVisibilityState(View.INVISIBLE);
                        popupController.tryRender();
                    }
                    else {
                        popupController.tryRender();
                        controller.setVisibilityState(View.INVISIBLE);
                    }
                }
            }
            log("<284>");
        }
        // Draw the bubble at its current position.
        if (active && owner.bubbleVisible && controller != null) {
            canvas.save();
            canvas.translate(controller.getPositionX() - layoutParams.x, controller.getPositionY() - layoutParams.y);
            controller.drawFrame(canvas);
            canvas.restore();
        }
    }

    /** Marks the bubble as closed and redraws it. */
    void close() {
        log("<285>");
        dragging = false;
        dismissed = true;
        // Invalidate the main UI.
        if (owner.footerSupported) {
            invalidate();
        }
        else {
            ViewUtils.invalidateView(this);
        }
    }

    /** Shows the bubble again after a release, or hides and closes it when it is turned off. */
    void destroy() {
        // While suppressed, the bubble reappears only if the controller is not idle and no drag is
        // running.
        if (owner.bubbleVisible) {
            // Show again unless idle or being dragged.
            if (!controller.isIdle() && !dragging) {
                show();
            }
        }
        else {
            controller.setVisibilityState(View.INVISIBLE);
            close();
        }
    }

    /** Keeps the clickable state in line with the owner. */
    void syncClickable() {
        // setClickable is called only on a mismatch, and it in turn touches the window only when
        // the touchable flag changes.
        if (owner.bubbleVisible != isClickable()) {
            setClickable(owner.bubbleVisible);
        }
    }

    /** Displays the ZentaniaBubble.*/
    void show() {
        animateVisibility(View.VISIBLE);
    }

    /** Hides the ZentaniaBubble.*/
    void hide() {
        animateVisibility(View.INVISIBLE);
    }

    /** Animates bubble visibility. */
    void animateVisibility(final int visibility) {
        final boolean showing = visibility == View.VISIBLE;
        log("<286>" + visibility + "<2>");
        final BubbleVisibilityRunnable bubbleDisplayTask = new BubbleVisibilityRunnable(this, showing);
        if (showing) {
            // Showing waits 500 ms. Hiding first reports the size change, expands the overlay
            // unless delayed is set, and then runs after 50 ms, or immediately when delayed is
            // set.
            scheduler.postDelayed(bubbleDisplayTask, 500, bubbleDisplayTask.getClass());
        }
        else {
            owner.notifyViewSizeChanged();
            if (!delayed) {
                owner.expandContent();
            }
            scheduler.postDelayed(bubbleDisplayTask, !delayed ? 50 : 0, bubbleDisplayTask.getClass());
        }
    }

    /** Enables or disables bubble dragging. */
    void setTouchable(final boolean touchable) {
        // Sets both the controller's drag state and the flag that lets beginDrag expand the ring
        // view.
        controller.setDraggable(touchable);
        active = touchable;
    }

    /** @return get the width of this ZentaniaBubble. */
    int getLayoutWidth() {
        return layoutParams.width;
    }

    /** @return the height of this ZentaniaBubble. */
    int getLayoutHeight() {
        return layoutParams.height;
    }

    /** Sets whether hiding skips the overlay expansion and its delay. */
    void setDraggable(final boolean touchable) {
        delayed = touchable;
    }

    /** Sets the size of the area the bubble moves in. */
    void setBounds(final int boundariesX, final int boundariesY) {
        boundsWidth = boundariesX;
        boundsHeight = boundariesY;
    }

    @Override
    public final void setLayoutParams(final ViewGroup.LayoutParams params) {
        // params must be WindowManager.LayoutParams or the cast throws. The same object is kept so
        // getLayoutParams and setClickable work on it.
        layoutParams = (WindowManager.LayoutParams) params;
        super.setLayoutParams(params);
    }

    @Override
    public final ViewGroup.LayoutParams getLayoutParams() {
        return layoutParams;
    }

    /** Set the bubble controller. */
    void setController(final BubbleMotionController view) {
        controller = view;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        log("<293>");
        // Sends a cancel through onTouch so the pressed and dragging state do not outlive the
        // window.
        if (pressed) {
            // Fake a cancellation event.
            final MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            onTouch(this, cancel);
            cancel.recycle();
        }
        // Hide until attached again.
        if (owner.bubbleVisible) {
            setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        log("<294>");
        if (owner.bubbleVisible && !dismissed && owner.active) {
            log("<295>");
            owner.setBubbleTouchEnabled(true);
        }

        final BubbleShowRunnable task = new BubbleShowRunnable(this);
        // Runs once per attach, after the attach has completed.
        scheduler.post(task);
    }

    /**
     * Cancels the scheduler's pending tasks.
     */
    void cancelTasks() {
        if (scheduler != null) {
            scheduler.release();
        }
    }

    /** Checks if the controller has been dismissed.
     * @return true if the bubble view is dismissed. */
    boolean isDismissed() {
        return dismissed;
    }

    /** Helper method to log with consistent <296> tag.*/
    void log(String hash) {
        ViewUtils.log("<296>", hash);
    }
}
