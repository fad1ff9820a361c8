/*
 * Bit flags for the clamp and range checks in BubbleMotionController, where modeBoth combines the
 * other two, plus a holder for one controller.
 */
package com.zentania.sdk;

class SnapEdge {

    public static final int modeX = 1;
    public static final int modeY = 2;
    public static final int modeBoth = 3;

    final BubbleMotionController owner;

    SnapEdge(final BubbleMotionController owner) {
        this.owner = owner;
    }
}
