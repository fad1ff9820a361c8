// Stand-in for ActionBarSherlock's SherlockFragmentActivity (not served by any registry): the plain FragmentActivity base, nothing added.
package com.actionbarsherlock.app;

public abstract class SherlockFragmentActivity extends androidx.fragment.app.FragmentActivity {
}
