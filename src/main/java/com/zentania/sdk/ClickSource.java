/*
 * Lists the origins a ClickHandler.onClick call can report.
 */
package com.zentania.sdk;

enum ClickSource{
    CLICK_HIDE_BUTTON,
    CLICK_BACK,
    CLICK_BUBBLE,
    CLICK_SEARCH_URL_NAVIGATION,
    CLICK_OUTSIDE
}
