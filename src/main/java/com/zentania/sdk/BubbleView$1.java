package com.zentania.sdk;

/**
 * Runs when the x animation ends. It returns a docked bubble to savedY, settles, and clears
 * moving; flag is ignored.
 */
class BubbleView$1 extends DeferredToggle {
    final BubbleMotionController outer;
    final DeferredToggle enclosing_method;

    BubbleView$1(BubbleMotionController bubbleview, TaskScheduler taskscheduler, DeferredToggle deferredmonitor)
    {
        super(taskscheduler);
        outer = bubbleview;
        enclosing_method = deferredmonitor;
    }

    @Override
    void apply(boolean flag)
    {
        if(outer.moving)
            outer.animations.get(2).stop()
                    .setStartValue(outer.y)
                    .setEndValue(outer.clampY(outer.savedY, SnapEdge.modeX))
                    .setInterpolator(outer.overshootInterpolator)
                    .startWithCallback(400, enclosing_method);
        outer.settleWithCallback(400, enclosing_method);
        outer.moving = false;
    }
}
