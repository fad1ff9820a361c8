package com.zentania.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Keeps the host's process alive while it has mini apps; MiniAppManager starts and stops it. */
public class ZentaniaAppService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
