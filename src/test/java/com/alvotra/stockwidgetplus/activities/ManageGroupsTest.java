package com.alvotra.stockwidgetplus.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ManageGroupsTest {
    private StockDatabaseHelper db;

    @Before
    public void seedGroup() {
        db = StockDatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        db.createDefaultGroups(new int[] {1, 2, 3, 4, 5, 6});
        db.setStockList(2, "TAIEX,2330,2317,2454,");
    }

    private StockListManageActivity openManage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockListManageActivity.class)
                .putExtra("group_name", 2);
        return Robolectric.buildActivity(StockListManageActivity.class, intent).setup().get();
    }

    @Test
    public void reorderAndRemoveThenDoneSavesTheGroup() {
        StockListManageActivity activity = openManage();
        ListView list = activity.groupFragments.get(1).getListView();
        swipe(list, 0);   // removes 2330
        drag(list, 1, 0); // 2454 before 2317
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals("TAIEX,2454,2317,", db.getStockList(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backThenCancelKeepsTheOldOrder() {
        StockListManageActivity activity = openManage();
        drag(activity.groupFragments.get(1).getListView(), 2, 0);
        activity.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("TAIEX,2330,2317,2454,", db.getStockList(2));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sortScreenSavesTheDraggedOrder() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockListSortActivity.class)
                .putExtra("group_name", 2);
        StockListSortActivity activity = Robolectric.buildActivity(StockListSortActivity.class, intent).setup().get();
        drag(activity.getListView(), 0, 2);
        shadowOf(activity).clickMenuItem(R.id.menu_done);
        assertEquals("TAIEX,2317,2454,2330,", db.getStockList(2));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static float rowY(ListView list, int row) {
        View child = list.getChildAt(row - list.getFirstVisiblePosition());
        return child.getTop() + child.getHeight() / 2f;
    }

    private static void swipe(ListView list, int row) {
        float y = rowY(list, row);
        touch(list, MotionEvent.ACTION_DOWN, 10, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() / 4f, y);
        touch(list, MotionEvent.ACTION_MOVE, list.getWidth() - 10, y);
        touch(list, MotionEvent.ACTION_UP, list.getWidth() - 10, y);
    }

    private static void drag(ListView list, int from, int to) {
        touch(list, MotionEvent.ACTION_DOWN, 10, rowY(list, from));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(list, MotionEvent.ACTION_MOVE, 10, rowY(list, to));
        touch(list, MotionEvent.ACTION_UP, 10, rowY(list, to));
    }
}
