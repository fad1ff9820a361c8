package com.zentania.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Posts tasks to a looper (the main one unless given), optionally under a token so that
 * cancel(token) drops them together. release() drops everything posted through this scheduler.
 */
class TaskScheduler {
    private static TaskScheduler instance;
    private final Handler handler;

    TaskScheduler() {
        this(Looper.getMainLooper());
    }

    TaskScheduler(Looper looper) {
        handler = new Handler(looper);
    }

    static synchronized TaskScheduler getInstance() {
        if (instance == null) {
            instance = new TaskScheduler();
        }
        return instance;
    }

    Handler getHandler() {
        return handler;
    }

    void post(Runnable task) {
        handler.post(task);
    }

    void postWithToken(Runnable task, Object token) {
        handler.postAtTime(task, token, SystemClock.uptimeMillis());
    }

    void postDelayed(Runnable task, long delayMillis, Object token) {
        handler.postAtTime(task, token, SystemClock.uptimeMillis() + delayMillis);
    }

    void postDelayedTask(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    void postAtTime(Runnable task, Object token, long uptimeMillis) {
        handler.postAtTime(task, token, uptimeMillis);
    }

    void cancel(Object token) {
        if (token != null) {
            handler.removeCallbacksAndMessages(token);
        }
    }

    void release() {
        handler.removeCallbacksAndMessages(null);
    }

    /** Runs the toggle as finished after delayMillis. */
    void schedule(long delayMillis, final DeferredToggle toggle) {
        postDelayedTask(new Runnable() {
            public void run() {
                toggle.update(true);
            }
        }, delayMillis);
    }

    /** Posts task under token, dropping whatever was still pending under it. */
    void postUnique(Runnable task, Object token) {
        cancel(token);
        postWithToken(task, token);
    }

    void postOnce(Runnable task) {
        postUnique(task, task.getClass());
    }

    void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == handler.getLooper()) {
            task.run();
        } else {
            post(task);
        }
    }
}
