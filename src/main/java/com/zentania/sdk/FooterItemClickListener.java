/*
 * Footer item click: reads the MiniAppHolder stored as the view's tag, logs an analytics event and
 * opens that mini app.
 */
package com.zentania.sdk;

import android.view.View;

class FooterItemClickListener implements View.OnClickListener {
   final BubbleSidebarController owner;

   FooterItemClickListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onClick(View view) {
      MiniAppHolder holder = (MiniAppHolder)view.getTag();
      // Views without a holder tag, or an owner with no mini app opener yet, are ignored.
      if(holder != null && this.owner.miniAppOpener != null) {
         this.owner.analytics.sendEvent("User", "Navigate To MiniApp", "Footer");
         long appId = holder.appId;
         this.owner.miniAppOpener.openMiniApp(appId);
      }

   }
}
