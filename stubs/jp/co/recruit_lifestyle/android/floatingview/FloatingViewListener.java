// Stand-in for the FloatingView library (com.github.recruit-lifestyle:FloatingView, not on Maven
// Central): the listener FloatingViewManager reports to.
package jp.co.recruit_lifestyle.android.floatingview;

public interface FloatingViewListener {
    /** The floating view was dropped on the trash. */
    void onFinishFloatingView();

    /** A drag ended at (x, y), the view's window position; isFinishing when over the trash. */
    void onTouchFinished(boolean isFinishing, int x, int y);
}
