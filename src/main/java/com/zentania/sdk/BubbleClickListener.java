/*
 * Tapping the bubble asks the mini app opener to focus the owner's current mini app, by its app
 * id.
 */
package com.zentania.sdk;

import android.view.View;

class BubbleClickListener implements View.OnClickListener {
   final BubbleSidebarController owner;

   BubbleClickListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onClick(View view) {
      this.owner.miniAppOpener.focusMiniApp(this.owner.currentApp.appId);
   }
}
