package com.alvotra.stockwidgetplus.floating;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;

/**
 * Each 1000 message starts a fetch and reschedules itself after updateInterval, dropping any other
 * pending 1000 so one loop runs however often it is sent. It loops until callbacks are removed.
 */
class RefreshHandler extends Handler {
    final FloatingStockService service;
    RefreshHandler(FloatingStockService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1000) {
            long endTime = System.currentTimeMillis() / 1000L;
            // The fetch window is the last 86,400 seconds, one day in epoch seconds.
            long startTime = System.currentTimeMillis() / 1000L - 60l * 60l * 24l /* 1 day */;
            StockFetchTask stockFetchTask = new StockFetchTask(service, service.getApplicationContext(), service.symbolUrls, startTime, endTime);
            AsyncTaskCompat.executeAsync(stockFetchTask, new String[0]);
            removeMessages(1000);
            sendEmptyMessageDelayed(1000, service.updateInterval);
        }
    }
}
