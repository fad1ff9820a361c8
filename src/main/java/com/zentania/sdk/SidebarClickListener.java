/*
 * Sidebar click that navigates through the sidebar listener with the fixed id -1001L, whatever
 * view was clicked.
 */
package com.zentania.sdk;

import android.view.View;

class SidebarClickListener implements View.OnClickListener {
   final BubbleSidebarController owner;

   SidebarClickListener(BubbleSidebarController owner) {
      this.owner = owner;
   }

   public void onClick(View view) {
      this.owner.sidebarListener.onNavigate(-1001L);
   }
}
