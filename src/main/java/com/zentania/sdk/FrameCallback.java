package com.zentania.sdk;

/**
 * Descripts what is done at each frame, and when needed to schedule the next frame.
 */
class FrameCallback implements Runnable {

    final AnimatedHost host;

    FrameCallback(AnimatedHost host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Uses | and not ||, so children advance even when a draw is already pending. The loop
        // keeps rescheduling itself only while sizeValid holds.
        host.needsDraw = host.needsDraw | host.advanceChildren();
        if (host.needsDraw) {
            host.surface.invalidate();
        }
        if (host.sizeValid) {
            host.scheduleFrame();
        }
    }
}
