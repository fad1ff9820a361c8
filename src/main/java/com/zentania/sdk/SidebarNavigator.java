package com.zentania.sdk;

/** Opens and closes the sidebar and its apps menu for BubbleSidebarController (the UI service). */
interface SidebarNavigator {
    void openSidebar();

    void closeSidebar(ClickSource reason);

    void openAppsMenu();

    void closeAppsMenu();
}
