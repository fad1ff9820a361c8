package com.zentania.sdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Browser;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Polls the foreground app every 500 ms on the main looper. It tells each registered entry whether
 * its filter matches that package.
 */
class AppFilterManager {
   /**
    * Tags every posted poll, so stopPolling cancels them all with one call.
    */
   final Object handlerToken = new Object();
   private BroadcastReceiver packageReceiver;
   private static final int POLL_INTERVAL_MS = 500;
   private final Hashtable<Long, MiniAppHolder> entries = new Hashtable<>();
   private int observerCount = 0;
   private final ArrayList<String> installedPackages = new ArrayList<>();
   Context context;
   TaskScheduler handler;
   private Intent serviceIntent;
   String currentPackage = null;
   boolean polling = false;
   boolean hasPending = false;
   private BookmarkObserver bookmarkObserver = null;
   private ProviderObserver providerObserver = null;
   String lastKnownState = null;
   Runnable pollTask;

   AppFilterManager(Context context) {
      this.context = context;
      this.handler = new TaskScheduler(Looper.getMainLooper());
      this.serviceIntent = new Intent(this.context, ZentaniaContextService.class);
      this.createObservers();
   }

   @Override
   protected void finalize() throws Throwable {
      this.log("<53>");
      this.unregisterPackageReceiver();
      if (this.handler != null) {
         this.handler.release();
         this.handler = null;
      }

      super.finalize();
   }

   boolean hasNoEntries() {
      return this.entries.isEmpty();
   }

   /**
    * Only filterable holders that have URL rules are kept. Polling starts once any entry exists.
    */
   void register(MiniAppHolder holder) {
      this.log("<54>");
      if (AppFilterRegistry.isFilterable(holder)) {
         AppFilterRegistry.refreshRules(this.context, holder);
         this.updateEntry(holder);
         if (!this.entries.isEmpty()) {
            this.hasPending = true;
            this.startPolling();
         }

         // The two content observers are shared. They are registered on the first SerialFilterBase
         // registration and removed when unregister brings the count back to zero.
         if (SerialFilterBase.class.isAssignableFrom(holder.miniApp.filter.getClass()) && ++this.observerCount == 1) {
            this.context.getContentResolver().registerContentObserver(Browser.BOOKMARKS_URI, true, this.bookmarkObserver);
            this.context.getContentResolver().registerContentObserver(ZentaniaSettings.CONTENT_URI, true, this.providerObserver);
            this.log("<55>");
            // Reads the state now, so matching has a value before the first change notification.
            this.lastKnownState = ViewUtils.readState(this.context);
         }
      }

   }

   /**
    * Unknown ids are ignored. The empty check still runs, so polling and the service stop whenever
    * no entries remain.
    */
   void unregister(long id) {
      this.log("<56>");
      if (this.entries.containsKey(id) && AppFilterRegistry.isFilterable(this.entries.get(id))) {
         if (SerialFilterBase.class.isAssignableFrom(this.entries.get(id).miniApp.filter.getClass()) && --this.observerCount == 0) {
            this.context.getContentResolver().unregisterContentObserver(this.bookmarkObserver);
            this.context.getContentResolver().unregisterContentObserver(this.providerObserver);
            this.log("<57>");
         }

         synchronized(this.entries) {
            this.entries.remove(id);
         }
      }

      if (this.entries.isEmpty()) {
         this.hasPending = false;
         this.stopPolling();
         this.context.stopService(this.serviceIntent);
      }

   }

   /**
    * Re-reads rules for every entry. Entries left without rules are dropped, and polling restarts
    * if any remain.
    */
   final void releaseAll() {
      Enumeration<Long> keys = this.entries.keys();

      while(keys.hasMoreElements()) {
         long id = keys.nextElement();
         MiniAppHolder holder = this.entries.get(id);
         AppFilterRegistry.refreshRules(this.context, holder);
         this.updateEntry(holder);
      }

      if (!this.entries.isEmpty()) {
         this.startPolling();
      }

   }

