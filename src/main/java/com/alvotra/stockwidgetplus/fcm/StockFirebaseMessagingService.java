/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a single system notification.
 * onMessageReceived clears four per-message string fields and fills them from data-payload keys
 * that start with "##" or "$$". It then makes sure the notification channel exists and picks one
 * of two builders. The news builder opens NewsContentActivity with a joined title and link; the
 * other opens SwipeListViewExampleActivity. Both builders read the shared channel id and the
 * fields just set, decode the same launcher icon and post under notification ID 0, so a new push
 * replaces the previous one.
 */
package com.alvotra.stockwidgetplus.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.NewsContentActivity;
import com.alvotra.stockwidgetplus.activities.SwipeListViewExampleActivity;
import com.alvotra.stockwidgetplus.utils.HttpHelper;

import java.io.IOException;
import java.io.InputStream;

public class StockFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Logging follows the HTTP helper's DEBUG flag and is fixed when the class loads.
     */
    private static final boolean loggingEnabled = HttpHelper.DEBUG;
    /**
     * Channel creation and both builders use this id, so on Android 8 and later posts only go to
     * the channel created in onMessageReceived.
     */
    private String channelId = "STOCK_PUSH_NOTIFICATION";

    /**
     * These four pieces are instance state that onMessageReceived writes and showNewsNotification
     * reads, so they hold only for the message being handled.
     */
    String titleHead = "";
    String titleTail = "";
    String linkHead = "";
    String linkTail = "";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (loggingEnabled) Log.d("StockPush", "FCM onMessageReceived");
        super.onMessageReceived(remoteMessage);

        // The pieces are reset before parsing so a previous message cannot leak into this one; the
        // fill-only-if-empty checks below rely on starting empty.
        titleHead = "";
        linkHead = "";
        titleTail = "";
        linkTail = "";

        if (loggingEnabled) Log.d("StockPush", "FCM From: " + remoteMessage.getFrom());

        // Data
        if (remoteMessage.getData().size() > 0) {
            if (loggingEnabled) Log.d("StockPush", "FCM Message data payload: " + remoteMessage.getData());
        }
        // Keys prefixed "##" carry the title head (key) and link head (value),
        // keys prefixed "$$" carry the title tail (key) and link tail (value).
        for(String key : remoteMessage.getData().keySet()){
            String element = remoteMessage.getData().get(key);
            if(key.startsWith("$$") && (element != null)) {
                // When several keys carry the same marker, whichever the map yields first wins.
                // For example, key "$$ beats" with value "42" gives a titleTail of " beats" and a
                // linkTail of "42".
                if(titleTail.equals("")) {
                    // substring(2) strips the marker. A bare "$$" key leaves the tail empty, so a
                    // later "$$" key can still fill it.
                    titleTail = titleTail + key.substring(2);
                }
                if(linkTail.equals("")) {
                    linkTail = linkTail + element;
                }
            } else if(key.startsWith("##") && (element != null)) {
                if(titleHead.equals("")) {
                    titleHead = titleHead + key.substring(2);
                }
                if(linkHead.equals("")) {
                    linkHead = linkHead + element;
                }
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            if (loggingEnabled) Log.d("StockPush", "FCM Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
        // This is null for data-only messages; the getTitle call below then throws, the empty
        // catch swallows it, and no notification is shown.
        RemoteMessage.Notification notificationInfo = remoteMessage.getNotification();

        try {
            // From Android 8 a notification posts only to an existing channel.
            if (Build.VERSION.SDK_INT >= 26) ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(new NotificationChannel(channelId, getString(R.string.push_channel_name), NotificationManager.IMPORTANCE_HIGH));
            // The news route needs both head pieces to be non-empty; the tails are optional. For
            // example, "##Apple" with value "news/" and no "$$" key gives the title "Apple" and
            // the link "news/".
            if(!"".equals(titleHead) && !"".equals(linkHead)) {
                showNewsNotification(notificationInfo.getTitle(), notificationInfo.getBody());
            } else {
                showSwipeNotification(notificationInfo.getTitle(), notificationInfo.getBody());
            }
        } catch (Exception e) {
        }
    }

    private void showNewsNotification(String title, String body){
        Intent intent = new Intent(this, NewsContentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("title", titleHead + titleTail);
        bundle.putString("link", linkHead + linkTail);
        intent.putExtras(bundle);
        // With FLAG_UPDATE_CURRENT and request code 0, a newer news push overwrites the extras in
        // the pending intent an older news notification still holds.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap largeIcon = decodeLargeIcon(this, R.mipmap.stock_ic_launcher);

        if (loggingEnabled) Log.d("StockPush", "FCM sendNotification: " + title + "/" + body);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body)) //设置大样式下文本框显示内容
                        .setLargeIcon(largeIcon) //设置大图标
                        .setSmallIcon(R.drawable.ic_notification_color)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // ID 0 is shared with showSwipeNotification, so each push replaces whatever notification
        // this service last showed.
        notificationManager.notify( 0 /* ID of notification */, notificationBuilder.build());
    }

    private void showSwipeNotification(String title, String body){
        Intent intent = new Intent(this, SwipeListViewExampleActivity.class);
        // Request code 1 keeps this pending intent apart from the news one.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1 /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap largeIcon = decodeLargeIcon(this, R.mipmap.stock_ic_launcher);

        if (loggingEnabled) Log.d("StockPush", "FCM sendNotification: " + title + "/" + body);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(body)) //设置大样式下文本框显示内容
                        .setLargeIcon(largeIcon) //设置大图标
                        .setSmallIcon(R.drawable.ic_notification_color)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify( 0 /* ID of notification */, notificationBuilder.build());
    }

    /**
     * Decodes the resource stream at RGB_565, which uses 2 bytes per pixel instead of 4 and drops
     * alpha; the result is null if decoding fails.
     */
    private static Bitmap decodeLargeIcon(Context context, int res) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inPurgeable = true;
        options.inInputShareable = true;
        Resources r = context.getResources();
        InputStream is = r.openRawResource(res);
        try {
            return BitmapFactory.decodeStream(is, null, options);
        } finally {
            // The stream is closed in finally even when decoding throws; a failed close is ignored
            // because the bitmap is already decided.
            try {
                is.close();
            } catch (IOException ignored) {
            }
        }
    }

}
