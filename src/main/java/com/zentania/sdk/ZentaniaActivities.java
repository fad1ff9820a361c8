package com.zentania.sdk;

/**
 * The public face of the activity bases: a host app extends one of these instead of its usual
 * base to let the activity run as a mini app. Each is the package's base over the same framework
 * (or library) activity; started normally, it behaves as that base.
 */
public final class ZentaniaActivities {
    private ZentaniaActivities() {
    }

    public abstract static class Activity extends ZentaniaActivity { }
    public abstract static class AppCompatActivity extends ZentaniaActivity2 { }
    public abstract static class ActionBarActivity extends ZentaniaActionBarActivity { }
    public abstract static class ActivityGroup extends ZentaniaActivityGroup { }
    public abstract static class ExpandableListActivity extends ZentaniaExpandableActivity { }
    public abstract static class FragmentActivity extends ZentaniaFragmentActivity { }
    public abstract static class ListActivity extends ZentaniaListActivity { }
    public abstract static class NativeActivity extends ZentaniaBaseActivity { }
    public abstract static class TabActivity extends ZentaniaTabActivity { }
    public abstract static class SherlockActivity extends ZentaniaSherlockActivity { }
    public abstract static class SherlockExpandableListActivity extends ZentaniaExpandableListActivity { }
    public abstract static class SherlockFragmentActivity extends ZentaniaFragmentActivity2 { }
    public abstract static class SherlockListActivity extends ZentaniaListActivity2 { }
}
