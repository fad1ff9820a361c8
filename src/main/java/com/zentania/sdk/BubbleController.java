package com.zentania.sdk;

/**
 * Controller interface for ZentaniaBubble management.
 */
interface BubbleController {
    /**
     * Bubble control operations: reset, touch and drag switches, visibility and teardown.
     */
    void reset();

    void setTouchable(boolean touchable);

    void setDraggable(boolean draggable);

    boolean isShowing();

    void close();

    void setVisible(boolean visible);

    void destroy();

    /** What BubbleSidebarController tells its owner: the bubble settled or docked. */
    void onBubbleIdle();

    void onFullScreenChanged(boolean fullScreen);

    void onPortraitChanged(boolean portrait);

    void onSidebarHidden();

    /** Whether dropping the bubble on the close target may dismiss it. */
    boolean isActive();
}
