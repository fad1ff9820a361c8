package com.zentania.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The UI agent that draws the bubble and sidebar; MiniAppManager binds it by this class name. */
public class ZentaniaUIService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
