package com.zentania.sdk;

import android.content.Context;

/**
 * The SDK's public entry: add, update and remove the host app's mini apps, and get the
 * notification helper of one. Adding also gives MiniAppManager this app's overlay window manager,
 * which launches in mini-app mode wait for.
 */
public final class Zentania {
    private Zentania() {
    }

    /** Registers miniApp (e.g. a ZentaniaPopOutMiniApp) and returns its new id. */
    public static long addMiniApp(Context context, ZentaniaMiniApp miniApp) {
        MiniAppManager manager = MiniAppManager.getInstance(context);
        manager.attachWindowManager(new WindowManagerWrapper(context.getApplicationContext()));
        return manager.addMiniApp(miniApp);
    }

    /** False when no mini app has that id. */
    public static boolean updateMiniApp(Context context, long appId, ZentaniaMiniApp miniApp) {
        return MiniAppManager.getInstance(context).updateMiniApp(appId, miniApp, true);
    }

    public static void removeMiniApp(Context context, long appId) {
        MiniAppManager.getInstance(context).removeMiniApp(appId, true, false);
    }

    /** Null when no mini app has that id. */
    public static ZentaniaNotificationHelper getNotificationHelper(Context context, long appId) {
        ZentaniaMiniApp miniApp = MiniAppManager.getInstance(context).getMiniApp(appId);
        return miniApp != null ? new ZentaniaNotificationHelper(miniApp, context) : null;
    }
}
