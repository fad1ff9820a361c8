package com.zentania.sdk;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Hashtable;

/**
 * The UI agent MiniAppManager binds: it owns BubbleSidebarController and shows each started mini
 * app in the bubble and sidebar. Host messages (what): 1 start, 5 update, 3 pause, 6 stop, 2 ready
 * (p1 -1001 = home), 101 opened, 102 resumed, 103 closed, 104 focus, 302 reset, 402 id list, 501
 * refresh. Replies to the host's replyTo: 2 launch (p1, session p26, window p2/p3), 3 remove,
 * 4 close, 403 ping.
 */
public class ZentaniaUIService extends Service implements BubbleController, SidebarNavigator, MiniAppOpener, ClickHandler,
        SettingsListener, ExternalUrlListener {
    private static final String P = "com.zentania.sdk.";
    BubbleSidebarController controller;
    /** The started mini apps, and the messenger of the host that owns each. */
    final Hashtable<Long, MiniAppHolder> miniApps = new Hashtable<>();
    final Hashtable<Long, Messenger> hosts = new Hashtable<>();
    private long sessionToken;
    private boolean hiddenInFullScreen;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHostMessage(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        ViewUtils.log("<UIService>", "bind " + intent.getStringExtra(P + "p4") + " " + intent.getStringExtra(P + "p27"));
        return messenger.getBinder();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (controller != null) {
            controller.onConfigurationChanged();
        }
    }

    @Override
    public void onDestroy() {
        destroy();
        super.onDestroy();
    }

    void onHostMessage(Message msg) {
        Bundle data = msg.getData();
        long appId = data.getLong(P + "p1");
        switch (msg.what) {
            case 1:
            case 5:
                MiniAppHolder holder = ViewUtils.fromBundle(data);
                MiniAppHolder known = miniApps.get(appId);
                holder.createdAt = known != null ? known.createdAt : new Date();
                miniApps.put(appId, holder);
                if (msg.replyTo != null) {
                    hosts.put(appId, msg.replyTo);
                }
                show(holder);
                break;
            case 3:
            case 6:
                hide(appId);
                break;
            case 2:
                if (appId == -1001L) {
                    closeSidebar(ClickSource.CLICK_BACK);
                } else if (controller != null && controller.isSidebarOpen()) {
                    openMiniApp(appId);
                }
                break;
            case 101:
                if (controller != null) {
                    controller.onContentLoading();
                }
                break;
            case 102:
                if (controller != null) {
                    controller.onContentReady(false);
                }
                break;
            case 103:
                if (controller != null && controller.isSidebarOpen()) {
                    controller.closeSidebar(true);
                }
                break;
            case 104:
                if (controller != null && data.getBoolean(P + "p25")) {
                    controller.makeSidebarNotFocusable();
                }
                break;
            case 302:
                for (Long id : new ArrayList<>(miniApps.keySet())) {
                    hide(id);
                }
                break;
            case 402:
                long[] ids = data.getLongArray(P + "p33");
                for (Long id : new ArrayList<>(miniApps.keySet())) {
                    if (ids == null || Arrays.binarySearch(sorted(ids), id) < 0) {
                        hide(id);
                    }
                }
                break;
            case 501:
                if (msg.replyTo != null) {
                    send(msg.replyTo, 403, new Bundle());
                }
                break;
            default:
                break;
        }
    }

    private static long[] sorted(long[] ids) {
        long[] copy = ids.clone();
        Arrays.sort(copy);
        return copy;
    }

    private void show(MiniAppHolder holder) {
        if (controller == null) {
            controller = new BubbleSidebarController(this, this);
            controller.setMiniAppOpener(this);
            controller.setNavigator(this);
            controller.setBubbleCallback(this);
            controller.setSettingsListener(this);
            controller.setSearchListener(this);
            controller.addEdgeProbes();
            controller.onResume();
        }
        if (controller.containsMiniApp(holder.appId)) {
            controller.updateMiniApp(holder, true, true);
        } else {
            controller.addMiniApp(holder);
        }
        if (controller.currentApp == null || controller.currentApp.appId == holder.appId) {
            controller.setCurrentApp(holder);
        }
        if (holder.miniApp.notificationBadgeNumber > 0) {
            controller.showBadge(holder.miniApp.notificationBadgeNumber, true);
        } else {
            controller.hideBadge();
        }
        if (!controller.bubbleVisible) {
            controller.revealBubble(false);
            controller.setBubbleTouchEnabled(true);
        }
        if (!TextUtils.isEmpty(holder.miniApp.notificationText)) {
            if (SearchPrefs.getInstance(this).isBalloonEnabled()) {
                controller.notifyWithMessage(holder.miniApp.notificationText.toString());
            } else {
                controller.attractAttention();
            }
        }
    }

    /** Takes the mini app out of the bubble; the bubble goes with the last one. */
    private void hide(long appId) {
        miniApps.remove(appId);
        if (controller == null) {
            return;
        }
        controller.removeMiniApp(appId, false);
        if (miniApps.isEmpty()) {
            if (controller.isSidebarOpen()) {
                controller.closeSidebar(false);
            }
            controller.hideBubble(true);
            controller.currentApp = null;
        } else if (controller.currentApp != null && controller.currentApp.appId == appId) {
            controller.setCurrentApp(miniApps.elements().nextElement());
        }
    }

    private void send(Messenger host, int what, Bundle data) {
        Message msg = Message.obtain(null, what);
        msg.setData(data);
        try {
            host.send(msg);
        } catch (RemoteException e) {
            ViewUtils.logError("<UIService>", e);
        }
    }

    private void sendToHost(long appId, int what, Bundle data) {
        Messenger host = hosts.get(appId);
        if (host != null) {
            data.putLong(P + "p1", appId);
            send(host, what, data);
        }
    }

    private Bundle windowBundle(int footerHeight) {
        Bundle window = new Bundle();
        window.putInt(P + "p19", 0);
        window.putInt(P + "p20", controller.getHeaderHeight());
        window.putInt(P + "p22", footerHeight);
        window.putFloat(P + "p23", BubbleSidebarController.sidebarWidthRatio);
        window.putInt(P + "p24", 51);
        return window;
    }

    private long currentAppId() {
        return controller != null && controller.currentApp != null ? controller.currentApp.appId : 0L;
    }

    // ---- MiniAppOpener

    /** Asks the host to launch the mini app inside the sidebar's content area. */
    public void openMiniApp(long appId) {
        MiniAppHolder holder = miniApps.get(appId);
        if (holder == null) {
            return;
        }
        controller.setCurrentApp(holder);
        controller.onContentLoading();
        Bundle launch = new Bundle();
        launch.putLong(P + "p26", ++sessionToken);
        launch.putBundle(P + "p2", windowBundle(controller.getFooterLayoutHeight()));
        launch.putBundle(P + "p3", windowBundle(0));
        sendToHost(appId, 2, launch);
    }

    /** Dismisses the mini app: the host removes it. */
    public void focusMiniApp(long appId) {
        sendToHost(appId, 3, new Bundle());
        hide(appId);
    }

    // ---- SidebarNavigator

    public void openSidebar() {
        controller.openSidebar();
        if (controller.currentApp != null) {
            openMiniApp(controller.currentApp.appId);
        }
    }

    public void closeSidebar(ClickSource reason) {
        if (controller != null && controller.isSidebarOpen()) {
            controller.closeSidebar(true);
            sendToHost(currentAppId(), 4, new Bundle());
        }
    }

    public void openAppsMenu() {
        controller.showAppsMenu();
    }

    public void closeAppsMenu() {
        controller.hideAppsMenu(true);
    }

    // ---- ClickHandler

    public void onBack() {
        closeSidebar(ClickSource.CLICK_BACK);
    }

    public void onClick(ClickSource source) {
        closeSidebar(source);
    }

    public void onShow() {
        openSidebar();
    }

    public void onHide() {
        closeAppsMenu();
    }

    public void onDismiss() {
        focusMiniApp(currentAppId());
    }

    // ---- BubbleController

    public void reset() {
        controller.restoreBubblePosition();
    }

    public void setTouchable(boolean touchable) {
        controller.setBubbleTouchEnabled(touchable);
    }

    public void setDraggable(boolean draggable) {
        controller.bubbleView.setDraggable(draggable);
    }

    public boolean isShowing() {
        return controller != null && controller.bubbleVisible;
    }

    /** The bubble was dropped on the close target: every mini app in it is removed. */
    public void close() {
        for (Long id : new ArrayList<>(miniApps.keySet())) {
            focusMiniApp(id);
        }
    }

    public void setVisible(boolean visible) {
        if (visible) {
            controller.revealBubble(true);
        } else {
            controller.hideBubble(true);
        }
    }

    public void destroy() {
        if (controller != null) {
            controller.destroy();
            controller = null;
        }
    }

    public void onBubbleIdle() {
        controller.saveBubblePosition();
    }

    public void onFullScreenChanged(boolean fullScreen) {
        ViewUtils.log("<UIService>", "fullScreen " + fullScreen);
        // The settings panel's "Keep bubble available in full-screen mode"
        boolean keep = SearchPrefs.getInstance(this).isFullScreenEnabled();
        if (fullScreen && !keep && controller.bubbleVisible) {
            hiddenInFullScreen = true;
            controller.hideBubble(true);
        } else if (hiddenInFullScreen && (!fullScreen || keep)) {
            hiddenInFullScreen = false;
            controller.revealBubble(true);
        }
    }

    public void onPortraitChanged(boolean portrait) {
        ViewUtils.log("<UIService>", "portrait " + portrait);
    }

    public void onSidebarHidden() {
        controller.hideLoading();
    }

    /** Dropping the bubble on the close target dismisses it when its mini app allows. */
    public boolean isActive() {
        MiniAppHolder current = controller != null ? controller.currentApp : null;
        return current != null && current.miniApp.userDismissible;
    }

    // ---- SettingsListener

    public void onFullScreenSettingChanged(boolean keepInFullScreen) {
        onFullScreenChanged(controller.fullScreen);
    }

    public void onBalloonSettingChanged(boolean allowBalloons) {
        if (!allowBalloons) {
            controller.hideMessage();
        }
    }

    // ---- ExternalUrlListener

    /** A search result outside Google opens in the browser, over the closed sidebar. */
    public void onExternalUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        closeSidebar(ClickSource.CLICK_SEARCH_URL_NAVIGATION);
    }
}
