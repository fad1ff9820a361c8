// Stand-in for ActionBarSherlock's SherlockExpandableListActivity (not served by any registry): the plain ExpandableListActivity base, nothing added.
package com.actionbarsherlock.app;

public abstract class SherlockExpandableListActivity extends android.app.ExpandableListActivity {
}
