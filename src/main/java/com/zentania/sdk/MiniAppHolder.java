/*
 * Holds one mini app together with its per-app state: visibility, icon, pin and enabled flags,
 * timestamps, handlers keyed by integer and URL rules. The context constructor wraps the given app
 * in a subclass chosen by its type code and, when that wrapper has no icon, loads the host
 * application's icon instead.
 */
package com.zentania.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;

class MiniAppHolder {
    boolean visible;
    Bitmap icon;
    ZentaniaMiniApp miniApp;
    long lastUpdate;
    long appId;
    boolean pinned;
    Date lastUsed;
    Date createdAt;
    boolean enabled;

    Hashtable<Integer, Handler> handlers;
    ArrayList<UrlRule> urlRules;

    boolean initialized = false;
    boolean closed = false;
    boolean busy = false;
    boolean hidden = false;

    MiniAppHolder() {
        miniApp = new ZentaniaMiniApp();
        visible = true;
        pinned = false;
        enabled = true;
    }

    MiniAppHolder(Context context, ZentaniaMiniApp app) {
        appId = app.getAppId();
        visible = true;
        pinned = false;
        enabled = true;
        // Each handled type code wraps app in its own subclass.
        switch (app.type) {
            case 4:
                miniApp = new LegacyMiniApp(app);
                break;
            case 1:
                miniApp = new ZentaniaPopOutMiniApp(app);
                break;
            case 2:
                miniApp = new ZentaniaNotificationMiniApp(app);
                break;
            case 3:
                miniApp = new ZentaniaPersistentMiniApp(app);
                break;
            case 6:
                miniApp = new ZentaniaHomeMiniApp(app);
                break;
        }
        // The fallback icon is the host package's application icon, read through PackageManager.
        if (miniApp.icon == null) {
            try {
                String appPackageName = context.getPackageName();
                PackageManager pm = context.getPackageManager();
                // A missing package manager or package name leaves the icon unset.
                if (pm == null || appPackageName == null) {
                    return;
                }
                PackageInfo info = pm.getPackageInfo(appPackageName, 0);
                if (info == null || info.applicationInfo == null) {
                    return;
                }
                int iconResource = info.applicationInfo.icon;
                miniApp.setIcon(context, iconResource);
            }
            catch (PackageManager.NameNotFoundException ex) {
                log("<410>");
            }
        }
    }

    void log(String hash) {
        ViewUtils.log("<411>", hash);
    }
}
