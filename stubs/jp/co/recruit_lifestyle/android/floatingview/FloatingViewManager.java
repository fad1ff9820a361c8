// Stand-in for the FloatingView library (com.github.recruit-lifestyle:FloatingView, not on Maven
// Central): only the members the app calls. It adds the view to the WindowManager as an overlay,
// lets it be dragged, moves it to a screen edge on release, and shows a trash icon while dragging;
// dropping the view on the trash reports onFinishFloatingView.
package jp.co.recruit_lifestyle.android.floatingview;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class FloatingViewManager {
    public static final int DISPLAY_MODE_SHOW_ALWAYS = 1;
    public static final int DISPLAY_MODE_HIDE_ALWAYS = 2;
    public static final int DISPLAY_MODE_HIDE_FULLSCREEN = 3;

    public static final float SHAPE_CIRCLE = 1.0f;
    public static final float SHAPE_RECTANGLE = 1.4142f;

    public static final int MOVE_DIRECTION_DEFAULT = 0;
    public static final int MOVE_DIRECTION_LEFT = 1;
    public static final int MOVE_DIRECTION_RIGHT = 2;
    public static final int MOVE_DIRECTION_NONE = 3;
    public static final int MOVE_DIRECTION_NEAREST = 4;
    public static final int MOVE_DIRECTION_THROWN = 5;

    /** Where the trash sits: this far above the bottom edge, in dp; a drop this close hits it. */
    private static final int TRASH_MARGIN_DP = 48;
    private static final int TRASH_SIZE_DP = 64;

    public static class Options {
        public float shape = SHAPE_CIRCLE;
        public int overMargin = 0;
        /** Window position in px; the default puts the view at the right edge, near the top. */
        public int floatingViewX = Integer.MIN_VALUE;
        public int floatingViewY = Integer.MIN_VALUE;
        public int moveDirection = MOVE_DIRECTION_DEFAULT;
        public boolean usePhysics = true;
        public boolean animateInitialMove = true;
    }

    private final Context context;
    private final FloatingViewListener listener;
    private final WindowManager windowManager;
    private final DisplayMetrics metrics = new DisplayMetrics();
    private final Rect safeInsetRect = new Rect();
    private ImageView trashView;
    private int fixedTrashIcon;
    private int actionTrashIcon;
    private int displayMode = DISPLAY_MODE_SHOW_ALWAYS;
    private FloatingLayout floatingLayout;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);
    }

    public void setFixedTrashIconImage(int resId) {
        fixedTrashIcon = resId;
    }

    public void setActionTrashIconImage(int resId) {
        actionTrashIcon = resId;
    }

    public void setSafeInsetRect(Rect rect) {
        safeInsetRect.set(rect != null ? rect : new Rect());
    }

    /** HIDE_ALWAYS hides the view; HIDE_FULLSCREEN shows it as SHOW_ALWAYS does (no full-screen watch). */
    public void setDisplayMode(int mode) {
        displayMode = mode;
        if (floatingLayout != null) {
            floatingLayout.setVisibility(mode == DISPLAY_MODE_HIDE_ALWAYS ? View.GONE : View.VISIBLE);
        }
    }

    /** The cutout insets of the activity's window (empty before API 28 or without a cutout). */
    public static Rect findCutoutSafeArea(Activity activity) {
        Rect safeInsetRect = new Rect();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                safeInsetRect.set(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                        cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
            }
        }
        return safeInsetRect;
    }

    public void addViewToWindow(View view, Options options) {
        floatingLayout = new FloatingLayout(context, options);
        floatingLayout.addView(view);
        WindowManager.LayoutParams params = overlayParams(WindowManager.LayoutParams.WRAP_CONTENT);
        params.x = options.floatingViewX != Integer.MIN_VALUE ? options.floatingViewX
                : metrics.widthPixels - safeInsetRect.right;
        params.y = options.floatingViewY != Integer.MIN_VALUE ? options.floatingViewY
                : safeInsetRect.top + metrics.heightPixels / 4;
        windowManager.addView(floatingLayout, params);
        setDisplayMode(displayMode);

        trashView = new ImageView(context);
        trashView.setImageResource(fixedTrashIcon);
        trashView.setVisibility(View.GONE);
        int size = dp(TRASH_SIZE_DP);
        WindowManager.LayoutParams trashParams = overlayParams(size);
        trashParams.x = (metrics.widthPixels - size) / 2;
        trashParams.y = metrics.heightPixels - safeInsetRect.bottom - dp(TRASH_MARGIN_DP) - size;
        windowManager.addView(trashView, trashParams);
    }

    public void removeAllViewToWindow() {
        if (floatingLayout != null) {
            windowManager.removeViewImmediate(floatingLayout);
            floatingLayout = null;
        }
        if (trashView != null) {
            windowManager.removeViewImmediate(trashView);
            trashView = null;
        }
    }

    private WindowManager.LayoutParams overlayParams(int size) {
        int type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
        return params;
    }

    private int dp(int dp) {
        return (int) (dp * metrics.density);
    }

    /** True when the raw touch point is within the trash icon's reach. */
    private boolean overTrash(float rawX, float rawY) {
        WindowManager.LayoutParams trash = (WindowManager.LayoutParams) trashView.getLayoutParams();
        float centerX = trash.x + trash.width / 2f;
        float centerY = trash.y + trash.height / 2f;
        return Math.hypot(rawX - centerX, rawY - centerY) <= trash.width;
    }

    /** Holds the app's view; a drag moves the window, a short touch stays a click on the child. */
    private class FloatingLayout extends FrameLayout {
        private final Options options;
        private final int touchSlop;
        private float downRawX, downRawY;
        private int downX, downY;
        private boolean dragging;

        FloatingLayout(Context context, Options options) {
            super(context);
            this.options = options;
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent event) {
            return track(event);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            track(event);
            return true;
        }

        private boolean track(MotionEvent event) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    downX = params.x;
                    downY = params.y;
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                        trashView.setVisibility(View.VISIBLE);
                    }
                    if (dragging) {
                        params.x = downX + (int) dx;
                        params.y = downY + (int) dy;
                        windowManager.updateViewLayout(this, params);
                        trashView.setImageResource(overTrash(event.getRawX(), event.getRawY())
                                ? actionTrashIcon : fixedTrashIcon);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!dragging) {
                        break;
                    }
                    dragging = false;
                    trashView.setVisibility(View.GONE);
                    boolean finishing = overTrash(event.getRawX(), event.getRawY());
                    if (!finishing) {
                        moveToEdge(params);
                    }
                    listener.onTouchFinished(finishing, params.x, params.y);
                    if (finishing) {
                        listener.onFinishFloatingView();
                    }
                    return true;
                default:
                    break;
            }
            return dragging;
        }

        private void moveToEdge(WindowManager.LayoutParams params) {
            int left = safeInsetRect.left - options.overMargin;
            int right = metrics.widthPixels - safeInsetRect.right - getWidth() + options.overMargin;
            switch (options.moveDirection) {
                case MOVE_DIRECTION_LEFT:
                    params.x = left;
                    break;
                case MOVE_DIRECTION_RIGHT:
                    params.x = right;
                    break;
                case MOVE_DIRECTION_NONE:
                case MOVE_DIRECTION_THROWN:
                    break;
                default:
                    params.x = params.x + getWidth() / 2 < metrics.widthPixels / 2 ? left : right;
                    break;
            }
            params.y = Math.max(safeInsetRect.top,
                    Math.min(params.y, metrics.heightPixels - safeInsetRect.bottom - getHeight()));
            windowManager.updateViewLayout(this, params);
        }
    }
}
