package com.zentania.sdk;

/** One analytics hit waiting in Tracker's queue. */
class AnalyticsHit {
    String type;
    String category;
    String action;
    String label;
    String screenName;
    String exceptionDescription;
    boolean exceptionFatal;
    String appName;
    String appVersion;
    long timestamp;
    String orientation;
    String sdkVersion;
}
