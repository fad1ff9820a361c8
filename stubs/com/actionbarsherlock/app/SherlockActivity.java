// Stand-in for ActionBarSherlock's SherlockActivity (not served by any registry): the plain Activity base, nothing added.
package com.actionbarsherlock.app;

public abstract class SherlockActivity extends android.app.Activity {
}