   private void updateEntry(MiniAppHolder holder) {
      synchronized(this.entries) {
         // An entry with a null or empty rule list is removed, not stored.
         if (holder.urlRules != null && holder.urlRules.size() > 0) {
            this.entries.put(holder.miniApp.appId, holder);
         } else {
            this.entries.remove(holder.miniApp.appId);
         }

      }
   }

   private void createObservers() {
      this.pollTask = new Runnable() {
         public void run() {
            try {
               ComponentName topActivity = ViewUtils.getTopActivity(AppFilterManager.this.context);
               if (topActivity != null) {
                  String packageName = topActivity.getPackageName();
                  String className = topActivity.getClassName();
                  // Acts only when the foreground package differs from the last one seen. A top
                  // activity whose class name appears in installedPackages is ignored.
                  if (!TextUtils.equals(packageName, AppFilterManager.this.currentPackage) && !AppFilterManager.this.isPackageInstalled(className)) {
                     AppFilterManager.this.currentPackage = packageName;
                     AppFilterManager.this.checkEntriesForPackage(packageName);
                  }
               }

               // Reschedules only while both flags hold. An exception is reported, and the next
               // poll is then not posted.
               if (AppFilterManager.this.hasPending && AppFilterManager.this.polling) {
                  AppFilterManager.this.handler.postDelayed(AppFilterManager.this.pollTask, 500, AppFilterManager.this.handlerToken);
               }
            } catch (Exception e) {
               ErrorReporter.report(AppFilterManager.this.context, e);
               e.printStackTrace();
            }

         }
      };
      this.bookmarkObserver = new BookmarkObserver(this);
      this.providerObserver = new ProviderObserver(this);
   }

   /**
    * Rechecks every entry against the current foreground package. The content observers call this
    * after the state changes.
    */
   final void refreshCurrentPackage() {
      ComponentName topActivity = ViewUtils.getTopActivity(this.context);
      this.checkEntriesForPackage(topActivity.getPackageName());
   }

   /**
    * Each entry gets either a match or a no-match notification.
    */
   private void checkEntriesForPackage(String packageName) {
      Enumeration<Long> keys = this.entries.keys();

      while(keys.hasMoreElements()) {
         long id = keys.nextElement();
         if (AppFilterRegistry.matches(this.context, this.entries.get(id), packageName, this.lastKnownState)) {
            this.handleEntryPackage(id, packageName);
         } else {
            this.removeEntry(id);
         }
      }

   }

   final boolean isPackageInstalled(String name) {
      // Scans under the list lock, so it never sees a list that refreshInstalledPackages has only
      // half rebuilt.
      synchronized(this.installedPackages) {
         Iterator<String> iterator = this.installedPackages.iterator();

         String candidate;
         do {
            if (!iterator.hasNext()) {
               return false;
            }

            candidate = iterator.next();
         } while(!candidate.equals(name));

         return true;
      }
   }

   private void startPolling() {
      if (!this.polling) {
         this.log("<58>");
         // Fills the installed list before the first poll reads it.
         this.refreshInstalledPackages();
         this.registerPackageReceiver();
         this.polling = true;
         this.handler.postWithToken(this.pollTask, this.handlerToken);
      }

   }

   private void stopPolling() {
      if (this.polling) {
         this.log("<59>");
         this.polling = false;
         this.handler.cancel(this.handlerToken);
         this.unregisterPackageReceiver();
      }

   }

