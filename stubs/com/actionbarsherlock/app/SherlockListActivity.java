// Stand-in for ActionBarSherlock's SherlockListActivity (not served by any registry): the plain ListActivity base, nothing added.
package com.actionbarsherlock.app;

public abstract class SherlockListActivity extends android.app.ListActivity {
}
