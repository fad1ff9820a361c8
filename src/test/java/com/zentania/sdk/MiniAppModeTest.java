package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Mini-app mode end to end. SignatureCheck stays in force and this app carries no key, so
 * MiniAppManager itself never messages the UI agent: each test sends the UI service the start
 * message MiniAppManager would send (its bundle and reply messenger), and the rest runs as wired.
 */
@RunWith(RobolectricTestRunner.class)
public class MiniAppModeTest {
    public static class PopOut extends ZentaniaActivities.Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(new TextView(this));
        }
    }

    private Application app;
    private MiniAppManager manager;
    private ZentaniaUIService ui;
    private long id;

    @Before
    public void register() throws Exception {
        ReflectionHelpers.setStaticField(MiniAppManager.class, "instance", null);
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        id = Zentania.addMiniApp(app, new ZentaniaPopOutMiniApp(app, PopOut.class)
                .setIcon(android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)));
        manager = MiniAppManager.getInstance(app);
        idle();
        assertNotNull(manager.database.findById(id));
        assertEquals(ZentaniaAppService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue("no licence key: the UI agent is never bound", shadowOf(app).getBoundServiceConnections().isEmpty());

        ui = Robolectric.setupService(ZentaniaUIService.class);
        Message start = Message.obtain(null, 1);
        start.setData(ViewUtils.toBundle(manager.miniApps.get(id)));
        start.replyTo = ReflectionHelpers.getField(manager, "replyMessenger");
        new Messenger(ui.onBind(new Intent())).send(start);
        idle();
    }

    @Test
    public void tapLaunchesThePopOutInAnOverlayAndBackReturnsIt() {
        BubbleView bubble = ui.controller.bubbleView;
        assertTrue(windows().contains(bubble));
        assertEquals(View.VISIBLE, bubble.getVisibility());

        touch(bubble, MotionEvent.ACTION_DOWN, 5, 5);
        touch(bubble, MotionEvent.ACTION_UP, 5, 5);
        idle();
        assertTrue(ui.controller.isSidebarOpen());
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertTrue(launch.getBooleanExtra("com.zentania.sdk.p36", false));

        // started invisible (setVisible(false)), so Android never adds its own window
        PopOut popOut = Robolectric.buildActivity(PopOut.class, launch).create().start().postCreate(null).resume().get();
        idle();
        assertTrue(popOut.isStartedByZentania());
        View decor = popOut.getWindow().getDecorView();
        View overlay = (View) decor.getParent();
        assertTrue(windows().contains(overlay));

        popOut.onBackPressed();
        idle();
        assertFalse(windows().contains(overlay));
        assertFalse("the content is back in the activity's window", decor.getParent() instanceof View);
    }

    @Test
    public void droppingTheBubbleOnTheCloseTargetRemovesTheMiniApp() throws Exception {
        BubbleSidebarController controller = ui.controller;
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) controller.bubbleView.getLayoutParams();
        // drags keep the bubble's centre under the finger, offset from the first touch at (5, 5)
        int dx = params.width / 2 - 5, dy = params.height / 2 - 5;
        touch(controller.bubbleView, MotionEvent.ACTION_DOWN, 5, 5);
        touch(controller.bubbleView, MotionEvent.ACTION_MOVE, 300, 300);
        Thread.sleep(400);
        controller.popupController.advanceChildren();
        idle();
        // the close target rises to 85% of the screen height, mid-screen
        int x = controller.screenWidth / 2 - dx, y = (int) ((int) ReflectionHelpers.getField(controller, "screenHeight") * 0.85f) - dy;
        touch(controller.bubbleView, MotionEvent.ACTION_MOVE, x, y);
        assertTrue(controller.wasFullWidth);
        touch(controller.bubbleView, MotionEvent.ACTION_UP, x, y);
        idle();
        assertFalse(controller.bubbleVisible);
        assertNull(manager.database.findById(id));
        assertFalse(manager.miniApps.containsKey(id));
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setLocation(x, y);
        ((View.OnTouchListener) view).onTouch(view, event);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<View> windows() {
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }
}
