/*
 * String constants used as event action names; each value is sent exactly as typed, so changing
 * its case or spacing changes what is reported. The static fields need no instance, and the one
 * instance field, owner, is filled only through the private constructor.
 */
package com.zentania.sdk;

class AnalyticsEventNames {
    static final String SIDETAB_MOVE = "Sidetab Move";
    static final String SIDETAB_LONG_PRESS = "Sidetab Long Press";
    static final String BUBBLE_CLICK = "Bubble Click";
    static final String SIDEBAR_OPEN = "Sidebar Open";
    static final String SIDEBAR_CLOSE = "Sidebar Close";
    static final String SIDEBAR_MENU_OPEN = "Sidebar Menu Open";
    static final String SIDEBAR_MENU_CLOSE = "Sidebar Menu Close";
    static final String REMOVE_MINIAPP = "Remove MiniApp";
    static final String NAVIGATE_TO_MINIAPP = "Navigate To MiniApp";
    static final String NAVIGATE_TO_SEARCH_SCREEN = "Navigate To Search Screen";
    static final String NAVIGATE_TO_SETTINGS_SCREEN = "Navigate To Settings Screen";
    static final String NAVIGATE_BACK = "Navigate Back";
    static final String UI_SERVICE_START = "UI Service Start";
    static final String SYSTEM_SIDEBAR_CLOSE = "System Sidebar Close";
    static final String HEARTBEAT = "Heartbeat";
    static final String APP_AGENT_HEARTBEAT = "App Agent Heartbeat";
    static final String ADD_MINIAPP = "Add MiniApp";
    /**
     * Same text as REMOVE_MINIAPP, so a hit carrying either cannot be told apart by action alone,
     * and if either is passed to AnalyticsTracker.trackEventDetailed with isFirst set, both share
     * the single preference key "First Remove MiniApp".
     */
    static final String APP_AGENT_REMOVE_MINIAPP = "Remove MiniApp";
    static final String REMOVE_ALL_MINIAPPS = "Remove All MiniApps";
    /**
     * Same text as SIDEBAR_OPEN, so both map to one action string and one first-time key, "First
     * Sidebar Open".
     */
    static final String APP_AGENT_SIDEBAR_OPEN = "Sidebar Open";
    static final String SEARCH = "Search";
    static final String SEARCH_EXTERNAL_NAVIGATE = "Search External Navigate";
    static final String SEARCH_INTERNAL_NAVIGATE = "Search Internal Navigate";
    static final String CLEAR_SEARCH_TEXT_BOX = "Clear Search Text Box";
    static final String EDIT_SEARCH_TEXT_BOX = "Edit Search Text Box";
    /**
     * These three are lowercase after the first word, unlike the rest; matching existing reports
     * needs this exact casing kept.
     */
    static final String TOGGLE_FULL_SCREEN = "Toggle full screen";
    static final String TOGGLE_PREVENT_TEXT_BALLOON = "Toggle prevent text balloon";
    static final String CHANGE_BUBBLE_SIZE = "Change bubble size";
    static final String ZENTANIA_VERSION_CLICK = "Zentania Version Click";
    static final String SIDETAB_CLICK_FAILSAFE = "Sidetab Click Failsafe";
    static final String CLOSE_SIDEBAR_FAILSAFE = "Close Sidebar Failsafe";
    static final String APP_AGENT_RESTART_FAILSAFE = "App Agent Restart Failsafe";
    static final String UI_AGENT_CRASH_RESTART_FAILSAFE = "UI Agent Crash Restart Failsafe";
    static final String UI_AGENT_KEEPS_RESTARTING = "UI Agent Keeps Restarting";
    static final String USER_RESTARTED_APP_AGENT_WITH_MINI_APPS = "User Restarted App Agent With Mini Apps";
    final AnalyticsConstantsHolder owner;

    private AnalyticsEventNames(AnalyticsConstantsHolder owner) {
        this.owner = owner;
    }
}
