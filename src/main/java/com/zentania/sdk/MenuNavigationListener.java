/*
 * Routes menu actions to the owner: back goes to the bubble callback, and navigation opens a mini
 * app and logs an analytics event.
 */
package com.zentania.sdk;

class MenuNavigationListener implements MenuView.MenuListener {
   final BubbleSidebarController owner;

   MenuNavigationListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onBackPressed() {
      this.owner.bubbleCallback.onBack();
   }

   public void onNavigate(long appId) {
      this.owner.miniAppOpener.openMiniApp(appId);
      this.owner.analytics.sendEvent("User", "Navigate To MiniApp", "Menu");
   }

   public void onDismissItem(long appId) {
      // With the apps menu open, a dismissed item becomes the active notification; otherwise its
      // mini app is focused.
      if(this.owner.appsMenuOpen) {
         this.owner.setActiveNotification(appId);
      } else {
         this.owner.miniAppOpener.focusMiniApp(appId);
      }

   }
}