   private void registerPackageReceiver() {
      this.packageReceiver = new BroadcastReceiver() {
         public void onReceive(Context context, Intent intent) {
            AppFilterManager.this.refreshInstalledPackages();
            AppFilterManager.this.releaseAll();
         }
      };
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.PACKAGE_ADDED");
      filter.addAction("android.intent.action.PACKAGE_CHANGED");
      filter.addAction("android.intent.action.PACKAGE_REMOVED");
      filter.addAction("android.intent.action.PACKAGE_REPLACED");
      filter.addAction("android.intent.action.PACKAGE_INSTALL");
      // Package broadcasts carry a package: URI, so without this scheme none of the actions match.
      filter.addDataScheme("package");
      this.context.registerReceiver(this.packageReceiver, filter);
   }

   /**
    * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered, and
    * that is ignored.
    */
   void unregisterPackageReceiver() {
      try {
         if (this.packageReceiver != null) {
            this.context.unregisterReceiver(this.packageReceiver);
            this.packageReceiver = null;
         }
      } catch (IllegalArgumentException e) {
         ;
      }

   }

   final void refreshInstalledPackages() {
      synchronized(this.installedPackages) {
         this.installedPackages.clear();
         this.installedPackages.addAll(ViewUtils.getInstalledPackages(this.context));
      }
   }

   void unregisterAll() {
      this.log("<60>");
      // Ids are copied first because unregister removes from entries, and a live keySet iterator
      // would then fail.
      ArrayList<Long> ids = new ArrayList<>();
      synchronized(this.entries) {
         Iterator<Long> iterator = this.entries.keySet().iterator();

         while(iterator.hasNext()) {
            Long id = iterator.next();
            ids.add(id);
         }

         iterator = ids.iterator();

         while(iterator.hasNext()) {
            Long id = iterator.next();
            this.unregister(id);
         }

      }
   }

   void resumePolling() {
      if (this.hasPending) {
         this.startPolling();
      }

   }

   void pausePolling() {
      this.stopPolling();
   }

   void flushUsage() {
      AppFilterRegistry.flush(this.context);
   }

   void handleEntryPackage(long id, String packageName) {
      AppFilterRegistry.notifyMatch(this.context, id, packageName, this.lastKnownState);
   }

   void removeEntry(long id) {
      AppFilterRegistry.notifyNoMatch(this.context, id);
   }

   /**
    * Command 601 registers, 602 unregisters by id and 603 unregisters everything. A missing
    * command reads as 0 and is only logged.
    */
   void handleCommand(Bundle bundle) {
      if (bundle != null) {
         switch(bundle.getInt("com.zentania.sdk.p42", 0)) {
         case 601:
            this.register(this.parseEntry(bundle));
            break;
         case 602:
            this.unregister(bundle.getLong("com.zentania.sdk.p1"));
            break;
         case 603:
            this.unregisterAll();
            break;
         default:
            this.log("<61>");
         }
      } else {
         this.log("<62>");
      }

   }

   /**
    * Filter type 1 is a whitelist, 2 a blacklist, 3 ExcludeFilter and 4 CustomFilterList. Any
    * other value allows all, and the raw type is stored as given.
    */
   private MiniAppHolder parseEntry(Bundle bundle) {
      MiniAppHolder holder = new MiniAppHolder();
      holder.miniApp.appId = bundle.getLong("com.zentania.sdk.p1");
      holder.appId = bundle.getLong("com.zentania.sdk.p1");
      int filterType = bundle.getInt("com.zentania.sdk.p16", 0);
      switch(filterType) {
      case 1:
         holder.miniApp.filter = new ZentaniaApplicationFilterList.WhiteList();
         break;
      case 2:
         holder.miniApp.filter = new ZentaniaApplicationFilterList.BlackList();
         break;
      case 3:
         holder.miniApp.filter = new ExcludeFilter();
         break;
      case 4:
         holder.miniApp.filter = new CustomFilterList();
         break;
      default:
         holder.miniApp.filter = new AllowAllFilter();
      }

      holder.miniApp.filter.listType = filterType;
      holder.miniApp.filter.filters = bundle.getStringArrayList("com.zentania.sdk.p17");
      return holder;
   }

   void log(String message) {
      ViewUtils.log("<63>", message);
   }
}
