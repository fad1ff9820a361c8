/*
 * Holds a final reference to an AnalyticsTracker, set only by its private constructor.
 */
package com.zentania.sdk;

class AnalyticsConstantsHolder {
    final AnalyticsTracker analytics;

    private AnalyticsConstantsHolder(AnalyticsTracker owner) {
        this.analytics = owner;
    }
}
