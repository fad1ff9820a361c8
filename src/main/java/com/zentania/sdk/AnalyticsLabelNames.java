/*
 * Label strings for analytics hits; in AnalyticsTracker.trackEventDetailed a label reaches only
 * the first-time event, because the main hit is sent with a null label.
 */
package com.zentania.sdk;

class AnalyticsLabelNames {
    static final String SIDE_TAB = "Side Tab";
    static final String SIDE_BAR = "Side Bar";
    static final String SEARCH_SCREEN = "Search Screen";
    static final String SETTINGS_SCREEN = "Settings Screen";
    static final String MINI_APP = "Mini App";
    static final String EXIT_ALL_MINI_APPS_REMOVED = "Exit - All Mini apps removed from UI";
    final AnalyticsTracker owner;

    private AnalyticsLabelNames(AnalyticsTracker owner) {
        this.owner = owner;
    }
}
