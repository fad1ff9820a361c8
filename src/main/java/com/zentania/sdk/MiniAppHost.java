/*
 * Runs an activity as a floating mini app when its launch intent sets the boolean extra
 * "com.zentania.sdk.p36"; otherwise back, close and start calls fall through to hostDelegate.
 * initializeSession, reached from onHostCreate, sets the context, task queue, window managers and
 * session ids that later steps read, so it must run first. setUpOverlay then reparents the
 * activity's decor view into hostFrame, a window added through MiniAppManager's window manager and
 * sized from per-orientation launch bundles. endSession clears resumed, and the next
 * updateFocusState returns the decor view to the activity window, removes the overlays and sets
 * resumed again.
 */
package com.zentania.sdk;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

final class MiniAppHost {
    private static final String themeMetaKey = "com.zentania.sdk.theme";
    /**
     * Captured only on the first configureLayoutParams call; restoreHostWindow re-adds the decor
     * view with these params.
     */
    private WindowManager.LayoutParams originalDecorParams;
    Activity activity;
    ActivityCallbacks hostDelegate;
    private ActivityResultListener listener;
    private boolean miniAppMode = true;
    private MiniAppManager sessionManager;
    WindowManager overlayWindowManager;
    FrameLayout hostFrame;
    private ViewGroup decorView;
    private ViewGroup contentView;
    private boolean overlaysAdded;
    View leftEdgeView;
    View rightEdgeView;
    private Bundle sessionExtras;
    private Context appContext;
    private WindowManager.LayoutParams hostLayoutParams;
    private int positionX;
    private int positionY;
    private int contentWidth;
    private int contentHeight;
    int screenWidth;
    int screenHeight;
    /**
     * Set to 1 / display density in setUpOverlay, and applied to positionX before it becomes the
     * window x.
     */
    private float scaleFactor = 1.0F;
    private boolean overlayAttached;
    private boolean themeApplied = false;
    private boolean noAnimation = false;
    /**
     * Fraction of screenWidth given to the window. The 0.8 default stays unless an orientation
     * bundle overrides it.
     */
    private float widthRatio = 0.8F;
    private long sessionId = 0L;
    private long referrerId;
    private WindowManager hostWindowManager;
    TaskScheduler taskQueue;
    boolean closing;
    /**
     * Tokens that tag posted runnables, so cancelPendingTasks can drop the pending move-to-back
     * (start token) and closing (stop token) work on pause.
     */
    private final Object pendingStartToken = new Object();
    private final Object pendingStopToken = new Object();
    /**
     * Fixed at construction and passed with sessionId to the session manager as this host's
     * record; the log lines also report time elapsed since it.
     */
    private long launchTime = System.currentTimeMillis();
    boolean transitioning;
    /**
     * False only between endSession and the next updateFocusState, which does its teardown only in
     * that window.
     */
    private boolean resumed;
    boolean focusHandled;
    private WeakHostHandler sessionCallback;
    private AnalyticsTracker tracker;
    private boolean launchedFromIntent;
    Dialog pendingDialog;
    View dialogOverlay;

    /**
     * The mode flags are read here so the theme can be applied before the window is built;
     * onHostCreate reads them again from the intent current at that time.
     */
    MiniAppHost(Activity activity, ActivityCallbacks hostDelegate, ActivityResultListener listener) {
        this.closing = false;
        this.transitioning = false;
        this.resumed = true;
        this.launchedFromIntent = false;
        this.activity = activity;
        this.hostDelegate = hostDelegate;
        this.listener = listener;
        this.miniAppMode = activity.getIntent().getBooleanExtra("com.zentania.sdk.p36", false);
        this.noAnimation = this.activity.getIntent().getBooleanExtra("com.zentania.sdk.p41", false);
        if (this.isMiniApp()) {
            applyThemeFromMetadata();
        }

    }

    /**
     * Only mini-app mode initializes a session, so in normal mode tracker, taskQueue and
     * sessionManager stay null.
     */
    void onHostCreate(Bundle savedInstanceState) {
        this.miniAppMode = activity.getIntent().getBooleanExtra("com.zentania.sdk.p36", false);
        this.noAnimation = activity.getIntent().getBooleanExtra("com.zentania.sdk.p41", false);
        if (this.miniAppMode) {
            this.log("<80>" + savedInstanceState + "<2>");
            this.initializeSession();
        }

    }

