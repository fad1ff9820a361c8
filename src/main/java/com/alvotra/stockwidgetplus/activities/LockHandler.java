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
        // Only message code 5 is handled. It clears the pending-unlock flag and shows a toast
        // with the lock icon and allow text. It then stores this device's ANDROID_ID under key 6.
        if (msg.what == 5) {
            activity.unlockPending = false;
            new com.toast.styled.StyledToast.Builder(activity.getApplicationContext()).iconStart(R.drawable.icon_lock).text(" " + activity.getString(R.string.allow)).textColor(Color.WHITE).backgroundColor(R.color.colorPrimaryLight).show();
            activity.stockRepository.setModifyTime(6,
                    Settings.Secure.getString(activity.getContentResolver(),
                            Settings.Secure.ANDROID_ID));
        }
    }
}
