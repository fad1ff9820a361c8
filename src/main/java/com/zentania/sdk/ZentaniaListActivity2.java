/*
 * Base list activity that hands its lifecycle, back handling, closing, dialog setup and
 * startActivityForResult calls to a MiniAppHost. Two inner forwarders give the helper a way back:
 * one reaches the superclass implementations directly, and the other passes activity results to
 * this activity. The helper is built in onCreate before the superclass runs, and every later
 * callback relies on it.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.actionbarsherlock.app.SherlockListActivity;

abstract class ZentaniaListActivity2 extends SherlockListActivity implements ZentaniaHost {


    private MiniAppHost lifecycleHelper;

    /**
     * Calls the SherlockListActivity versions through ZentaniaListActivity2.super, which skips
     * this class's overrides; calling the activity's own methods instead would route straight back
     * into the helper.
     */
    class SuperCallForwarder implements ActivityCallbacks {
        final ZentaniaListActivity2 activity;

        SuperCallForwarder(ZentaniaListActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public boolean superMoveTaskToBack(boolean nonRoot) {
            return ZentaniaListActivity2.super.moveTaskToBack(nonRoot);
        }

        @Override
        public void superOnBackPressed() {
            ZentaniaListActivity2.super.onBackPressed();
        }

        @Override
        public boolean superOnCreateOptionsMenu(Menu menu) {
            return ZentaniaListActivity2.super.onCreateOptionsMenu(menu);
        }

        @Override
        public void superStartActivityForResult(Intent intent, int requestCode) {
            ZentaniaListActivity2.super.startActivityForResult(intent, requestCode);
        }

        @Override
        public void superStartActivityForResultWithOptions(Intent intent, int requestCode, Bundle options) {
            ZentaniaListActivity2.super.startActivityForResult(intent, requestCode, options);
        }
    }

    class ActivityResultForwarder implements ActivityResultListener {
        final ZentaniaListActivity2 activity;

        ActivityResultForwarder(ZentaniaListActivity2 activity) {
            this.activity = activity;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            activity.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so overrides reached during creation already find it;
        // onHostCreate runs after the superclass has set the activity up.
        lifecycleHelper = new MiniAppHost(this, new SuperCallForwarder(this), new ActivityResultForwarder(this));
        super.onCreate(savedInstanceState);
        lifecycleHelper.onHostCreate(savedInstanceState);
    }


    @Override
    protected void onStart() {
        // The helper methods called by the lifecycle overrides do not share the callbacks' names:
        // onStart calls onResume, onResume calls onSessionEnd, onPause calls onHostStop, onStop
        // calls onHostDestroy and onDestroy calls onPause.
        super.onStart();
        lifecycleHelper.onResume();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called here; the default back action runs only if the helper
        // calls superOnBackPressed.
        lifecycleHelper.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        // The helper decides the result; the real moveTaskToBack is reachable only through
        // superMoveTaskToBack.
        return lifecycleHelper.requestClose(nonRoot);
    }

    @Override
    protected void onDestroy() {
        lifecycleHelper.onPause();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycleHelper.onHostStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycleHelper.onHostDestroy();
    }


    @Override
    protected void onResume() {
        super.onResume();
        lifecycleHelper.onSessionEnd();
    }

    @Override
    protected void onRestart() {
        // The helper runs before the superclass callback here, as it also does in onDestroy.
        lifecycleHelper.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        lifecycleHelper.onNewIntent(intent);
    }

    @Override
    public long getZentaniaAppId() {
        return lifecycleHelper.getSessionId();
    }

    @Override
    public boolean isStartedByZentania() {
        return lifecycleHelper.isMiniApp();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog dialog) {
        lifecycleHelper.attachDialog(dialog);
    }


    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        // Launches go through the helper, which holds the forwarder with the superclass start
        // methods; the two-argument form passes null options.
        lifecycleHelper.startProxiedActivity(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        lifecycleHelper.startProxiedActivity(intent, requestCode, null);
    }


}
