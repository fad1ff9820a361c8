package com.zentania.sdk;

class RingView$1 extends DeferredToggle {
    final RingView outer;
    final DeferredToggle enclosing_method;

    RingView$1(RingView ringview, TaskScheduler taskscheduler, DeferredToggle deferredmonitor)
    {
        super(taskscheduler);
        outer = ringview;
        enclosing_method = deferredmonitor;
    }

    @Override
    void apply(boolean flag)
    {
        // Frees the snapshot once collapsed, then reports success to the original callback, if
        // any.
        outer.releaseOverlay();

        if(enclosing_method!=null)
            enclosing_method.update(true);
    }
}
