/*
 * Calls WindowManagerWrapper.refreshViews later; refreshViews posts it while views are still
 * attaching.
 */
package com.zentania.sdk;

/**
 * Runs refreshViews() later.
 */
class RefreshRunnable implements Runnable {
    final WindowManagerWrapper owner;

    RefreshRunnable(final WindowManagerWrapper owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshViews();
    }
}
