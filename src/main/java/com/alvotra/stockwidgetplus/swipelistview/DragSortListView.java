package com.alvotra.stockwidgetplus.swipelistview;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows are reordered by long-press and drag, and removed by a sideways swipe.
 * While dragging, each row the finger passes is reported at once to the DragListener, so the
 * adapter moves the item live; near the top or bottom edge the list scrolls at the speed the
 * DropListener gives. A swipe past a third of the width reports the row to the RemoveListener.
 */
public class DragSortListView extends ListView {
    private DragListener dragListener;
    private RemoveListener removeListener;
    private DropListener dropListener;
    private final int touchSlop;
    private float downX, downY, lastY;
    private int position = INVALID_POSITION;
    private View swipeView;
    private boolean dragging, swiping;
    private long scrollStart, lastScroll;

    private final Runnable startDrag = new Runnable() {
        @Override
        public void run() {
            dragging = true;
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            cancelList();
        }
    };

    private final Runnable edgeScroll = new Runnable() {
        @Override
        public void run() {
            float band = getHeight() / 6f;
            float depth = lastY < band ? (band - lastY) / band : (lastY - getHeight() + band) / band;
            if (!dragging || dropListener == null || depth <= 0) {
                scrollStart = 0;
                return;
            }
            long now = SystemClock.uptimeMillis();
            float speed = dropListener.interpolate(Math.min(1f, depth), now - scrollStart);
            int dy = (int) Math.min(getHeight(), speed * Math.max(1, now - lastScroll));
            lastScroll = now;
            scrollListBy(lastY < band ? -dy : dy);
            moveTo(lastY);
            postDelayed(this, 16);
        }
    };

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDragListener(DragListener listener) {
        dragListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        removeListener = listener;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX(), y = ev.getY();
        lastY = y;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                position = pointToPosition((int) x, (int) y);
                if (position != INVALID_POSITION && dragListener != null)
                    postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    moveTo(y);
                    if (scrollStart == 0 && (y < getHeight() / 6f || y > getHeight() * 5 / 6f)) {
                        scrollStart = lastScroll = SystemClock.uptimeMillis();
                        post(edgeScroll);
                    }
                    return true;
                }
                float dx = x - downX;
                if (!swiping && position != INVALID_POSITION && removeListener != null
                        && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(y - downY)) {
                    swiping = true;
                    swipeView = getChildAt(position - getFirstVisiblePosition());
                    removeCallbacks(startDrag);
                    cancelList();
                }
                if (swiping) {
                    swipeView.setTranslationX(dx);
                    swipeView.setAlpha(1 - Math.min(1f, Math.abs(dx) / getWidth()));
                    return true;
                }
                if (Math.abs(y - downY) > touchSlop)
                    removeCallbacks(startDrag);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(startDrag);
                if (swiping) {
                    swiping = false;
                    swipeView.setTranslationX(0);
                    swipeView.setAlpha(1);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(x - downX) > getWidth() / 3f)
                        removeListener.onItemDismissed(position);
                    return true;
                }
                if (dragging) {
                    dragging = false;
                    scrollStart = 0;
                    removeCallbacks(edgeScroll);
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Reports the move when the finger is over another row than the dragged item's. */
    private void moveTo(float y) {
        int to = pointToPosition(getWidth() / 2, (int) y);
        if (to != INVALID_POSITION && to != position) {
            dragListener.onItemMoved(position, to);
            position = to;
        }
    }

    /**
     * Ends the list's own press and scroll handling of the gesture taken over here, and keeps a
     * parent (such as a ViewPager) from taking it.
     */
    private void cancelList() {
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
    }
}
