package com.zentania.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the context filter: each start carries an AppFilterRegistry command (p42: 601 register,
 * 602 unregister, 603 unregister all) for AppFilterManager, which stops this service when idle.
 */
public class ZentaniaContextService extends Service {
    private AppFilterManager filterManager;

    @Override
    public void onCreate() {
        super.onCreate();
        filterManager = new AppFilterManager(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            filterManager.handleCommand(intent.getExtras());
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        filterManager.unregisterAll();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
