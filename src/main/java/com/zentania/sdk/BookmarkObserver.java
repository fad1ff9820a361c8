package com.zentania.sdk;

import android.database.ContentObserver;

/**
 * Runs on the manager's main-looper handler. On any change it stores the new bookmark state and
 * rechecks the foreground package.
 */
class BookmarkObserver extends ContentObserver {
   final AppFilterManager owner;

   public BookmarkObserver(AppFilterManager owner) {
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
      this.owner.lastKnownState = ViewUtils.getBrowserUrl(this.owner.context);
      this.owner.refreshCurrentPackage();
   }
}