    boolean isMiniApp() {
        return this.miniAppMode;
    }

    long getSessionId() {
        return this.sessionId;
    }

    /**
     * requestWindowFeature is allowed only before the decor view exists, so the call is skipped
     * once peekDecorView returns one.
     */
    private void requestFeature(int featureId) {
        if (this.activity.getWindow().peekDecorView() == null) {
            this.activity.requestWindowFeature(featureId);
        }

    }

    /**
     * Needs appContext, sessionManager, hostWindowManager and taskQueue from initializeSession.
     * The final order matters: configureLayoutParams builds hostLayoutParams, showHostView adds
     * hostFrame with them, applyLayoutParams sizes and positions it, and addOverlayViews adds the
     * edge strips.
     */
    final void setUpOverlay() {
        this.log("<81>");
        this.decorView = (ViewGroup) this.activity.getWindow().getDecorView();
        this.decorView.setVisibility(View.GONE);
        this.hostFrame = new FocusFrameLayout(this, this.appContext);
        this.decorView.setFocusableInTouchMode(true);
        this.decorView.setFocusable(true);
        this.overlayWindowManager = this.sessionManager.getWindowManager();
        // Looks up the framework title id by name and uses a fixed fallback when the lookup
        // returns 0 or less.
        int titleId = Resources.getSystem().getIdentifier("title", "id", "android");
        if (titleId <= 0) {
            titleId = 16908310;
        }

        // Some themes look up a title view by id, so provide a hidden one
        if (this.hostFrame.findViewById(titleId) == null) {
            TextView mockTitle = new TextView(this.appContext);
            mockTitle.setVisibility(View.INVISIBLE);
            mockTitle.setId(titleId);
            this.hostFrame.addView(mockTitle);
        }

        // A density of 2 gives 0.5, so a stored positionX of 100 becomes window x 50 in
        // applyLayoutParams.
        this.scaleFactor = 1.0F / ViewUtils.getDensity(this.appContext);
        // The decor's first child is taken as the content root; applyLayoutParams later casts its
        // params to FrameLayout params.
        this.contentView = (ViewGroup) this.decorView.getChildAt(0);
        this.contentView.setVisibility(View.GONE);
        this.hostFrame.setBackgroundColor(Color.BLACK);
        if (this.themeApplied) {
            ViewUtils.applyStyle(this.appContext, this.hostFrame);
        }

        View view;
        WindowManager.LayoutParams paramsView;
        // On API 24 and later a 1x1 view with default params is added to the activity's own window
        // manager before the overlay appears.
        if (Build.VERSION.SDK_INT >= 24) {
            view = new View(this.appContext);
            paramsView = new WindowManager.LayoutParams();
            paramsView.width = 1;
            paramsView.height = 1;
            this.hostWindowManager.addView(view, paramsView);
        }

        this.configureLayoutParams();
        this.showHostView();
        this.applyLayoutParams();
        this.addOverlayViews();
    }

    /**
     * Only in mini-app mode on API 11 or later, and only when the activity has an action bar.
     */
    final void installActionBarListener() {
        if (this.miniAppMode && Build.VERSION.SDK_INT >= 11) {
            ActionBar actionBar = this.activity.getActionBar();
            if (actionBar != null) {
                actionBar.addOnMenuVisibilityListener(new MenuVisibilityListener(this));
            }
        }

    }

