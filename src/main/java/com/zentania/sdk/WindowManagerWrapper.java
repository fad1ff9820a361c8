package com.zentania.sdk;

import android.content.Context;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.ArrayList;

/** WindowManager wrapper that tracks added views and sets their window type.*/
class WindowManagerWrapper implements WindowManager {
    /** Set while freshly added views are still being attached.*/
    boolean attaching;

    /** Application context.*/
    private final Context context;

    /** Task scheduler for view refreshing coordination.*/
    private final TaskScheduler scheduler;

    /** Views added through this wrapper.*/
    private final ArrayList<View> views;

    /** System window manager reference.*/
    private final WindowManager systemWindowManager;

    /**
     * Constructor for the window manager with the view tracking.
     *
     * @param context Application context.
     */
    WindowManagerWrapper(final Context context) {
        this.context = context;
        this.scheduler = TaskScheduler.getInstance();
        this.views = new ArrayList<>();
        this.systemWindowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public android.graphics.Region getCurrentImeTouchRegion() {
        return systemWindowManager.getCurrentImeTouchRegion();
    }

    public void requestAppKeyboardShortcuts(KeyboardShortcutsReceiver receiver, int deviceId) {
        systemWindowManager.requestAppKeyboardShortcuts(receiver, deviceId);
    }

    @Override
    public Display getDefaultDisplay() {
        return systemWindowManager.getDefaultDisplay();
    }

    @Override
    public void removeViewImmediate(final android.view.View v) {
        // The system manager is called only for a view that has a parent. The view is always
        // dropped from tracking, so removing one that is not attached does not reach the platform.
        if (v.getParent() != null) {
            systemWindowManager.removeViewImmediate(v);
        }
        views.remove(v);
    }

    @Override
    public void removeView(final android.view.View v) {
        if (v.getParent() != null) {
            systemWindowManager.removeView(v);
        }
        views.remove(v);
    }

    /** Adds view to the system window manager.
     * @param requiresType true to set the window type and track the view.*/
    void addViewInternal(final View v, final WindowManager.LayoutParams params, final boolean requiresType) {
        // Only views added with requiresType get the current window type and are tracked, so
        // reattachViews never touches the others. attaching stays set until the posted runnable
        // clears it.
        if (requiresType) {
            params.type = ViewUtils.getWindowType(context);
            attaching = true;
            views.add(v);
            // Check when the views attached into window.
            scheduler.post(new ClearFlagRunnable(this));
        }
        // Report views that are already attached.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (v.isAttachedToWindow()) {
                log("<297>" + v);
            }
        }
        if (v.getParent() != null) {
            log("<298>" + v);
        }
        // Add view to the manager.
        systemWindowManager.addView(v, params);
    }

    @Override
    public void addView(final android.view.View view, final android.view.ViewGroup.LayoutParams params) {
        addViewInternal(view, (WindowManager.LayoutParams)params, true);
    }

    @Override
    public void updateViewLayout(final android.view.View view, final android.view.ViewGroup.LayoutParams params) {
        log("<299>");
        // A view without a parent is only logged, not updated. The type comparison only logs; the
        // new params are applied either way.
        if (view.getParent() != null) {
            final int oldVersion = ((WindowManager.LayoutParams) view.getLayoutParams()).type;
            final int newVersion = ((WindowManager.LayoutParams) params).type;
            // Report a type change on an attached view.
            if (oldVersion != newVersion) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (view.isAttachedToWindow()) {
                        log("<300>" + view);
                    }
                }
            }
            systemWindowManager.updateViewLayout(view, params);
        }
        else {
            log("<301>" + view);
        }
    }

    /** Reattaches views whose window type no longer matches the current one.*/
    private void reattachViews() {
        final int currentType = ViewUtils.getWindowType(context);
        ArrayList<android.view.View> pendingViews = null;
        // Views are collected first and moved afterwards. removeViewImmediate and addViewInternal
        // both change views, so doing that inside this loop would throw
        // ConcurrentModificationException.
        for (final android.view.View view : views) {
            log("<302>" + view + "<303>" + ((WindowManager.LayoutParams) view.getLayoutParams()).type + "<304>" + currentType);
            // Collect the invalid views.
            if (((WindowManager.LayoutParams) view.getLayoutParams()).type != currentType) {
                ((WindowManager.LayoutParams) view.getLayoutParams()).type = currentType;
                if (pendingViews == null) {
                    pendingViews = new ArrayList<>();
                }
                pendingViews.add(view);
            }
        }
        // Remove and re-add views that need type update.
        if (pendingViews != null) {
            for (final android.view.View view : pendingViews) {
                this.removeViewImmediate(view);
                // The new type is already written into the view's params. Re-adding appends the
                // view to views again and sets attaching.
                addViewInternal(view, (WindowManager.LayoutParams)view.getLayoutParams(), true);
            }
        }
    }

    /** Reattaches views with the current window type, later if views are still being attached. */
    void refreshViews() {
        log("<305>");
        // Reattaching waits until views that are still attaching have settled.
        if (attaching) {
            scheduler.post(new RefreshRunnable(this));
        }
        else {
            reattachViews();
        }
    }

    /** Logs with the <306> tag.*/
    void log(String msg) {
        ViewUtils.log("<306>", msg);
    }
}
