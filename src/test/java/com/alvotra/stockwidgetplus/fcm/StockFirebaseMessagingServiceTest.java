package com.alvotra.stockwidgetplus.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.alvotra.stockwidgetplus.activities.NewsContentActivity;
import com.alvotra.stockwidgetplus.activities.SwipeListViewExampleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StockFirebaseMessagingServiceTest {
    private final NotificationManager notifications = (NotificationManager)
            RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

    /** Delivers a push the way Firebase does: the message's fields as extras of MESSAGING_EVENT. */
    private static void deliver(String... extras) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("from", "/topics/news");
        for (int i = 0; i < extras.length; i += 2) {
            message.putExtra(extras[i], extras[i + 1]);
        }
        Robolectric.buildService(StockFirebaseMessagingService.class, message).create().startCommand(0, 1);
    }

    private Intent opened() {
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("STOCK_PUSH_NOTIFICATION", notification.getChannelId());
        assertNotNull(notifications.getNotificationChannel("STOCK_PUSH_NOTIFICATION"));
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void headAndTailKeysOpenTheJoinedArticle() {
        deliver("gcm.notification.title", "台積電", "gcm.notification.body", "法說會重點",
                "##台積電法說", "https://tw.stock.yahoo.com/news/", "$$會重點", "tsmc-101500101.html");
        Intent intent = opened();
        assertEquals(NewsContentActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("台積電法說會重點", intent.getStringExtra("title"));
        assertEquals("https://tw.stock.yahoo.com/news/tsmc-101500101.html", intent.getStringExtra("link"));
    }

    @Test
    public void plainMessageOpensTheMainScreen() {
        deliver("gcm.notification.title", "收盤", "gcm.notification.body", "加權指數收高", "kind", "daily");
        assertEquals(SwipeListViewExampleActivity.class.getName(), opened().getComponent().getClassName());
    }

    @Test
    public void dataOnlyMessagePostsNothing() {
        deliver("##台積電法說", "https://tw.stock.yahoo.com/news/");
        assertEquals(0, shadowOf(notifications).size());
    }
}