    /**
     * Finds a popup window's decor view. When its first child is a ListView, the list moves into
     * its own wrap-content window at the top-left of the overlay manager, and a ListOverlayLayout
     * takes its place in the popup. The popup's background then becomes transparent, and touch and
     * key events on the list are forwarded to the popup root.
     */
    final void restylePopupMenu() {
        DecorViewFinder finder = new DecorViewFinder(this.activity);
        View rootView = finder.findPopupDecorView(finder.getRootViews());
        if (rootView != null) {
            ViewGroup decor = (ViewGroup) rootView;
            if (decor.getChildAt(0) instanceof ListView) {
                final ListView listView = (ListView) decor.getChildAt(0);
                ViewGroup listViewParent = (ViewGroup) listView.getParent();
                ListOverlayLayout dataContainer = new ListOverlayLayout(this, this.appContext, listView);
                WindowManager wm = this.overlayWindowManager;
                LayoutParams plp = new LayoutParams();
                android.view.ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
                // The cast requires the popup root to carry WindowManager params; the copy keeps
                // the popup's type and flags as a starting point.
                plp.copyFrom((LayoutParams) layoutParams);
                // Clears every bit of 0x10300 from the copied flags and keeps the rest.
                plp.flags &= ~0x10300;
                plp.x = 0;
                plp.y = 0;
                plp.width = -2;
                plp.gravity = Gravity.LEFT | Gravity.TOP;
                listView.setOnTouchListener(new TouchForwarder(this, rootView));
                listView.setOnKeyListener(new KeyForwarder(this, rootView));
                listView.setBackgroundColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= 16) {
                    // The popup's own background drawable replaces the white set just above.
                    listView.setBackground(rootView.getBackground());
                } else {
                    listView.setBackgroundDrawable(rootView.getBackground());
                }

                plp.height = -2;
                plp.width = -2;
                // The list must leave its parent before addView, because a view that still has a
                // parent cannot be added to a window.
                listViewParent.removeView(listView);
                wm.addView(listView, plp);
                decor.addView(dataContainer);
                rootView.setBackgroundColor(0);
            }
        }

    }

    /**
     * Width, height and token start at 0 and null. applyLayoutParams supplies the real size, and
     * showHostView and restoreHostWindow switch the type later.
     */
    private void configureLayoutParams() {
        LayoutParams originalParams = (LayoutParams) this.decorView.getLayoutParams();
        this.hostLayoutParams = new LayoutParams();
        if (originalParams != null) {
            this.hostLayoutParams.copyFrom((LayoutParams) this.decorView.getLayoutParams());
        }

        // Guarded so only the first call records params. A later call would otherwise save the
        // params that are already in overlay form.
        if (this.originalDecorParams == null) {
            this.originalDecorParams = new LayoutParams();
            if (originalParams != null) {
                this.originalDecorParams.copyFrom(originalParams);
            }
        }

        this.hostLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        this.hostLayoutParams.x = 0;
        this.hostLayoutParams.y = 0;
        this.hostLayoutParams.token = null;
        this.hostLayoutParams.width = 0;
        this.hostLayoutParams.height = 0;
        this.hostLayoutParams.type = ViewUtils.getBaseWindowType();
        this.hostLayoutParams.format = PixelFormat.TRANSLUCENT;
        this.hostLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
        this.hostLayoutParams.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // Clears all bits of 0x10100 after the ORs above, so this mask wins over any of them.
        this.hostLayoutParams.flags &= ~0x10100;
    }

    /**
     * Reverses showHostView, and only when overlayAttached is set: it removes hostFrame, detaches
     * the decor view, and re-adds the decor view to the activity window with originalDecorParams,
     * hidden.
     */
    private void restoreHostWindow() {
        if (this.overlayAttached) {
            this.log("<83>");
            if (this.activity.isFinishing()) {
                this.log("<84>");
            }

            if (this.hostFrame.getParent() != null) {
                this.overlayWindowManager.removeViewImmediate(this.hostFrame);
            }

            if (this.decorView.getParent() == this.hostFrame) {
                this.hostFrame.removeView(this.decorView);
            }

            // These changes go to hostLayoutParams, not to the params used in the addView below.
            // showHostView later resets the type and clears the touch and focus bits, leaving
            // FLAG_SHOW_WHEN_LOCKED set.
            this.hostLayoutParams.type = LayoutParams.TYPE_APPLICATION;
            this.hostLayoutParams.flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            this.hostWindowManager.addView(this.decorView, this.originalDecorParams);
            this.decorView.setVisibility(View.GONE);
            this.contentView.setVisibility(View.GONE);
            this.overlayAttached = false;
        }

    }

    /**
     * Runs only when overlayAttached is not set. The decor view is first removed synchronously
     * from the activity window, because addView throws while the view still has a parent. It then
     * fills hostFrame, and hostFrame goes to the overlay manager with touch and focus allowed.
     */
    final void showHostView() {
        if (!this.overlayAttached) {
            this.log("<85>");
            this.taskQueue.post(new BackgroundRefresher(this));
            if (this.decorView.getParent() != null) {
                this.hostWindowManager.removeViewImmediate(this.decorView);
            }

            this.decorView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            this.hostFrame.addView(this.decorView);
            this.hostLayoutParams.type = ViewUtils.getWindowType(this.appContext);
            LayoutParams params = this.hostLayoutParams;
            params.flags &= ~(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            this.hostLayoutParams.token = null;
            this.hostLayoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
            this.overlayWindowManager.addView(this.hostFrame, this.hostLayoutParams);
            this.decorView.setVisibility(View.VISIBLE);
            this.contentView.setVisibility(View.VISIBLE);
            this.log("<86>");
            this.overlayAttached = true;
        }

    }

    /**
     * Without extras, sessionId and referrerId stay 0 and sessionExtras stays null.
     * applyLayoutParams reads sessionExtras without a null check, so setUpOverlay expects a launch
     * that carries extras.
     */
    void initializeSession() {
        this.appContext = this.activity.getApplicationContext();
        taskQueue = new TaskScheduler();
        this.tracker = AnalyticsTracker.getInstance(this.appContext);
        this.hostWindowManager = this.activity.getWindowManager();
        this.sessionManager = MiniAppManager.getInstance(this.appContext);
        Bundle intentExtras = this.activity.getIntent().getExtras();
        if (intentExtras != null) {
            this.sessionExtras = intentExtras;
            this.sessionId = intentExtras.getLong("com.zentania.sdk.p1", 0L);
            this.referrerId = intentExtras.getLong("com.zentania.sdk.p26", 0L);
            this.log("<87>" + this.referrerId);
        }

        this.sessionManager.setRecordToken(this.sessionId, this.launchTime);
        this.sessionCallback = new WeakHostHandler(this);
        this.initSessionTracking();
        // Unless noAnimation is set, the activity is hidden, the keyboard stays down, the window
        // may show over the lock screen, and no open transition plays.
        if (!this.noAnimation) {
            this.activity.setVisible(false);
            this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            this.activity.overridePendingTransition(0, 0);
        }

    }

    /**
     * A theme id under themeMetaKey in the activity's meta-data is applied and sets themeApplied,
     * which later makes setUpOverlay style hostFrame. Lookup failures are only logged.
     */
    void applyThemeFromMetadata() {
        try {
            Bundle metaData = this.activity.getApplicationContext().getPackageManager().getActivityInfo(new ComponentName(this.activity.getApplicationContext(), this.activity.getClass()), PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(themeMetaKey)) {
                int theme = metaData.getInt(themeMetaKey);
                this.activity.setTheme(theme);
                this.themeApplied = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            ViewUtils.logError("<88>" + e.getMessage());
        } catch (NullPointerException e) {
            ViewUtils.logError("<89>" + e.getMessage());
        }

    }

    void onResume() {
        if (this.miniAppMode) {
            this.log("<90>" + this.sessionId);
            this.resetTransitionState();
        }

    }

    /**
     * Clearing closing lets a later close run again. Clearing launchedFromIntent lets the next
     * endSession fetch a fresh launch intent.
     */
    private void resetTransitionState() {
        this.closing = false;
        this.launchedFromIntent = false;
        if (!this.noAnimation) {
            this.activity.overridePendingTransition(0, 0);
        }

    }

    final void refreshBackground() {
        ViewUtils.applyStyle(this.appContext, this.activity.getWindow().peekDecorView());
    }

    private void addOverlayViews() {
        // overlaysAdded keeps both strips from being added twice; removeOverlayViews clears it.
        if (!this.overlaysAdded) {
            // Arguments are MATCH_PARENT width, 1 px height, x 50, y 0. Neither strip is touchable
            // or focusable, so they take no input. The first spans the width; the same params then
            // become 1 px wide and full height for the second.
            LayoutParams dragParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1, 50, 0, ViewUtils.getBaseWindowType(),
                    LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            dragParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            this.leftEdgeView = new WidthTrackingView(this, this.appContext);
            this.hostWindowManager.addView(this.leftEdgeView, dragParams);
            dragParams.width = 1;
            dragParams.height = -1;
            this.rightEdgeView = new HeightTrackingView(this, this.appContext);
            this.hostWindowManager.addView(this.rightEdgeView, dragParams);
            this.overlaysAdded = true;
        }
    }

    private void removeOverlayViews() {
        if (this.overlaysAdded) {
            this.hostWindowManager.removeView(this.leftEdgeView);
            this.leftEdgeView = null;
            this.hostWindowManager.removeView(this.rightEdgeView);
            this.rightEdgeView = null;
            this.overlaysAdded = false;
        }
    }

    /**
     * Height greater than width picks the portrait bundle p2; otherwise p3 is used, so a square
     * screen counts as landscape, and both bundles must be present. Example: 1080x1920 with ratio
     * 0.8, positionY 100 and margin 200 gives width 864 and height 1920-100-200 = 1620.
     */
    final void applyLayoutParams() {
        Bundle settings;
        if (this.screenHeight > this.screenWidth) {
            this.log("<91>");
            settings = this.sessionExtras.getBundle("com.zentania.sdk.p2");
        } else {
            this.log("<92>");
            settings = this.sessionExtras.getBundle("com.zentania.sdk.p3");
        }

        // Missing keys keep the previous position and ratio, so these values carry over between
        // orientation changes.
        this.positionX = settings.getInt("com.zentania.sdk.p19", this.positionX);
        this.positionY = settings.getInt("com.zentania.sdk.p20", this.positionY);
        this.widthRatio = settings.getFloat("com.zentania.sdk.p23", this.widthRatio);
        int heightMargin = settings.getInt("com.zentania.sdk.p22", 0);
        int gravity = settings.getInt("com.zentania.sdk.p24", Gravity.TOP | Gravity.LEFT);
        this.contentWidth = (int) ((float) this.screenWidth * this.widthRatio);
        this.contentHeight = this.screenHeight - this.positionY - heightMargin;
        LayoutParams layoutParams = this.hostLayoutParams;
        layoutParams.width = this.contentWidth;
        layoutParams.height = this.contentHeight;
        layoutParams.x = (int) ((float) this.positionX * this.scaleFactor);
        layoutParams.y = this.positionY;
        layoutParams.gravity = gravity;
        this.log("<93>" + layoutParams.y + "<94>" + layoutParams.flags + "<95>" + layoutParams.width + "<96>" + layoutParams.height);
        // The live window is updated only when attached; otherwise the params wait for
        // showHostView's addView.
        if (this.overlayAttached && this.hostFrame.getParent() != null) {
            this.overlayWindowManager.updateViewLayout(this.hostFrame, layoutParams);
        }

        // The content view's params are edited in place, with no layout request.
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) this.contentView.getLayoutParams();
        frameParams.width = layoutParams.width;
        frameParams.height = layoutParams.height;
    }

    /**
     * Stores the new size and reapplies layout only once setUpOverlay has created hostFrame. The
     * tracker receives height before width.
     */
    final void onWindowSizeChanged(int width, int height) {
        this.log("<97>" + width + "<98>" + height);
        this.screenWidth = width;
        this.screenHeight = height;
        if (this.hostFrame != null) {
            this.applyLayoutParams();
        }

        this.tracker.updateOrientationFromSize(this.screenHeight, this.screenWidth);
    }

    /**
     * In mini-app mode, back logs an analytics event and sends the whole task to the background
     * instead of finishing.
     */
    void onBackPressed() {
        if (this.miniAppMode) {
            this.tracker.sendEvent("User", "Sidebar Close", "User pressed back in mini app");
            this.activity.moveTaskToBack(true);
        } else {
            this.hostDelegate.superOnBackPressed();
        }

    }

    boolean requestClose(boolean animated) {
        return this.miniAppMode ? this.closeWithAnimation(animated) : this.hostDelegate.superMoveTaskToBack(animated);
    }

    /**
     * The first call sets closing and posts ClosingRunnable under the stop token, which onPause
     * can cancel; repeated calls only log. closing is true afterwards in both cases, so this
     * returns true.
     */
    boolean closeWithAnimation(boolean animated) {
        if (!this.closing) {
            this.closing = true;
            this.taskQueue.postWithToken(new ClosingRunnable(this, animated), this.pendingStopToken);
            this.updateFocusState();
        } else {
            this.log("<103>");
        }

        return this.closing;
    }

    /**
     * Skipped while closing. The runnable goes under the start token, so onPause can cancel it.
     */
    private void scheduleCloseCheck() {
        if (!this.closing) {
            this.log("<104>");
            this.taskQueue.postWithToken(new MoveToBackRunnable(this), this.pendingStartToken);
        }

    }

    void onPause() {
        if (this.miniAppMode) {
            this.log("<106>" + this.sessionId);
            this.cancelPendingTasks();
        }

    }

    private void cancelPendingTasks() {
        this.taskQueue.cancel(this.pendingStartToken);
        this.taskQueue.cancel(this.pendingStopToken);
    }

    void onHostStop() {
        if (this.miniAppMode) {
            this.log("<107>" + this.sessionId + "<108>" + (System.currentTimeMillis() - this.launchTime));
            this.updateFocusState();
        }

    }

    /**
     * launcherInFocus holds when the activity lacks window focus, the screen is on and
     * focusHandled is not set; focusHandled is cleared whenever that test fails. The body runs
     * only while resumed is false, which happens after endSession. It restores the activity
     * window, and unless launcherInFocus it closes the session and schedules a move-to-back;
     * unless noAnimation it removes overlays and dialogs. Setting resumed true makes repeat calls
     * no-ops until the next endSession.
     */
    private void updateFocusState() {
        boolean launcherInFocus = !this.activity.hasWindowFocus() && ViewUtils.isScreenOn(this.appContext) && !this.focusHandled;
        if (launcherInFocus) {
            this.log("<109>");
        } else {
            this.focusHandled = false;
        }

        if (!this.resumed) {
            if (!this.noAnimation && this.hostFrame != null) {
                this.restoreHostWindow();
            }

            if (!launcherInFocus) {
                this.sessionManager.closeAppSession(this.sessionId, this.launchTime);
            }

            if (!this.noAnimation) {
                this.removeOverlayViews();
                this.scheduleHide();
                this.dismissDialogs();
                this.activity.overridePendingTransition(0, 0);
            }

            if (!launcherInFocus) {
                this.scheduleCloseCheck();
            }

            this.transitioning = false;
            this.resumed = true;
        }

    }

    /**
     * Hides the overlay of an attached dialog and dismisses a dialog still waiting for the
     * overlay.
     */
    private void dismissDialogs() {
        if (this.dialogOverlay != null) {
            this.dialogOverlay.setVisibility(View.GONE);
        }

        if (this.pendingDialog != null) {
            this.pendingDialog.dismiss();
            this.pendingDialog = null;
        }

    }

    void onHostDestroy() {
        if (this.miniAppMode) {
            this.log("<110>" + this.sessionId);
        }

    }

    /**
     * Posts FocusRefreshRunnable to the task queue rather than running it inline.
     */
    private void scheduleHide() {
        this.log("<111>");
        this.taskQueue.post(new FocusRefreshRunnable(this));
    }

    void onSessionEnd() {
        if (this.miniAppMode) {
            this.log("<112>" + this.sessionId + "<108>" + (System.currentTimeMillis() - this.launchTime));
            this.endSession();
        }

    }

    /**
     * Unless a new intent arrived since the last resume, and only with the screen on, this asks
     * the session manager for this activity class's launch intent and applies it as a new intent.
     * The flags then mark the host as leaving, so the next updateFocusState tears down. If the
     * session is still in the foreground and the referrer matches, overlays and the host window
     * are rebuilt; otherwise the task goes to the background.
     */
    private void endSession() {
        this.log("<113>" + this.sessionId);
        if (!this.launchedFromIntent && ViewUtils.isScreenOn(this.appContext)) {
            this.log("<114>");
            Intent launchIntent = this.sessionManager.getLaunchIntent(this.activity.getComponentName().getClassName());
            if (launchIntent != null) {
                this.handleNewIntent(launchIntent);
            } else {
                this.log("<115>" + this.activity.getComponentName().getClassName());
            }
        }

        this.transitioning = true;
        this.resumed = false;
        this.closing = false;
        this.initSessionTracking();
        if (!this.noAnimation) {
            this.activity.overridePendingTransition(0, 0);
            this.scheduleHide();
        }

        this.log("<116>" + this.referrerId + "<117>" + this.sessionManager.isSessionMatch(this.referrerId));
        this.log("<118>" + this.sessionId + "<117>" + this.sessionManager.isForeground(this.sessionId));
        if (this.sessionManager.isForeground(this.sessionId) && this.sessionManager.isSessionMatch(this.referrerId)) {
            if (!this.noAnimation) {
                this.addOverlayViews();
            }

            this.sessionManager.markAppResumed(this.sessionId, this.launchTime);
            if (!this.noAnimation) {
                this.refreshBackground();
                this.taskQueue.post(new HostSetupRunnable(this));
            }
        } else {
            this.log("<119>");
            this.activity.moveTaskToBack(true);
        }

    }

    void onHostStart() {
        if (this.miniAppMode) {
            this.log("<120>" + this.sessionId);
        }

    }

    void onNewIntent(Intent intent) {
        if (this.miniAppMode) {
            this.handleNewIntent(intent);
        }

    }

    /**
     * sessionId and referrerId are overwritten before the check, so they keep the new values even
     * when the task is sent back. On success the current intent is copied and its id and optional
     * context extras are replaced from the new one. setIntent then makes later getIntent calls see
     * the merged values; sessionExtras changes only when the new intent has extras.
     */
    private void handleNewIntent(Intent intent) {
        this.launchedFromIntent = true;
        this.sessionId = intent.getLongExtra("com.zentania.sdk.p1", 0L);
        this.referrerId = intent.getLongExtra("com.zentania.sdk.p26", 0L);
        this.log("<121>" + this.referrerId);
        if (this.sessionManager.isForeground(this.sessionId) && this.sessionManager.isSessionMatch(this.referrerId)) {
            this.sessionManager.setRecordToken(this.sessionId, this.launchTime);
            this.initSessionTracking();
            Intent mergedIntent = new Intent(this.activity.getIntent());
            Bundle extras = intent.getExtras();
            if (extras != null) {
                this.sessionExtras = extras;
            }

            mergedIntent.removeExtra("com.zentania.sdk.p1");
            mergedIntent.putExtra("com.zentania.sdk.p1", intent.getLongExtra("com.zentania.sdk.p1", 0L));
            mergedIntent.removeExtra("com.zentania.sdk.p26");
            mergedIntent.putExtra("com.zentania.sdk.p26", intent.getLongExtra("com.zentania.sdk.p26", 0L));
            String contextPackage;
            if (intent.hasExtra("com.zentania.sdk.contextPackage")) {
                mergedIntent.removeExtra("com.zentania.sdk.contextPackage");
                contextPackage = intent.getStringExtra("com.zentania.sdk.contextPackage");
                mergedIntent.putExtra("com.zentania.sdk.contextPackage", contextPackage);
            }

            if (intent.hasExtra("com.zentania.sdk.contextUrl")) {
                mergedIntent.removeExtra("com.zentania.sdk.contextUrl");
                contextPackage = intent.getStringExtra("com.zentania.sdk.contextUrl");
                mergedIntent.putExtra("com.zentania.sdk.contextUrl", contextPackage);
            }

            this.activity.setIntent(mergedIntent);
            this.log("<122>" + this.sessionId);
        } else {
            this.log("<123>");
            this.activity.moveTaskToBack(true);
        }

    }

    /**
     * Reads appContext, which initializeSession sets.
     */
    public String getDeviceInfo() {
        return ViewUtils.getDeviceInfo(this.appContext);
    }

    /**
     * Expects the dialog to be showing, but otherwise only reports a usage error. The dialog's
     * children move into a DialogBackFrameLayout added as an overlay-type window. The dialog decor
     * is hidden and given an invisible bridge view, and a blocker view with a back-press touch
     * listener goes into the activity's decor.
     */
    private void makeDialogCompatible(Dialog dialog) {
        Context dialogContext = dialog.getContext();
        if (!dialog.isShowing()) {
            ErrorReporter.reportUsageError(this.appContext, new ZentaniaException("Dialog must be shown before calling makeDialogZentaniaCompatible"));
        }

        ViewGroup dialogDecor = (ViewGroup) dialog.getWindow().getDecorView();
        DialogBackFrameLayout overlay = new DialogBackFrameLayout(this, dialogContext, dialog);
        View blocker = ViewUtils.createBlockerView(dialogContext);
        blocker.setOnTouchListener(new BackPressTouchListener(this, dialog));
        ((ViewGroup) this.activity.getWindow().getDecorView()).addView(blocker);
        ViewUtils.moveChildren(dialogDecor, overlay);
        ViewUtils.applyStyle(dialogContext, overlay);
        LayoutParams overlayParams = new LayoutParams();
        android.view.ViewGroup.LayoutParams dialogParams = dialogDecor.getLayoutParams();
        overlayParams.copyFrom((LayoutParams) dialogParams);
        overlayParams.type = ViewUtils.getWindowType(this.appContext);
        overlayParams.token = null;
        // -3 is ~2, so this clears only bit 0x2; the next line sets bit 0x20.
        overlayParams.flags &= -3;
        overlayParams.flags |= 0x20;
        this.dialogOverlay = overlay;
        View bridge = new DialogOverlayView(this, dialogContext, overlay, blocker, dialog);
        bridge.setWillNotDraw(true);
        bridge.setVisibility(View.INVISIBLE);
        dialogDecor.setVisibility(View.INVISIBLE);
        dialogDecor.setWillNotDraw(true);
        this.overlayWindowManager.addView(overlay, overlayParams);
        dialogDecor.addView(bridge);
        this.pendingDialog = null;
    }

    /**
     * In mini-app mode a dialog that is not showing raises ZentaniaException; outside mini-app
     * mode nothing happens.
     */
    void attachDialog(Dialog dialog) {
        this.log("<126>");
        if (this.isMiniApp()) {
            if (!dialog.isShowing()) {
                throw new ZentaniaException("Dialog must be shown before calling makeDialogZentaniaCompatible");
            }

            if (this.overlayAttached) {
                this.makeDialogCompatible(dialog);
                this.pendingDialog = null;
            } else {
                // Deferred until the overlay window is attached
                this.log("<127>");
                this.pendingDialog = dialog;
            }
        }

    }

    private void initSessionTracking() {
        this.reportSession();
    }

    private void updateSessionTimestamp(long timestamp) {
        this.sessionManager.clearHandlers(timestamp);
    }

    /**
     * Registers sessionCallback under the current sessionId with code 4. It runs again after each
     * id change through initSessionTracking.
     */
    private void reportSession() {
        this.sessionManager.registerHandler(this.sessionId, 4, this.sessionCallback);
    }

    /**
     * Moves the task to the back only when the session is no longer in the foreground. Failures
     * are reported, not thrown.
     */
    final void sendToBack() {
        this.log("<128>" + this.sessionId);
        if (!this.sessionManager.isForeground(this.sessionId)) {
            try {
                this.activity.moveTaskToBack(true);
            } catch (Exception e) {
                ErrorReporter.report(this.appContext, e);
            }
        } else {
            this.log("<129>" + this.sessionId);
        }

    }

    /**
     * In mini-app mode with a non-negative request code, the start goes through
     * ZentaniaProxyActivity in a new, cleared task. It carries the serialized target intent, its
     * extras, options and request code. The listener is registered under the session id. Otherwise
     * the activity's own start is used.
     */
    void startProxiedActivity(Intent intent, int requestCode, Bundle options) {
        if (requestCode >= 0 && this.isMiniApp()) {
            (new StartupIndicator(this.appContext)).show();
            // Flag 1 turns the intent into a URI string so it can travel as a string extra; the
            // extras bundle is also sent separately under pp6.
            String serializedIntent = intent.toUri(1);
            Intent proxyIntent = new Intent(this.appContext, ZentaniaProxyActivity.class);
            proxyIntent.putExtra("com.zentania.sdk.pp1", this.sessionId);
            proxyIntent.putExtra("com.zentania.sdk.pp4", options);
            proxyIntent.putExtra("com.zentania.sdk.pp5", requestCode);
            proxyIntent.putExtra("com.zentania.sdk.pp3", serializedIntent);
            proxyIntent.putExtra("com.zentania.sdk.pp2", 1);
            proxyIntent.putExtra("com.zentania.sdk.pp6", intent.getExtras());
            proxyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            proxyIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            if (Build.VERSION.SDK_INT >= 11) {
                proxyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            } else {
                proxyIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }

            this.sessionManager.registerActivityCallback(this.sessionId, this.listener);
            this.activity.startActivity(proxyIntent);
        } else if (Build.VERSION.SDK_INT >= 16) {
            this.hostDelegate.superStartActivityForResultWithOptions(intent, requestCode, options);
        } else {
            this.hostDelegate.superStartActivityForResult(intent, requestCode);
        }

    }

    void log(String text) {
        ViewUtils.logDebug("<130>", text);
    }
}
