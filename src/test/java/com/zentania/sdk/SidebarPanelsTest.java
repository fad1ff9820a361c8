package com.zentania.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * The sidebar panels and notifications on the UI agent. SignatureCheck stays in force, so
 * MiniAppManager never messages the agent itself: deliver() hands it what MiniAppManager sends.
 */
@RunWith(RobolectricTestRunner.class)
public class SidebarPanelsTest {
    private Application app;
    private MiniAppManager manager;
    private ZentaniaUIService ui;

    @Before
    public void startUiAgent() {
        ReflectionHelpers.setStaticField(MiniAppManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SearchPrefs.class, "instance", null);
        ShadowSettings.setCanDrawOverlays(true);
        app = RuntimeEnvironment.getApplication();
        manager = MiniAppManager.getInstance(app);
        ui = Robolectric.setupService(ZentaniaUIService.class);
    }

    private long add(String title, int badge) {
        ZentaniaMiniApp miniApp = new ZentaniaPopOutMiniApp(app, MiniAppModeTest.PopOut.class)
                .setIcon(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        miniApp.contentTitle = title;
        miniApp.notificationBadgeNumber = badge;
        long id = Zentania.addMiniApp(app, miniApp);
        deliver(1, id);
        return id;
    }

    private void deliver(int what, long id) {
        Message message = Message.obtain(null, what);
        message.setData(ViewUtils.toBundle(manager.miniApps.get(id)));
        message.replyTo = ReflectionHelpers.getField(manager, "replyMessenger");
        ui.onHostMessage(message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appsMenuListsTheMiniAppsWithTheirBadges() {
        add("Quotes", 3);
        add("News", 0);
        ui.openAppsMenu();
        shadowOf(Looper.getMainLooper()).idle();

        MenuView menu = ui.controller.appsMenu;
        ListAdapter rows = menu.listView.getAdapter();
        Map<String, BadgeView> badges = new HashMap<>();
        for (int i = 0; i < rows.getCount(); i++) {
            ItemView row = (ItemView) rows.getView(i, null, menu.listView);
            badges.put(((TextView) row.findViewByTag("zentania_title")).getText().toString(), (BadgeView) row.findViewByTag("zentania_icon"));
        }
        assertEquals(2, badges.size());
        assertEquals("3", badges.get("Quotes").getText());
        assertTrue(ReflectionHelpers.<Boolean>getField(badges.get("Quotes"), "selected"));
        assertFalse(ReflectionHelpers.<Boolean>getField(badges.get("News"), "selected"));
    }

    @Test
    public void badgeIncrementAndBalloonTextShowOnTheBubble() {
        long id = add("Quotes", 0);
        assertFalse(ui.controller.bubbleLayer.isShowingLabel());

        assertTrue(Zentania.getNotificationHelper(app, id).incrementBadge().incrementBadge()
                .setNotificationText("2330 up 3%").buildAndNotify());
        deliver(5, id);
        assertTrue(ui.controller.bubbleLayer.isShowingLabel());
        assertEquals("2", ReflectionHelpers.getField(ui.controller.bubbleLayer, "label"));
        assertEquals("2330 up 3%", ReflectionHelpers.getField(ui.controller.messageLayer, "text"));
    }

    @Test
    public void balloonToggleIsStoredAndStopsTheBalloons() {
        long id = add("Quotes", 0);
        ui.openAppsMenu();
        ((ViewGroup) ReflectionHelpers.getField(ui.controller, "altMenu")).getChildAt(0).performClick(); // the gear
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ui.controller.isSettingsShown());
        SettingsView settings = ReflectionHelpers.getField(ui.controller, "settingsView");
        ToggleSwitch balloons = (ToggleSwitch) ((ViewGroup) settings.findViewByName("tglHideBalloon")).getChildAt(0);
        assertTrue(balloons.isChecked());

        balloons.performClick();
        assertFalse(app.getSharedPreferences("sprf", 0).getBoolean("sprf2", true));
        Zentania.getNotificationHelper(app, id).incrementBadge().setNotificationText("2330 up 3%").buildAndNotify();
        deliver(5, id);
        assertTrue(ui.controller.bubbleLayer.isShowingLabel());
        assertNotEquals("2330 up 3%", ReflectionHelpers.getField(ui.controller.messageLayer, "text"));
    }

    @Test
    public void aMiniAppAddedAfterTheLastOneStoppedBecomesCurrent() {
        deliver(3, add("Quotes", 0));
        long news = add("News", 0);
        assertEquals(news, ui.controller.currentApp.appId);
    }
}
