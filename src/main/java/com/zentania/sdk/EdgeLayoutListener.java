package com.zentania.sdk;

/** Posted when an edge probe window changes size: the screen size is read again. */
class EdgeLayoutListener implements Runnable {
    final BubbleSidebarController owner;

    EdgeLayoutListener(BubbleSidebarController owner) {
        this.owner = owner;
    }

    public void run() {
        owner.onScreenSizeChanged();
    }
}
