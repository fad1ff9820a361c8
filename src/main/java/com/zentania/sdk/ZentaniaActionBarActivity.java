/*
 * Abstract AppCompatActivity base that creates a MiniAppHost in onCreate, handing it an
 * ActionBarDelegate and an ActionBarResultCallback that both wrap this activity. It then forwards
 * its lifecycle callbacks, back presses, moveTaskToBack and both startActivityForResult overloads
 * to that host. The host also answers the ZentaniaHost queries for app id, launch origin and
 * dialog setup. The super* methods run the framework behaviour that the overrides replace, and the
 * delegate calls them so the host can still reach it.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.AppCompatActivity;

abstract class ZentaniaActionBarActivity extends AppCompatActivity implements ZentaniaHost {

    /**
     * Set in onCreate and read by every other override without a null check, so none of those may
     * run before onCreate has assigned it.
     */
    private MiniAppHost lifecycle;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Built before super.onCreate, so it already exists if an overridden method is reached
        // during the superclass's create work. onHostCreate gets the same saved state once the
        // superclass has finished.
        lifecycle = new MiniAppHost(this,
                new ActionBarDelegate(this),
                new ActionBarResultCallback(this));
        super.onCreate(savedInstanceState);
        lifecycle.onHostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        lifecycle.onResume();
    }

    @Override
    public void onBackPressed() {
        // There is no super call here: the framework's back handling runs only through
        // superOnBackPressed, reached via the delegate.
        lifecycle.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(final boolean nonRoot) {
        // Returns whatever the host decides. The framework's move happens only through
        // superMoveTaskToBack.
        return lifecycle.requestClose(nonRoot);
    }

    @Override
    protected void onDestroy() {
        lifecycle.onPause();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        lifecycle.onHostStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        lifecycle.onHostDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        lifecycle.onSessionEnd();
    }

    @Override
    protected void onRestart() {
        // Here, as in onDestroy, the host runs before the superclass method; the other callbacks
        // let the superclass run first.
        lifecycle.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        lifecycle.onNewIntent(intent);
    }

    @Override
    public long getZentaniaAppId() {
        return lifecycle.getSessionId();
    }

    @Override
    public boolean isStartedByZentania() {
        return lifecycle.isMiniApp();
    }

    @Override
    public void makeDialogZentaniaCompatible(final Dialog dialog) {
        lifecycle.attachDialog(dialog);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        // Every start-for-result request passes through the host, including calls from subclasses
        // to these public overloads.
        lifecycle.startProxiedActivity(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(final Intent intent, final int requestCode) {
        // The host receives null options for this overload.
        lifecycle.startProxiedActivity(intent, requestCode, null);
    }

    // Lets the result callback reach the protected framework method.
    void dispatchActivityResult(final int requestCode, final int resultCode, final Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }

    // Framework implementations, bypassing the routing through the lifecycle host.
    void superOnBackPressed() {
        super.onBackPressed();
    }

    void superStartActivityForResult(final Intent intent, final int requestCode) {
        // Uses the framework's two-argument overload rather than passing null options to the
        // three-argument one.
        super.startActivityForResult(intent, requestCode);
    }

    void superStartActivityForResult(final Intent intent, final int requestCode, final Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    boolean superOnCreateOptionsMenu(final Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    boolean superMoveTaskToBack(final boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }
}
