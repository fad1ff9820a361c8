/*
 * Category name strings for analytics hits; FIRST matches the "First" category that
 * AnalyticsTracker hardcodes for first-time events, and owner is set only by the private
 * constructor.
 */
package com.zentania.sdk;

class AnalyticsUserTypeNames {
    static final String USER = "User";
    static final String DEVELOPER = "Developer";
    static final String ZENTANIA = "Zentania";
    static final String SEARCH = "Search";
    static final String SETTINGS = "Settings";
    static final String FAIL = "Fail";
    static final String FIRST = "First";
    final AnalyticsConstantsHolder owner;

    private AnalyticsUserTypeNames(AnalyticsConstantsHolder owner) {
        this.owner = owner;
    }
}
