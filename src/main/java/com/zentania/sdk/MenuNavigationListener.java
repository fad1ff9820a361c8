package com.zentania.sdk;

class MenuNavigationListener implements MenuListener {
   final BubbleSidebarController owner;

   MenuNavigationListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onBackPressed() {
      this.owner.bubbleCallback.navigateBack();
   }

   public void onNavigate(long appId) {
      this.owner.sidebarCallback.openMiniApp(appId);
      this.owner.analytics.trackEvent("User", "Navigate To MiniApp", "Menu");
   }

   /**
    * With the sidebar shown, the item becomes the active notification; otherwise its mini app is
    * focused directly.
    */
   public void onDismissItem(long appId) {
      if(this.owner.sidebarShown) {
         this.owner.setActiveNotification(appId);
      } else {
         this.owner.sidebarCallback.focusMiniApp(appId);
      }

   }
}
