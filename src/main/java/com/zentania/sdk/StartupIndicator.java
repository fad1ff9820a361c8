package com.zentania.sdk;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;

/** A spinner shown over everything for a moment while another activity starts on the mini app's behalf. */
class StartupIndicator {
    private static final long SHOW_MS = 1500;
    private final Context context;

    StartupIndicator(Context context) {
        this.context = context;
    }

    void show() {
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final ProgressBar spinner = new ProgressBar(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, ViewUtils.getWindowType(context),
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.CENTER;
        wm.addView(spinner, params);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                wm.removeViewImmediate(spinner);
            }
        }, SHOW_MS);
    }
}
