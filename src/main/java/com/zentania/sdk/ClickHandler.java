/*
 * Callbacks for back, click (tagged with a ClickSource), show, hide and dismiss events.
 */
package com.zentania.sdk;

interface ClickHandler {
    void onBack();
    void onClick(ClickSource source);
    void onShow();
    void onHide();
    void onDismiss();
}
