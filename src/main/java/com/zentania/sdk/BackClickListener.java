/*
 * Header back button handler that forwards a back request and records an analytics event, but only
 * when the current mini app can go back.
 */
package com.zentania.sdk;

import android.view.View;

class BackClickListener implements View.OnClickListener {
   final BubbleSidebarController owner;

   BackClickListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onClick(View view) {
      if(ViewUtils.canGoBack(this.owner.currentApp.appId)) {
         this.owner.bubbleCallback.onBack();
         this.owner.analytics.sendEvent("User", "Navigate Back", "Header");
      }

   }
}
