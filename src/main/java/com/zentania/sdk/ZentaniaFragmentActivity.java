/*
 * Abstract androidx FragmentActivity base whose lifecycle, back, moveTaskToBack and
 * startActivityForResult calls are handed to a MiniAppHost created in onCreate together with
 * FragmentActivityHost and FragmentActivityResultAdapter. The delegate methods called do not share
 * the callbacks' names: onStart→onResume, onResume→onSessionEnd, onPause→onHostStop,
 * onStop→onHostDestroy, onDestroy→onPause, onRestart→onHostStart. Keep this mapping when changing
 * either side.
 */
package com.zentania.sdk;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import androidx.fragment.app.FragmentActivity;

abstract class ZentaniaFragmentActivity extends FragmentActivity implements ZentaniaHost {
    private MiniAppHost delegate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Creating the delegate first means overrides invoked during super.onCreate never see it
        // null; onHostCreate runs only once the framework has finished creating.
        delegate = new MiniAppHost(this, new FragmentActivityHost(this), new FragmentActivityResultAdapter(this));
        super.onCreate(savedInstanceState);
        delegate.onHostCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        delegate.onResume();
    }

    @Override
    public void onBackPressed() {
        // The framework default is skipped; MiniAppHost handles back and can invoke it through
        // superOnBackPressed.
        delegate.onBackPressed();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return delegate.requestClose(nonRoot);
    }

    @Override
    protected void onDestroy() {
        delegate.onPause();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onHostStop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        delegate.onHostDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onSessionEnd();
    }

    @Override
    protected void onRestart() {
        // Like onDestroy, this notifies the delegate before the framework call; the other
        // callbacks notify after.
        delegate.onHostStart();
        super.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        delegate.onNewIntent(intent);
    }

    @Override
    public long getZentaniaAppId() {
        return delegate.getSessionId();
    }

    @Override
    public boolean isStartedByZentania() {
        return delegate.isMiniApp();
    }

    @Override
    public void makeDialogZentaniaCompatible(Dialog dialog) {
        delegate.attachDialog(dialog);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        delegate.startProxiedActivity(intent, requestCode, options);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Both overloads route to startProxiedActivity, this one passing null options.
        delegate.startProxiedActivity(intent, requestCode, null);
    }

    // Let the callback classes reach the framework implementations bypassing the overrides above.
    void superOnBackPressed() {
        super.onBackPressed();
    }

    void superStartActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    void superStartActivityForResult(Intent intent, int requestCode, Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    boolean superOnCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    boolean superMoveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

    /**
     * Bridge for the result adapter, which cannot invoke the protected onActivityResult itself.
     */
    void dispatchActivityResult(int requestCode, int resultCode, Intent intent) {
        onActivityResult(requestCode, resultCode, intent);
    }
}
