/*
 * Deferred step that tells the owner's listener the sidebar is hidden; the finished flag is
 * ignored.
 */
package com.zentania.sdk;

class ListenerNotifyToggle extends DeferredToggle {
   final BubbleSidebarController owner;

   ListenerNotifyToggle(BubbleSidebarController owner, TaskScheduler scheduler) {
      super(scheduler);
      this.owner = owner;
   }

   void apply(boolean finished) {
      this.owner.listener.onSidebarHidden();
   }
}
