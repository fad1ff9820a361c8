/*
 * Hands a SurfaceBaseListener result to the bubble view: a displayed result makes later hides of
 * the bubble skip the content expansion and its delay.
 */
package com.zentania.sdk;

/**
 * Passes toggle results to the bubble view.
 */
class SidebarToggleListener implements SurfaceBaseListener {
    final BubbleSidebarController owner;

    SidebarToggleListener(final BubbleSidebarController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(final boolean displayed) {
        owner.log("<307>" + displayed + "<2>");
        owner.bubbleView.setDraggable(displayed);
    }
}
