/*
 * Pauses RefreshHandler's loop on screen off by clearing all its messages, and restarts it 500 ms
 * after screen on. When a connectivity broadcast reports a connected network, it fetches at once.
 */
package com.alvotra.stockwidgetplus.floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

class ServiceEventReceiver extends BroadcastReceiver {
    final FloatingStockService service;

    ServiceEventReceiver(FloatingStockService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            service.refreshHandler.removeCallbacksAndMessages(null);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            service.refreshHandler.sendEmptyMessageDelayed(1000, 500);
        } else if (intent.getExtras() != null) {
            NetworkInfo ni = (NetworkInfo) intent.getExtras().get(ConnectivityManager.EXTRA_NETWORK_INFO);
            if (ni != null && ni.getState() == NetworkInfo.State.CONNECTED)
                service.refreshHandler.sendEmptyMessage(1000);
        }
    }
}
