/*
 * Runnable posted by AnalyticsTracker.scheduleDelayed; each run posts the next one with the same
 * delay, so it repeats until the tracker's token is cancelled.
 */
package com.zentania.sdk;

class DelayedRestartTask implements Runnable {
    final AnalyticsTracker analytics;
    final int delay;

    DelayedRestartTask(AnalyticsTracker owner, int delay) {
        this.analytics = owner;
        this.delay = delay;
    }

    @Override
    public void run() {
        new AnalyticsHit();
        // Re-arm the timer with the same delay.
        this.analytics.scheduleDelayed(this.delay);
    }
}
