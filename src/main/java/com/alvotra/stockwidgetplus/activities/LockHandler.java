package com.alvotra.stockwidgetplus.activities;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;

import com.alvotra.stockwidgetplus.R;

class LockHandler extends Handler {
    final SwipeListViewExampleActivity activity;

    LockHandler(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only message code 5 is handled. It clears the pending-unlock flag and runs com.c.a.j
        // with the lock icon and allow text. It then stores this device's ANDROID_ID under key 6.
        if (msg.what == 5) {
            activity.unlockPending = false;
            new com.c.a.j(activity.getApplicationContext()).c(R.drawable.icon_lock).a(" " + activity.getString(R.string.allow)).a(Color.WHITE).b(R.color.colorPrimaryLight).a();
            activity.settingsStore.putString(6,
                    Settings.Secure.getString(activity.getContentResolver(),
                            Settings.Secure.ANDROID_ID));
        }
    }
}
