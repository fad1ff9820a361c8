package com.zentania.sdk;

/** Hears what a layer (BaseBubble) does: visibility, moves, settling, the end of a fade, zones. */
interface PanelListener {
    void onVisibilityChanged(BaseBubble bubble, boolean visible);

    void onMoved(BaseBubble bubble, int x, int y);

    void onTouchDown(BaseBubble bubble, float x, float y, int action);

    void onMoveFinished(BaseBubble bubble);

    void onSettled(BaseBubble bubble);

    void onStopped(BaseBubble bubble);

    void onMoveStarted(BaseBubble bubble, int x, int y);

    void onZoneChanged(BaseBubble bubble, String zone, int state);

    void onTouchUp(BaseBubble bubble, float x, float y, int action);
}
