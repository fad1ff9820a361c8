package com.zentania.sdk;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Finds the root views of the process's windows, e.g. the decor of an open popup menu. */
class DecorViewFinder {
    private final Activity activity;

    DecorViewFinder(Activity activity) {
        this.activity = activity;
    }

    /** The root views the window manager holds; empty when the platform hides them. */
    @SuppressWarnings("unchecked")
    List<View> getRootViews() {
        List<View> roots = new ArrayList<View>();
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Method getInstance = global.getMethod("getInstance");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            Object list = views.get(getInstance.invoke(null));
            if (list instanceof List) {
                roots.addAll((List<View>) list);
            } else if (list instanceof View[]) {
                for (View v : (View[]) list) {
                    roots.add(v);
                }
            }
        } catch (Exception e) {
            ViewUtils.logWarning("DecorViewFinder", String.valueOf(e));
        }
        return roots;
    }

    /** The newest root that is a popup's decor (not the activity's own window), or null. */
    View findPopupDecorView(List<View> roots) {
        View activityDecor = activity.getWindow().peekDecorView();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            String name = root.getClass().getName();
            if (root != activityDecor && (name.contains("PopupDecorView") || name.contains("PopupViewContainer"))) {
                return root;
            }
        }
        return null;
    }
}
