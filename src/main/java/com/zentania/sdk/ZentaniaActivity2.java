package com.zentania.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Forwards lifecycle, back, task and result calls to a MiniAppHost. The callbacks let the host
 * reach the AppCompatActivity implementations without re-entering these overrides.
 */
abstract class ZentaniaActivity2 extends AppCompatActivity implements ZentaniaHost {
   private MiniAppHost activityDelegate;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      // The delegate is built before super.onCreate, so it is never null in the overrides.
      // onHostCreate runs only after the activity itself is created.
      this.activityDelegate = new MiniAppHost(this, new ActivityCallbacks() {
         @Override
         public void superOnBackPressed() {
            ZentaniaActivity2.super.onBackPressed();
         }

         @Override
         public boolean superMoveTaskToBack(boolean nonRoot) {
            return ZentaniaActivity2.super.moveTaskToBack(nonRoot);
         }

         @Override
         public void superStartActivityForResult(Intent intent, int requestCode) {
            ZentaniaActivity2.super.startActivityForResult(intent, requestCode);
         }

         @Override
         public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            ZentaniaActivity2.super.startActivityForResult(intent, requestCode, options);
         }

         @Override
         public boolean superOnCreateOptionsMenu(Menu menu) {
            return ZentaniaActivity2.super.onCreateOptionsMenu(menu);
         }
      }, new ActivityResultListener() {
         @Override
         public void onActivityResult(int requestCode, int resultCode, Intent data) {
            ZentaniaActivity2.this.onActivityResult(requestCode, resultCode, data);
         }
      });
      super.onCreate(savedInstanceState);
      this.activityDelegate.onHostCreate(savedInstanceState);
   }

   @Override
   protected void onStart() {
      super.onStart();
      this.activityDelegate.onResume();
   }

   /**
    * Back is not passed to the framework here. The host decides, and may call superOnBackPressed.
    */
   @Override
   public void onBackPressed() {
      this.activityDelegate.onBackPressed();
   }

   /**
    * The host decides whether the task really moves back, through superMoveTaskToBack.
    */
   @Override
   public boolean moveTaskToBack(boolean nonRoot) {
      return this.activityDelegate.requestClose(nonRoot);
   }

   @Override
   protected void onDestroy() {
      this.activityDelegate.onPause();
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      super.onPause();
      this.activityDelegate.onHostStop();
   }

   @Override
   protected void onStop() {
      super.onStop();
      this.activityDelegate.onHostDestroy();
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.activityDelegate.onSessionEnd();
   }

   @Override
   protected void onRestart() {
      this.activityDelegate.onHostStart();
      super.onRestart();
   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      this.activityDelegate.onNewIntent(intent);
   }

   @Override
   public long getZentaniaAppId() {
      return this.activityDelegate.getSessionId();
   }

   @Override
   public boolean isStartedByZentania() {
      return this.activityDelegate.isMiniApp();
   }

   @Override
   public void makeDialogZentaniaCompatible(Dialog dialog) {
      this.activityDelegate.attachDialog(dialog);
   }

   /**
    * Both overloads go through the host. The two-argument form passes null options.
    */
   @Override
   public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
      this.activityDelegate.startProxiedActivity(intent, requestCode, options);
   }

   @Override
   public void startActivityForResult(Intent intent, int requestCode) {
      this.activityDelegate.startProxiedActivity(intent, requestCode, null);
   }
}
