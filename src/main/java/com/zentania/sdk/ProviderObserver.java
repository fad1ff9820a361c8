package com.zentania.sdk;

import android.database.ContentObserver;

/**
 * Runs on the manager's main-looper handler. On any settings-provider change it stores the new
 * provider state and rechecks entries against the foreground app.
 */
class ProviderObserver extends ContentObserver {
   final AppFilterManager owner;

   public ProviderObserver(AppFilterManager owner) {
      super(owner.handler.getHandler());
      this.owner = owner;
   }

   @Override
   public boolean deliverSelfNotifications() {
      return super.deliverSelfNotifications();
   }

   @Override
   public void onChange(boolean selfChange) {
      super.onChange(selfChange);
      AppFilterManager manager = this.owner;
      manager.lastKnownState = ViewUtils.readProviderState(this.owner.context);
      this.owner.refreshCurrentPackage();
   }
}
