/*
 * Runs a floating bubble and a slide-in sidebar, each drawn in its own overlay window through
 * WindowManagerWrapper. The constructor reads the saved bubble position and a manifest flag. It
 * then builds the views from LayoutBuilder and adds windows for the animated content host, the
 * sidebar and the bubble. Two probe windows report the usable screen size to onScreenSizeChanged,
 * which sets the sidebar and content sizes, the orientation and the bubble position. Opening or
 * closing the sidebar slides a bitmap snapshot of it on the content host while the real sidebar
 * window is hidden or moved off screen. Most window updates and snapshots are posted through
 * TaskScheduler instead of running inline, and the mini-app icons in navMenu are tagged with their
 * MiniAppHolder and guarded by lock.
 */
package com.zentania.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.drawable.PictureDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;

class BubbleSidebarController
{
        /**
         * Starting value of bubbleSize, in dp, because applyBubbleSize converts whatever size it
         * gets with dpToPx.
         */
        static final int  defaultBubbleSize  = 25;
        static final float sidebarWidthRatio = 0.8f;
        static final int slideDuration    =  80;
        static final int expandDuration   = 600;
        static final int fadeInDuration   = 800;
        static final int fadeOutDuration  = 400;
        static final int moveDuration     = 800;
        static final int autoHideDelay    = 5000;
        static final int resizeDuration   = 800;
        static final int badgeDuration    = 300;

        private static final int LONG_DELAY_MS  = 1000;
        private static final int SHORT_DELAY_MS = 200;

        /**
         * Height of the vertical probe window, set in onScreenSizeChanged and used for the
         * bubble's vertical ratio and for clipping the bubble window.
         */
        private int screenHeight;
        /**
         * Set true by onResume and false by onPause.
         */
        boolean active;
        private LayoutBuilder layoutBuilder;

        // 1px probe windows spanning the full screen width and height
        private View leftEdgeView;
        /**
         * onScreenSizeChanged takes screenWidth from leftEdgeView's width and screenHeight from
         * this view's height, so both must exist before the first size change is handled.
         */
        private View rightEdgeView;

        View focusView;
        LinearLayout contentLayout;
        ComponentHost popupController;
        FadeLayer backgroundLayer;
        TextBubble messageLayer;
        ImageBubble snapshotLayer;
        BubbleMotionController bubbleLayer;
        RingView closeTargetLayer;
        /**
         * Size of the last snapshot bitmap, or 0 when the capture returned null;
         * onSidebarSizeChanged compares these against the content size to decide whether to
         * capture again.
         */
        private int bitmapWidth;
        private int bitmapHeight;
        /**
         * Read from the border view in buildViews just before that view is removed from the
         * layout, so the values stay available after it is gone.
         */
        int sidebarBorderWidth;
        int sidebarBorderLayoutWidth;
        /**
         * Set by onMiniAppSelected when the current app is tapped in the apps menu while more than
         * one app exists; hideAppsMenu then opens that id and resets this to 0.
         */
        private long pendingNotificationId; // 0 = none
        private WidthAnimation slideAnimation;
        /**
         * Set through setPortrait when the probe height is greater than its width; the footer, the
         * apps menu scale and the alt menu all depend on it.
         */
        boolean portrait;
        /**
         * True when the probe windows cover the whole default display;
         * listener.onFullScreenChanged is called only when this flips.
         */
        boolean fullScreen;
        boolean animationsDisabled;
        /**
         * True only below API 21, where the content host is an AnimatedHost instead of a
         * ZentaniaAnimatedSurfaceView.
         */
        boolean legacyContentHost;
        /**
         * True while navMenu holds more than one icon; updateMultipleAppsState keeps it in step
         * after each add or remove.
         */
        boolean multipleApps;
        private SettingsView settingsView;
        OverlayListener sidebarEventListener;
        private SettingsListener settingsListener;
        private SearchView searchView;
        private ExternalUrlListener searchListener;
        private LinearLayout headerLayout;
        private FrameLayout hideSidebarButton;
        private LinearLayout footerLayout;
        private TextView titleView;
        private DrawableStateLayout faviconButton;
        private DrawableStateLayout backButton;
        private LinearLayout navMenu;
        private LinearLayout altMenu;
        FrameLayout appsArea;
        /**
         * Window parameters of the sidebar window; touch and focus are switched by editing its
         * flags and posting a layout update.
         */
        WindowManager.LayoutParams sidebarParams;
        /**
         * Window parameters of the content host; its size switches between 1×1 and MATCH_PARENT in
         * expandContent and shrinkContent.
         */
        WindowManager.LayoutParams contentParams;
        /**
         * Built only in createAppsMenu, so the apps-menu focus methods need the menu to have been
         * created first.
         */
        WindowManager.LayoutParams menuParams;
        MiniAppOpener miniAppOpener;
        MenuView.MenuListener appsMenuCallback;
        /** The apps menu footer's gear navigates through this one with -1001: the settings panel. */
        MenuView.MenuListener sidebarListener;
        SidebarNavigator navigator;
        /** Clicks, back and touches from the sidebar's views (set by the UI service). */
        ClickHandler bubbleCallback;
        /** True while the dragged bubble sits on the close target. */
        boolean wasFullWidth;
        private PanelListener layerListener;
        /**
         * True between showAppsMenu and hideAppsMenu; hideAppsMenu does nothing while it is false.
         */
        boolean appsMenuOpen;
        private boolean altMenuExpanded;
        MenuView appsMenu;
        private DrawableStateLayout menuButton;
        private DrawableStateLayout headerMenuButton;
        private DrawableStateLayout closeMiniAppButton;
        private DrawableStateLayout fullScreenButton;
        /**
         * Last non-null app passed to setCurrentApp; onMiniAppSelected compares tapped ids against
         * its appId.
         */
        MiniAppHolder currentApp;
        MiniAppHolder lastApp;
        TaskScheduler scheduler;
        WindowManagerWrapper windowManager;
        private PrefStore prefs;
        AnalyticsTracker analytics;
        BubbleView bubbleView;
        BalloonView messageTouchArea;
        private View loadingView;
        FrameLayout sidebar;
        int screenWidth;

        /**
         * Guards navMenu's child list in insertAppIcon, removeMiniApp, indexOfMiniApp and
         * getMiniApps.
         */
        private final Object lock = new Object();

        /**
         * True when the sidebar is expanded and visible on screen.
         */
        boolean sidebarOpen = false;
        /**
         * True from showBubble until hideBubble; expandBubble, notifyWithMessage and onResume read
         * it to choose their path.
         */
        boolean bubbleVisible = false;

        /**
         * Content sizes in pixels, set to 80% of the screen width and to the full screen height in
         * onScreenSizeChanged.
         */
        private int contentHeight = 0;
        int  contentWidth = 0;
        int sidebarHeight = 0;
        private int sidebarWidth  = 0;

        // Track previous screen orientation for rotation detection
        private boolean lastOrientation = false;

        /**
         * Bubble centre y as a fraction of screenHeight; with the default 0.5 and a height of 2000
         * the bubble sits at y 1000.
         */
        private float verticalRatio = 0.5F;
        /**
         * -1 places the bubble at x 0 (left edge); any other value places it at x screenWidth, so
         * the default 1 means the right edge.
         */
        private int  savedSide = 1;
        private int  bubbleSize = defaultBubbleSize;
        /**
         * Alpha level in the 0–255 range passed to bubbleLayer.setAlphaLevel; 255 is fully opaque.
         */
        private int bubbleAlpha = 255;
        /**
         * Can be switched off by the manifest meta-data read in init; getFooterHeight and
         * updateFooterVisibility both require it.
         */
        boolean footerSupported = true;

        Context context;
        BubbleController listener;

        /**
         * loadPreferences must run before init because it creates the scheduler that init's
         * observers and posted layout updates use.
         */
        public BubbleSidebarController(Context context, BubbleController listener) {
                this.context = context;
                this.listener = listener;
                loadPreferences();
                init();
        }

        /**
         * The keys read here are the same ones saveBubblePosition writes, so the bubble comes back
         * where it was last dropped.
         */
        private void loadPreferences() {
                scheduler = TaskScheduler.getInstance();
                analytics = AnalyticsTracker.getInstance(context);
                prefs = new PrefStore("uprf", context);
                verticalRatio = prefs.getFloat("uiprf3", verticalRatio);
                savedSide = prefs.getInt("uiprf4", savedSide);
        }

        /**
         * The order matters: layerListener must exist before buildViews adds the layers (addLayer
         * asserts it), and sidebar and popupController must exist before the observer and
         * listeners are attached to them.
         */
        private void init() {
                try {
                        PackageManager packageManager = context.getPackageManager();
                        ApplicationInfo info = null;
                        if (packageManager != null) {
                                // 128 is PackageManager.GET_META_DATA; without it info.metaData
                                // would not be filled in.
                                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
                        }
                        if (info != null && info.metaData != null) {
                                footerSupported = info.metaData.getBoolean("com.zentania.sdk.footerViewSupported", true);
                        }
                } catch (Exception e) {
                        // Any failure while reading the manifest, such as an unknown package name,
                        // falls back to showing the footer.
                        footerSupported = true;
                }
                windowManager = new WindowManagerWrapper(context);
                createLayerListener();
                buildViews();
                createFocusView();
                setupLayoutObserver();
                setupCloseButton();
                setupListeners();
        }

        /**
         * Pulls the named views out of the inflated layout, wraps the buttons, and builds the
         * content host with its five layers and its window before the sidebar and bubble windows
         * are added.
         */
        private void buildViews() {
                layoutBuilder = new LayoutBuilder(context, null);
                navMenu = (LinearLayout) layoutBuilder.findViewByName("zentania_navMenu");
                altMenu = (LinearLayout) layoutBuilder.findViewByName("zentania_altMenu");
                sidebar = (FrameLayout) layoutBuilder.findViewByName("zentania_sidebar");
                contentLayout = (LinearLayout) layoutBuilder.findViewByName("zentania_content");
                headerLayout = (LinearLayout) layoutBuilder.findViewByName("zentania_header");
                footerLayout = (LinearLayout) layoutBuilder.findViewByName("zentania_footer");
                titleView = (TextView) layoutBuilder.findViewByName("zentania_title");
                appsArea = (FrameLayout) layoutBuilder.findViewByName("zentania_apps_area");
                faviconButton = createFaviconButton(layoutBuilder.findViewByName("btnFavicon"));
                backButton = createBackButton(layoutBuilder.findViewByName("btnBack"));
                backButton.setParent(faviconButton);
                backButton.setClickable(true);
                faviconButton.setParent(backButton);
                // Starts in the same state hideBackButton always produces: back button gone and
                // favicon disabled; updateHeader changes it later.
                hideBackButton();
                faviconButton.setEnabled(false);
                menuButton = createMenuButton(layoutBuilder.findViewByName("zentania_btnMenu"));
                headerMenuButton = createHeaderMenuButton(layoutBuilder.findViewByName("zentania_btnHeaderMenu"));
                headerMenuButton.setVisibility(View.GONE);
                // The border's layout width and margin are recorded first, because removing the
                // view from its parent leaves nothing to measure later.
                View border = layoutBuilder.findViewByName("zentania_sidebarBorder");
                if (border != null && border.getLayoutParams() != null) {
                        sidebarBorderLayoutWidth = border.getLayoutParams().width;
                        sidebarBorderWidth = ViewUtils.getMarginWidth(border);
                        ViewUtils.removeFromParent(border);
                }
                hideSidebarButton = (FrameLayout) layoutBuilder.findViewByName("zentania_btnHideSidebar");
                setupHideSidebarButton(hideSidebarButton);
                fullScreenButton = DrawableStateLayout.wrapView(layoutBuilder.findViewByName("zentania_btnFullScreen"), context);
                fullScreenButton.setPressedColor(1728053247);
                fullScreenButton.setForegroundImage("iVBORw0KGgoAAAANSUhEUgAAAB8AAAAfCAYAAAAfrhY5AAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAAyJpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvIiB4bWxuczp4bXBNTT0iaHR0cDovL25zLmFkb2JlLmNvbS94YXAvMS4wL21tLyIgeG1sbnM6c3RSZWY9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9zVHlwZS9SZXNvdXJjZVJlZiMiIHhtcDpDcmVhdG9yVG9vbD0iQWRvYmUgUGhvdG9zaG9wIENTNiAoV2luZG93cykiIHhtcE1NOkluc3RhbmNlSUQ9InhtcC5paWQ6MjMxNUNFNDIzMEY5MTFFMzlEOTE5OTMxQUE1RkNDRkUiIHhtcE1NOkRvY3VtZW50SUQ9InhtcC5kaWQ6MjMxNUNFNDMzMEY5MTFFMzlEOTE5OTMxQUE1RkNDRkUiPiA8eG1wTU06RGVyaXZlZEZyb20gc3RSZWY6aW5zdGFuY2VJRD0ieG1wLmlpZDoyMzE1Q0U0MDMwRjkxMUUzOUQ5MTk5MzFBQTVGQ0NGRSIgc3RSZWY6ZG9jdW1lbnRJRD0ieG1wLmRpZDoyMzE1Q0U0MTMwRjkxMUUzOUQ5MTk5MzFBQTVGQ0NGRSIvPiA8L3JkZjpEZXNjcmlwdGlvbj4gPC9yZGY6UkRGPiA8L3g6eG1wbWV0YT4gPD94cGFja2V0IGVuZD0iciI/PtmLpWQAAAGqSURBVHja1JfPSgMxEMaTreBBwasnH0GKR3ct+CCCBY/Fg2UPFXou+AJefQDxNTzq3eKpBbftoSCCq7LrlzILS8wmk1ZZG/gdNv++ZHZmksg8zx+EELsgE/ayQX164MbQfgoGIABfjrlUnxcB8UnOKynoAQmEAUntKXO+iRo0ZnR8B90KUZ0u9XeVMUf8E8RM4YKYxq0kPgfnIPAUD2jc3CYeOBwjBY8MZ9RLRuNSay/HzjPwBFqeO2/RuMzX7K8g0erURBFTOKL+5ZLQvFZxFSYdcAyGhgWEDuHQIDyk+TpaGC7ERyXhWNuBvoBncFQhvE/tunCkRUGxgJGqmIEPik/JMOFZhXgT3JVi3PSrJOkovZmqmIJL0LD8w8ICFw6zb4Nbw47LNEhvqj7ajDhW3nvCdLgDsoIrD7QXZq6rrJ14sETGW++db4G3X1VnertKLFdgh+nxexxv943ze3DomLjvE+e+Ge7astC+4zD6keF8c3toMbV3bq/1VPs353ntNxl9xb7C5QUkq1wgN0GTUqpvCm7S+KUvkLXe2//8xVLbW03W+Ur9FmAAX/h8U2rI0qcAAAAASUVORK5CYII=");
                fullScreenButton.setVisibility(View.GONE);
                closeMiniAppButton = DrawableStateLayout.wrapView(layoutBuilder.findViewByName("zentania_btnCloseMiniApp"), context);
                closeMiniAppButton.setNormalForeground(new PictureDrawable(PictureFactory.createCloseIcon(ViewUtils.getViewWidth(closeMiniAppButton),
                                ViewUtils.getViewWidth(closeMiniAppButton), context)));
                closeMiniAppButton.setPressedColor(1728053247);
                loadingView = layoutBuilder.findViewByName("zentania_loading");
                // The loading view is detached but kept VISIBLE, so showLoading only has to re-add
                // it.
                appsArea.removeView(loadingView);
                loadingView.setVisibility(View.VISIBLE);
                sidebar.setBackgroundColor(0);
                // The sidebar window starts not touchable and not focusable; openSidebar clears
                // both flags through enableTouch and makeSidebarFocusable, and closeSidebar sets
                // them again.
                sidebarParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT, ViewUtils.getWindowType(context),
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                // Sets one more bit in the hidden privateFlags field through reflection; where the
                // field is missing or inaccessible, sidebarParams is left as it is.
                try {
                        Field declaredField = WindowManager.LayoutParams.class.getDeclaredField("privateFlags");
                        int privateFlags = declaredField.getInt(sidebarParams);
                        declaredField.set(sidebarParams, privateFlags | 0x40);
                } catch (NoSuchFieldException | IllegalAccessException e) {
                        // hidden field is not available on every platform version
                }
                sidebarParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Starts one display width to the left, off screen; after the first layout
                // setSidebarOnScreen uses screenWidth instead.
                sidebarParams.x = -windowManager.getDefaultDisplay().getWidth();
                sidebarParams.y = 0;
                sidebarParams.layoutAnimationParameters = null;
                // API 21 and up get the surface-view host; older versions get AnimatedHost and set
                // legacyContentHost.
                if (Build.VERSION.SDK_INT >= 21) {
                        popupController = new ZentaniaAnimatedSurfaceView(context, new SidebarToggleListener(this));
                } else {
                        popupController = new AnimatedHost(context, new SidebarToggleListener(this));
                        legacyContentHost = true;
                }
                // A 25 dp radius for the bubble and ring; at density 2 this gives 50 px, and the
                // message pointer offset becomes (int)(50 × 1.25) = 62 px, while applyBubbleSize
                // later uses 1.15 instead.
                float size = ViewUtils.dpToPx(25.0F, context);
                bubbleLayer = new BubbleMotionController(context, TaskScheduler.getInstance());
                bubbleLayer.setRadius(size);
                // All five layers start invisible or at alpha 0, so nothing shows until
                // revealBubble, notifyWithMessage or showSidebar turns them on.
                bubbleLayer.setVisibility(View.INVISIBLE);
                bubbleLayer.setAlpha(0);
                addLayer(bubbleLayer);
                closeTargetLayer = new RingView(context, TaskScheduler.getInstance());
                closeTargetLayer.setVisibility(View.INVISIBLE);
                closeTargetLayer.setRingSize(size);
                addLayer(closeTargetLayer);
                messageLayer = new TextBubble(context, TaskScheduler.getInstance());
                messageLayer.setX(0);
                messageLayer.setY(0);
                messageLayer.setAlpha(0);
                messageLayer.setPointerOffset((int) (size * 1.25F));
                messageLayer.setVisibility(View.INVISIBLE);
                addLayer(messageLayer);
                backgroundLayer = new FadeLayer(context, TaskScheduler.getInstance());
                backgroundLayer.setAlpha(0);
                backgroundLayer.setVisibility(View.INVISIBLE);
                addLayer(backgroundLayer);
                snapshotLayer = new ImageBubble(context, TaskScheduler.getInstance());
                snapshotLayer.setVisibility(View.INVISIBLE);
                addLayer(snapshotLayer);
                // The content window starts as a 1×1 pixel that cannot be touched; expandContent
                // grows it to MATCH_PARENT when needed.
                contentParams = new WindowManager.LayoutParams(1, 1, ViewUtils.getWindowType(context), WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                contentParams.gravity = Gravity.TOP | Gravity.LEFT;
                contentParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN;
                // While the device is not interactive, FLAG_ALT_FOCUSABLE_IM is added.
                // onInteractiveChanged toggles it later.
                if (ViewUtils.needsAltFocusableFlag() && !ViewUtils.isScreenOn(context)) {
                        contentParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                }
                popupController.getView().setLayoutParams(contentParams);
                // The content host window is added before createWindows, so the sidebar and bubble
                // windows are added after it.
                windowManager.addView(popupController.getView(), contentParams);
                createWindows();
        }

        /**
         * Stores the dp size and sets the derived pixel values; for size 30 at density 3 the
         * radius is 90 px, the pointer offset (int)(1.15 × 90) = 103 and the pulse level 90.
         */
        private void applyBubbleSize(int size) {
                bubbleSize = size;
                float px = ViewUtils.dpToPx(size, context);
                bubbleLayer.setRadius(px);
                messageLayer.setPointerOffset((int) (1.15F * px));
                closeTargetLayer.setPulseLevel((int) px);
                updateBubbleIcon(currentApp);
        }

        /**
         * Does nothing while the bubble window already matches the layer's buffer; otherwise it
         * resizes the window, recomputes its position and clip, and redraws it.
         */
        final void updateBubbleWindowSize() {
                BubbleView bubbleView = this.bubbleView;
                if (bubbleView != null && (bubbleView.getLayoutParams().width != bubbleLayer.getBufferWidth()
                                || bubbleView.getLayoutParams().height != bubbleLayer.getBufferHeight())) {
                        bubbleView.getLayoutParams().width = bubbleLayer.getBufferWidth();
                        bubbleView.getLayoutParams().height = bubbleLayer.getBufferHeight();
                        bubbleView.setLayoutParams(bubbleView.getLayoutParams());
                        updateBubbleWindow();
                        bubbleView.invalidate();
                }
        }

        /**
         * The size changes at once when there is no bubble window, when sizeLocked is set, or when
         * the window already matches. Otherwise any running animation is cancelled first. When
         * shrinking, the layer takes the new size now and SyncBubbleSizeRunnable follows after a
         * delay of 200. When growing, SizeUpdateRunnable handles the whole change after the same
         * delay.
         */
        void setBubbleSize(int size) {
                log("<201>" + size + "<2>");
                // The two buffer dimensions the layer would need at the new size; they are
                // compared with the current window size before anything changes.
                int width = bubbleLayer.bufferSizeOf(size);
                int height = bubbleLayer.bufferSizeOfDp(size);
                BubbleView bubbleView = this.bubbleView;
                // While the bubble is being dragged, the else branch applies the new size at once
                // even if the window size differs.
                if (bubbleView != null && !bubbleView.dragging
                                && (bubbleView.getLayoutParams().width != width || bubbleView.getLayoutParams().height != height)) {
                        bubbleView.cancelTasks();
                        // Both dimensions fit within the current window, so the layer can be
                        // shrunk now and the window catches up later.
                        if (bubbleView.getLayoutParams().width >= width && bubbleView.getLayoutParams().height >= height) {
                                applyBubbleSize(size);
                                scheduler.postDelayedTask(new SyncBubbleSizeRunnable(this), 200);
                        } else {
                                scheduler.postDelayedTask(new SizeUpdateRunnable(this, size), 200);
                        }
                } else {
                        applyBubbleSize(size);
                        updateBubbleWindowSize();
                }
        }

        /**
         * Stores and applies the new level and redraws; during a drag it also calls
         * bubbleLayer.fadeIn.
         */
        void setBubbleAlpha(int alpha) {
                log("<202>" + alpha + "<2>");
                bubbleAlpha = alpha;
                bubbleLayer.setAlphaLevel(alpha);
                BubbleView bubbleView = this.bubbleView;
                if (bubbleView != null) {
                        bubbleView.invalidate();
                        if (bubbleView.dragging) {
                                bubbleLayer.fadeIn();
                        }
                }
        }

        int getBubbleSize() {
                return bubbleSize;
        }

        int getBubbleAlpha() {
                return bubbleAlpha;
        }

        /**
         * The favicon button is the click target that runs BackClickListener; the back button
         * built next gets no click listener here.
         */
        private DrawableStateLayout createFaviconButton(View view) {
                DrawableStateLayout button = DrawableStateLayout.wrapView(view, context);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                // The assert only runs when assertions are enabled; the cast above still throws if
                // the view's parameters are not LinearLayout.LayoutParams.
                assert layoutParams != null;
                Picture picture = PictureFactory.createHamburgerPicture(ViewUtils.getViewWidth(button), ViewUtils.getViewHeight(button), -11447983, context);
                button.setPressedColor(-11184811);
                button.setHighlightAlpha(255);
                button.setNormalForeground(new PictureDrawable(picture));
                button.setHighlightOnPress(true);
                button.setOnClickListener(new BackClickListener(this));
                return button;
        }

        private DrawableStateLayout createBackButton(View view) {
                DrawableStateLayout button = DrawableStateLayout.wrapView(view, context);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                assert layoutParams != null;
                Picture picture = PictureFactory.createChevronPicture(ViewUtils.getViewWidth(button), ViewUtils.getViewHeight(button), titleView.getCurrentTextColor(), context);
                button.setPressedColor(-11184811);
                button.setNormalForeground(new PictureDrawable(picture));
                button.setHighlightOnPress(true);
                return button;
        }

        private DrawableStateLayout createMenuButton(View view) {
                DrawableStateLayout button = DrawableStateLayout.wrapView(view, context);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                assert layoutParams != null;
                Picture picture = PictureFactory.createHamburgerPicture(ViewUtils.getViewWidth(button), ViewUtils.getViewHeight(button), -11447983, context);
                Picture background = PictureFactory.createEdgeBarPicture(layoutParams.width, layoutParams.height, -2171170, context);
                button.setPressedBackground(new PictureDrawable(background));
                button.setPressedColor(-2236963);
                button.setNormalForeground(new PictureDrawable(picture));
                button.setOnTouchListener(new FooterMenuTouchListener(this));
                return button;
        }

        private DrawableStateLayout createHeaderMenuButton(View view) {
                DrawableStateLayout button = DrawableStateLayout.wrapView(view, context);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) button.getLayoutParams();
                assert layoutParams != null;
                Picture picture = PictureFactory.createHamburgerPicture(ViewUtils.getViewWidth(button), ViewUtils.getViewHeight(button), -2171170, context);
                Picture background = PictureFactory.createShortEdgeBarPicture(layoutParams.width, layoutParams.height, -11447983, context);
                button.setPressedBackground(new PictureDrawable(background));
                button.setPressedColor(-2236963);
                button.setNormalForeground(new PictureDrawable(picture));
                // Copies menuButton's normal background, so createMenuButton must have run first,
                // as it does in buildViews.
                button.setNormalBackground(menuButton.normalBackground);
                button.setOnTouchListener(new HeaderMenuTouchListener(this));
                return button;
        }

        /**
         * showBackButton and hideBackButton always change the back button's visibility and the
         * favicon's enabled state together.
         */
        private void showBackButton() {
                backButton.setVisibility(View.VISIBLE);
                faviconButton.setEnabled(true);
        }

        private void hideBackButton() {
                backButton.setVisibility(View.GONE);
                faviconButton.setEnabled(false);
        }

        /**
         * Goes through navigator instead of calling showAppsMenu or hideAppsMenu directly; the
         * result is the state asked for, taken from appsMenuOpen before the call.
         */
        final boolean toggleAppsMenu() {
                boolean opened;
                if (appsMenuOpen) {
                        navigator.closeAppsMenu();
                        opened = false;
                } else {
                        navigator.openAppsMenu();
                        opened = true;
                }
                return opened;
        }

        /**
         * menuParams is built with width and height 0 and y set to the footer height; showAppsMenu
         * overwrites size, position and gravity before each add.
         */
        private void createAppsMenu() {
                appsMenu = new MenuView(appsMenuCallback, context);
                appsMenu.setOnTouchListener(new SidebarTouchListener(this));
                menuParams = new WindowManager.LayoutParams(0, 0, 0, getFooterHeight(), ViewUtils.getWindowType(context), WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        }

        /**
         * Creates the menu and the alt-menu button the first time, turns off the close and
         * full-screen buttons, and adds the menu window between header and footer.
         */
        void showAppsMenu() {
                if (appsMenu == null) {
                        createAppsMenu();
                }
                if (altMenu.getChildCount() == 0) {
                        createAltMenu();
                }
                closeMiniAppButton.setEnabled(false);
                fullScreenButton.setEnabled(false);
                // The expand scale is 0.7 in portrait and 1.0 in landscape.
                float scale = portrait ? 0.7F : 1.0F;
                menuParams.width = contentWidth;
                int gravity = Gravity.TOP | Gravity.LEFT;
                menuParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Window spans from below the header to above the footer; with contentHeight 1800,
                // header 150 and footer 120 it gets y 150 and height 1530.
                menuParams.y = getHeaderHeight();
                menuParams.height = contentHeight - getHeaderHeight() - getFooterHeight();
                // The local gravity only steers the expand animation: it grows from the bottom
                // when a footer is showing, while the window itself stays anchored top-left.
                if (getFooterHeight() > 0) {
                        gravity = Gravity.BOTTOM | Gravity.LEFT;
                }
                // Removes a window that is still attached, so addView below never gets a view that
                // already has a parent.
                if (appsMenu.getParent() != null) {
                        windowManager.removeViewImmediate(appsMenu);
                }
                windowManager.addView(appsMenu, menuParams);
                appsMenuOpen = true;
                updateMenuButtonsState();
                refreshAppsMenu();
                // Clears any id excluded by an earlier pending selection before the list is
                // refreshed.
                appsMenu.setExcludedId(0L);
                appsMenu.refreshItems();
                appsMenu.expandTo(scale, gravity);
                if (portrait && multipleApps) {
                        expandAltMenu();
                }
        }

        /**
         * Only acts while the menu is open, so repeated calls do nothing; a pending id is opened
         * once the menu starts hiding and then reset to 0.
         */
        void hideAppsMenu(boolean animate) {
                if (appsMenuOpen) {
                        appsMenuOpen = false;
                        closeMiniAppButton.setEnabled(true);
                        fullScreenButton.setEnabled(true);
                        updateMenuButtonsState();
                        if (animate) {
                                // An animated hide leaves the removal to SearchPanelRemoveRunnable;
                                // otherwise the window is removed right away.
                                appsMenu.hideAnimated(new SearchPanelRemoveRunnable(this));
                        } else if (appsMenu.getParent() != null) {
                                windowManager.removeView(appsMenu);
                        }
                        // The alt menu collapses with the same animate choice as the apps menu.
                        collapseAltMenu(animate);
                        long pendingId = this.pendingNotificationId;
                        if (pendingId != 0L) {
                                miniAppOpener.openMiniApp(pendingId);
                                restoreTitle();
                                this.pendingNotificationId = 0L;
                        }
                }
        }

        /**
         * With a pending id and exactly two apps, the tapped app opens and the menu closes.
         * Tapping the current app when more exist makes it pending, dims the title and hides it
         * from the list. Any other tap opens that app.
         */
        void onMiniAppSelected(long id) {
                if (this.pendingNotificationId != 0L && getMiniAppCount() == 2) {
                        miniAppOpener.openMiniApp(id);
                        navigator.closeAppsMenu();
                } else if (id == currentApp.appId && getMiniAppCount() > 1) {
                        this.pendingNotificationId = id;
                        dimTitle();
                        appsMenu.setExcludedId(id);
                        refreshAppsMenu();
                } else {
                        miniAppOpener.openMiniApp(id);
                }
        }

        /**
         * Text colour goes to alpha 80 of 255 and the favicon to 128; restoreTitle puts both back
         * to 255.
         */
        private void dimTitle() {
                if (titleView.getTextColors() != null) {
                        titleView.setTextColor(titleView.getTextColors().withAlpha(80));
                }
                faviconButton.setAlphaValue(128);
        }

        private void restoreTitle() {
                if (titleView.getTextColors() != null) {
                        titleView.setTextColor(titleView.getTextColors().withAlpha(255));
                }
                faviconButton.setAlphaValue(255);
        }

        /**
         * Builds the single alt-menu button, 45 dp square with 5 dp margins and padding.
         * showAppsMenu calls this only while altMenu is empty, so the WidthAnimation keeps the
         * contentWidth of that moment.
         */
        private void createAltMenu() {
                DrawableStateLayout button = DrawableStateLayout.create(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ViewUtils.dpToPx(45.0F, context), (int) ViewUtils.dpToPx(45.0F, context));
                params.leftMargin = params.rightMargin = (int) ViewUtils.dpToPx(5.0F, context);
                button.setPadding((int) ViewUtils.dpToPx(5.0F, context), (int) ViewUtils.dpToPx(5.0F, context),
                                (int) ViewUtils.dpToPx(5.0F, context), (int) ViewUtils.dpToPx(5.0F, context));
                button.setLayoutParams(params);
                button.setForegroundImage("iVBORw0KGgoAAAANSUhEUgAAADoAAAA6CAYAAADhu0ooAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAAA2ZpVFh0WE1MOmNvbS5hZG9iZS54bXAAAAAAADw/eHBhY2tldCBiZWdpbj0i77u/IiBpZD0iVzVNME1wQ2VoaUh6cmVTek5UY3prYzlkIj8+IDx4OnhtcG1ldGEgeG1sbnM6eD0iYWRvYmU6bnM6bWV0YS8iIHg6eG1wdGs9IkFkb2JlIFhNUCBDb3JlIDUuMy1jMDExIDY2LjE0NTY2MSwgMjAxMi8wMi8wNi0xNDo1NjoyNyAgICAgICAgIj4gPHJkZjpSREYgeG1sbnM6cmRmPSJodHRwOi8vd3d3LnczLm9yZy8xOTk5LzAyLzIyLXJkZi1zeW50YXgtbnMjIj4gPHJkZjpEZXNjcmlwdGlvbiByZGY6YWJvdXQ9IiIgeG1sbnM6eG1wTU09Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC9tbS8iIHhtbG5zOnN0UmVmPSJodHRwOi8vbnMuYWRvYmUuY29tL3hhcC8xLjAvc1R5cGUvUmVzb3VyY2VSZWYjIiB4bWxuczp4bXA9Imh0dHA6Ly9ucy5hZG9iZS5jb20veGFwLzEuMC8iIHhtcE1NOk9yaWdpbmFsRG9jdW1lbnRJRD0ieG1wLmRpZDo4MkZFRDc1QUVCM0ZFMzExOEU4RjkwNUVEQ0Q1RTM5NyIgeG1wTU06RG9jdW1lbnRJRD0ieG1wLmRpZDo0OUY3RDJGQjNGRUUxMUUzOUI0M0NCQUE1ODNDRUVGQSIgeG1wTU06SW5zdGFuY2VJRD0ieG1wLmlpZDo0OUY3RDJGQTNGRUUxMUUzOUI0M0NCQUE1ODNDRUVGQSIgeG1wOkNyZWF0b3JUb29sPSJBZG9iZSBQaG90b3Nob3AgQ1M2IChXaW5kb3dzKSI+IDx4bXBNTTpEZXJpdmVkRnJvbSBzdFJlZjppbnN0YW5jZUlEPSJ4bXAuaWlkOjg0RkVENzVBRUIzRkUzMTE4RThGOTA1RURDRDVFMzk3IiBzdFJlZjpkb2N1bWVudElEPSJ4bXAuZGlkOjgyRkVENzVBRUIzRkUzMTE4RThGOTA1RURDRDVFMzk3Ii8+IDwvcmRmOkRlc2NyaXB0aW9uPiA8L3JkZjpSREY+IDwveDp4bXBtZXRhPiA8P3hwYWNrZXQgZW5kPSJyIj8+AvEaXAAABWhJREFUeNrUW39oVWUYPue6GdaGFRT90a+VlCBBVqu0ZMMc+k/ELkoJyVZ/FIRrUmRwy6BAW0ngigSzSMwF4ZohMhAyLRdoXaMVUqMuK38keQMZ+GuTuZ6XPQcu457vvN/5zhmeFx7Yvef93u99zv3O973P9535ra2t3jTYk0AncC8wi99dAH4GuoEv4gbu6+tT+dVMA8l3gLVVvhfCC4j7gFfTTCKXMsnFISSn2lr6Zpbosyn5XnFE707JN3WitcAMC/+rUvKdwVwSJ7ocKAKjwBhwEFjiTb9Jn98xB8mlmM/nlydFdD2wE7gf8NnmUWAv0GFoN6tiKdFYlH8H+1zEHHzmtBNk17sS7QIKhrbdXB8Dk86XATuA08AcC6Li+y/bLmWswDrZV1i+BZDtMgX3DQXDC8CHigQngJeAYeANrolJ2E/AW8AdwHtTiIfZiyggPrAheg1wEpjtZctGgJtB9qx26D6cQZIec37I5hm91suuzbYhejTDRI/aEP0d+DqDJPfh+RyyXV6eAY5liKTk2h5Hpp0AmoEDwK2OSZSBAY6UM/zuOmAui48bEiDZjF/zRFw9OuxA9jKwG3gf+Jafw0ZVEyufJ2LU3wHJYdcSUAJsjDEhPALIIr3fQDK4IeKTZxvbifDdKJJaouKz2qLjXuBB4FCMIXiIbXst2nSg/MslQTRvoRV7gKeA8w7P23nG6LHQsfkkiLYpO/yBuwTjCcyg44x1WOnf5kpUKqQWRUej7GwsweVijMvFqMK3BcPXWM1Vzrp3Ak8Dd1Wo9xuVyv8jLh0mm8v49/Dzr5RkpnZybYuoEsXuxFcge5qfLwF/AJ9hoipVqpfnuQzMjHHnJyil/jJse2wAXq6yDTNOCVYwDPnbgVLM/a0xSrctQlTWyW+Ueq+afc9FP8w2TRHn1UxE9RrD9QEuPV7MH2Kx3KXXHEh6vElhNl8x7Dz6zI/ZR5QJt0KO2jNxtUBrV95E31SnJqCmFgjROscg/xiuNVrEMfmecsyxLokN7AnlrB5lNRFlopPlElj7TCNi0CLOLzH7UM2+OcX6F2WmLc3PLeL0xOxDY0NC9GPHIAsN1/YrC/Re+oZOJo45bhWim4FdDkGWRlRPbRHxd0XUqhJ7mUN+En9zDSuSFcBznOLnVCwJtYrn43q232FQI6IuHgdWAfMqloztwJ6I+CvYR5SdZekXTJB/AtukPEVlNO5HHO3fAvytWAuHWMNeSngfqJY1cZRMFGK3gdDxuOrlOOWXRhMWUtjwKii18GETSa0e1U5W6xyfpWrP/jql7ydJCG+Z9ssKP1EmXwKPJUBSYvR5ukPn/zS7ERqi8ppMlzLBq4F+FulxhIJPpdPPWBp7G8P2QhJEpfMGi2RnUnaJtGqyaNfENpssdXEDBLfvStRn0qtj/DpSSBxg5SUjQnTvTewzx7+bee03+i6M0Y/k1h1F1rS8BCQ7vGyYHAB3YhhP2P6iazJE0mOur9gOXamG3vSyZ69jCNfZEJUiuj6DROvDBEDO0CCrVm9DdDDDRAdtiJa4aGvtiDe5m1hOMOEyYx6xaNMfbFjbzLrtJKwhKccWG1hYSGVTdCBYZIwGxmxRki1RaloXDGUu6CUFyeAU+5w3uePfSF1r82rAMbZpZIxz/P6MgqzkKIfBJ+NWRnJULu/eHaxybc8UktU6H7EgOmK4qQHZ3VWuSW6LTMf6YprtyFOsQ+VIQA5pL7MmLU7zJCNk5ej/AW/yCER+pB8ll7BqyJZooOAHCBsbTcG3WHmTtf88kPYb2EMp+Vpb2kQ/Tcn3iiO6z9O90bKRvpklKib/6rHSm3wf4WLF9xf53UpP9y8jTva/AAMAqZxHLmd9tPAAAAAASUVORK5CYII=");
                button.setOnClickListener(new SidebarClickListener(this));
                altMenu.addView(button);
                slideAnimation = new WidthAnimation(altMenu, contentWidth);
        }

        private void expandAltMenu() {
                showAltMenu(true);
        }

        /**
         * Animated, the menu expands over 200 after a 200 offset; otherwise any running animation
         * is dropped and the width jumps to the animation's target.
         */
        private void showAltMenu(boolean animate) {
                if (animate) {
                        slideAnimation.expand();
                        slideAnimation.setDuration(200L);
                        slideAnimation.setStartOffset(200L);
                        altMenu.startAnimation(slideAnimation);
                } else {
                        altMenu.clearAnimation();
                        if (altMenu.getLayoutParams() != null) {
                                altMenu.getLayoutParams().width = slideAnimation.getTargetWidth();
                                altMenu.requestLayout();
                        }
                }
                altMenuExpanded = true;
        }

        /**
         * The animated collapse sets only a 200 offset and keeps whatever duration the animation
         * last had; without animation the width drops to 0 at once.
         */
        private void collapseAltMenu(boolean animate) {
                if (animate) {
                        slideAnimation.collapse();
                        slideAnimation.setStartOffset(200L);
                        altMenu.startAnimation(slideAnimation);
                } else {
                        altMenu.clearAnimation();
                        if (altMenu.getLayoutParams() != null) {
                                altMenu.getLayoutParams().width = 0;
                                altMenu.requestLayout();
                        }
                }
                altMenuExpanded = false;
        }

        /**
         * Both menu buttons show as pressed exactly while the apps menu is open.
         */
        final void updateMenuButtonsState() {
                if (menuButton != null) {
                        menuButton.setPressed(appsMenuOpen);
                }
                if (headerMenuButton != null) {
                        headerMenuButton.setPressed(appsMenuOpen);
                }
        }

        /**
         * The refresh is posted instead of run inline, so it happens after the current changes
         * have been applied.
         */
        private void refreshAppsMenu() {
                scheduler.post(new SearchRefreshRunnable(this));
        }

        /**
         * Only while the menu is open: the window is removed and added again with the window type
         * recomputed, then laid out again.
         */
        private void reattachAppsMenu() {
                if (appsMenu != null && appsMenuOpen) {
                        if (appsMenu.getParent() != null) {
                                windowManager.removeViewImmediate(appsMenu);
                        }
                        menuParams.type = ViewUtils.getWindowType(context);
                        windowManager.addViewInternal(appsMenu, menuParams, false);
                        appsMenu.requestLayout();
                }
        }

        /**
         * With delayed set, the loading view is hidden after 2000 through a task posted under the
         * loadingView key, the key that showLoading and hideLoading cancel.
         */
        void onContentReady(boolean delayed) {
                log("<203>");
                reattachAppsMenu();
                if (delayed) {
                        scheduler.postDelayed(new HideLoadingRunnable(this), 2000, loadingView);
                } else {
                        hideLoading();
                }
        }

        void onContentLoading() {
                log("<204>");
                showLoading();
        }

        /**
         * Re-adds the loading view at index 0, behind the other children, and cancels any delayed
         * hide still waiting.
         */
        public void showLoading() {
                if (loadingView.getParent() == null) {
                        appsArea.addView(loadingView, 0);
                }
                scheduler.cancel(loadingView);
        }

        /**
         * Detaches the loading view if attached and also cancels a delayed hide, so a later
         * onContentReady(true) timer cannot act on a state it no longer matches.
         */
        public void hideLoading() {
                if (loadingView.getParent() != null) {
                        appsArea.removeView(loadingView);
                }
                scheduler.cancel(loadingView);
        }

        /**
         * The hide button draws a ring normally and a white ring when pressed;
         * HideButtonTouchListener handles its touches.
         */
        private void setupHideSidebarButton(FrameLayout layout) {
                DrawableStateLayout button = DrawableStateLayout.wrapView(layout, context);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) button.getLayoutParams();
                assert layoutParams != null;
                Picture picture = PictureFactory.createRingPicture(ViewUtils.getViewWidth(button), ViewUtils.getViewHeight(button), context);
                button.setNormalForeground(new PictureDrawable(picture));
                Picture background = PictureFactory.createWhiteRingPicture(layoutParams.width, layoutParams.height, context);
                button.setPressedBackground(new PictureDrawable(background));
                button.setOnTouchListener(new HideButtonTouchListener(this));
        }

        /**
         * Moves the inflated sidebar's children into a SidebarView that is added invisible with
         * sidebarParams, then replaces the bubble window with a new one sized to the layer's
         * buffer and builds the message balloon.
         */
        void createWindows() {
                log("<205>");
                FrameLayout layout = new SidebarView(this, context);
                layout.setLayoutParams(sidebarParams);
                ViewUtils.moveChildren(sidebar, layout);
                layoutBuilder.removeView(sidebar);
                sidebar = layout;
                layout.setVisibility(View.INVISIBLE);
                windowManager.addView(sidebar, sidebarParams);
                ViewUtils.removeFromParent(bubbleView);
                bubbleView = new BubbleView(this, context, windowManager);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(bubbleLayer.getBufferWidth(), bubbleLayer.getBufferHeight(),
                                ViewUtils.getWindowType(context),
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                bubbleView.setLayoutParams(params);
                bubbleView.setController(bubbleLayer);
                windowManager.addView(bubbleView, bubbleView.getLayoutParams());
                bubbleView.syncClickable();
                messageTouchArea = new DefaultPositionBalloon(this, context, messageLayer, windowManager);
        }

        /**
         * Runs releaseSidebarFocus first, while the sidebar window is still attached, then removes
         * each window that exists; finally the scheduler is released and windowManager set to
         * null.
         */
        void destroy() {
                if (windowManager != null) {
                        releaseSidebarFocus();
                        if (sidebar != null) {
                                windowManager.removeView(sidebar);
                        }
                        if (bubbleView != null && bubbleView.getParent() != null) {
                                bubbleView.setOnTouchListener(null);
                                windowManager.removeView(bubbleView);
                                bubbleView.cancelTasks();
                        }
                        if (messageTouchArea != null) {
                                messageTouchArea.detach();
                        }
                        if (popupController != null) {
                                popupController.destroy();
                                if (popupController.getView().getParent() != null) {
                                        windowManager.removeView(popupController.getView());
                                }
                        }
                        if (leftEdgeView != null) {
                                windowManager.removeView(leftEdgeView);
                        }
                        if (rightEdgeView != null) {
                                windowManager.removeView(rightEdgeView);
                        }
                        if (appsMenu != null && appsMenu.getParent() != null) {
                                windowManager.removeView(appsMenu);
                        }
                        if (focusView != null && focusView.getParent() != null) {
                                windowManager.removeView(focusView);
                        }
                }
                if (scheduler != null) {
                        scheduler.release();
                        scheduler = null;
                }
                windowManager = null;
        }

        /**
         * One icon or none counts as a single app; two or more switch multipleApps on.
         */
        private void updateMultipleAppsState() {
                if (navMenu.getChildCount() <= 1) {
                        clearMultipleApps();
                } else {
                        setMultipleApps();
                }
        }

        /**
         * Inserts the new icon in creation order, then updates the footer state and refreshes the
         * apps menu.
         */
        void addMiniApp(MiniAppHolder app) {
                insertAppIcon(createAppIcon(app), app);
                updateMultipleAppsState();
                refreshAppsMenu();
        }

        /**
         * When quiet is false the snapshot and menu are refreshed even if the id was not found.
         */
        void removeMiniApp(long id, boolean quiet) {
                synchronized (lock) {
                        log("<206>" + id + "<2>");
                        int index = indexOfMiniApp(id);
                        if (index >= 0) {
                                navMenu.removeViewAt(index);
                                updateMultipleAppsState();
                        }
                        if (!quiet) {
                                scheduleSnapshot();
                                refreshAppsMenu();
                        }
                }
        }

        void setLastApp(MiniAppHolder lastApp) {
                this.lastApp = lastApp;
        }

        // Keeps the navigation menu ordered by creation time.
        private void insertAppIcon(DrawableStateLayout icon, MiniAppHolder app) {
                View lastChild = navMenu.getChildAt(navMenu.getChildCount() - 1);
                log("<207>" + navMenu.getChildCount());
                // Appends straight away when the menu is empty or the new app is newer than the
                // last icon. Otherwise the loop inserts before the first icon created later: with
                // icons at t1 and t3, an app from t2 goes to index 1. An app with an equal time or
                // no time ends up last.
                if (navMenu.getChildCount() != 0 && (lastChild == null || app.createdAt == null || lastChild.getTag() == null
                                || !app.createdAt.after(((MiniAppHolder) lastChild.getTag()).createdAt))) {
                        synchronized (lock) {
                                boolean inserted = false;
                                for (int i = 0; i < navMenu.getChildCount() && !inserted; i++) {
                                        View child = navMenu.getChildAt(i);
                                        if (child != null && app.createdAt != null && child.getTag() != null
                                                        && app.createdAt.before(((MiniAppHolder) child.getTag()).createdAt)) {
                                                navMenu.addView(icon, i);
                                                inserted = true;
                                        }
                                }
                                if (!inserted) {
                                        navMenu.addView(icon);
                                }
                        }
                } else {
                        synchronized (lock) {
                                log("<208>");
                                navMenu.addView(icon);
                        }
                }
        }

        /**
         * Each icon is a 45 dp BadgeView with 5 dp margins and padding, bound to its app with both
         * badge and icon set.
         */
        private DrawableStateLayout createAppIcon(MiniAppHolder app) {
                BadgeView icon = new BadgeView(context);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) ViewUtils.dpToPx(45.0F, context), (int) ViewUtils.dpToPx(45.0F, context));
                params.leftMargin = params.rightMargin = (int) ViewUtils.dpToPx(5.0F, context);
                icon.setLayoutParams(params);
                icon.setOnClickListener(new FooterItemClickListener(this));
                icon.setPadding((int) ViewUtils.dpToPx(5.0F, context), (int) ViewUtils.dpToPx(5.0F, context),
                                (int) ViewUtils.dpToPx(5.0F, context), (int) ViewUtils.dpToPx(5.0F, context));
                bindAppIcon(icon, app, true, true);
                return icon;
        }

        /**
         * The tag set at the end is what indexOfMiniApp, updateMiniApp and getMiniApps read to map
         * icons back to apps.
         */
        private void bindAppIcon(BadgeView icon, MiniAppHolder app, boolean updateBadge, boolean updateIcon) {
                if (updateIcon && app.miniApp.icon != null) {
                        try {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(app.miniApp.icon, 0, app.miniApp.icon.length);
                                icon.setForegroundBitmap(bitmap);
                                app.icon = bitmap;
                        } catch (Exception e) {
                                // keep the previous icon when decoding fails
                        }
                }
                if (updateBadge) {
                        // The badge shows as selected only for a count above zero.
                        icon.setSelected(app.miniApp.notificationBadgeNumber > 0);
                        icon.setCount(app.miniApp.notificationBadgeNumber);
                }
                icon.setTag(app);
        }

        /**
         * A null app is ignored; the bubble icon changes and the message hides only when the app
         * is marked visible.
         */
        void setCurrentApp(MiniAppHolder currentApp) {
                if (currentApp != null) {
                        this.currentApp = currentApp;
                        updateHeader(currentApp);
                        if (currentApp.visible) {
                                updateBubbleIcon(currentApp);
                                hideMessage();
                        }
                }
        }

        /**
         * The favicon shows only when the app has icon bytes, and the back button only when
         * ViewUtils.canGoBack allows it for that id. A snapshot is scheduled even when app is
         * null.
         */
        void updateHeader(MiniAppHolder app) {
                if (app != null && app.miniApp != null) {
                        if (app.miniApp.contentTitle != null) {
                                titleView.setText(app.miniApp.contentTitle);
                        }
                        if (app.miniApp.icon != null) {
                                Bitmap bitmap = BitmapFactory.decodeByteArray(app.miniApp.icon, 0, app.miniApp.icon.length);
                                faviconButton.setForegroundBitmap(bitmap);
                                faviconButton.setVisibility(View.VISIBLE);
                                restoreTitle();
                                if (ViewUtils.canGoBack(app.appId)) {
                                        showBackButton();
                                } else {
                                        hideBackButton();
                                }
                        } else {
                                faviconButton.setVisibility(View.GONE);
                                hideBackButton();
                        }
                        if (app.miniApp.userDismissible) {
                                closeMiniAppButton.setVisibility(View.VISIBLE);
                        } else {
                                closeMiniAppButton.setVisibility(View.GONE);
                        }
                }
                scheduleSnapshot();
        }

        /**
         * Passing null clears the bubble icon; in that case the bubble window is not invalidated
         * here.
         */
        void updateBubbleIcon(MiniAppHolder app) {
                if (bubbleLayer != null) {
                        if (app != null && app.miniApp != null) {
                                bubbleLayer.setIcon(app.miniApp.icon, app.miniApp.bubbleBackgroundColor, true);
                                bubbleView.invalidate();
                        } else {
                                bubbleLayer.setIcon(null, 0, true);
                        }
                }
        }

        /**
         * 0x10 is FLAG_NOT_TOUCHABLE, the flag disableTouch sets; both windows change together
         * through posted layout updates.
         */
        void enableTouch() {
                sidebarParams.flags &= ~0x10;
                contentParams.flags &= ~0x10;
                updateContentLayout();
                updateSidebarLayout();
        }

        void disableTouch() {
                sidebarParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                contentParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
                updateContentLayout();
                updateSidebarLayout();
        }

        boolean isSidebarFocusable() {
                // 8 is FLAG_NOT_FOCUSABLE, so the sidebar is focusable exactly when that bit is
                // clear.
                return (sidebarParams.flags & 8) == 0;
        }

        /**
         * Only posts a layout update when the flag actually changes; the else branch just logs.
         */
        void makeSidebarFocusable() {
                if (!isSidebarFocusable()) {
                        log("<209>");
                        sidebarParams.flags &= ~8;
                        updateSidebarLayout();
                } else {
                        log("<210>");
                }
        }

        void makeSidebarNotFocusable() {
                if (isSidebarFocusable()) {
                        log("<211>");
                        sidebarParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                        updateSidebarLayout();
                } else {
                        log("<212>");
                }
        }

        /**
         * Updates the window directly instead of posting, because destroy calls this just before
         * it removes the windows and releases the scheduler.
         */
        private void releaseSidebarFocus() {
                log("<213>");
                sidebarParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                if (windowManager != null && sidebar != null) {
                        windowManager.updateViewLayout(sidebar, sidebarParams);
                }
        }

        boolean isAppsMenuFocusable() {
                // Needs menuParams, which exists only after createAppsMenu has run.
                return (menuParams.flags & 8) == 0;
        }

        void makeAppsMenuFocusable() {
                if (!isAppsMenuFocusable()) {
                        menuParams.flags &= ~8;
                        updateAppsMenuLayout();
                }
        }

        /**
         * Adds two untouchable probe windows of the base window type, one full width and 1 px
         * high, one 1 px wide and full height; they share one EdgeLayoutListener, and their sizes
         * are what onScreenSizeChanged reads.
         */
        void addEdgeProbes() {
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, 1, 0, 0, ViewUtils.getBaseWindowType(),
                        WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                if (ViewUtils.needsAltFocusableFlag() && !ViewUtils.isScreenOn(context)) {
                        params.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                }
                EdgeLayoutListener layoutListener = new EdgeLayoutListener(this);
                SizeChangeView widthProbe = new SizeChangeView(this, context, layoutListener);
                leftEdgeView = widthProbe;
                windowManager.addViewInternal(widthProbe, params, false);
                WindowManager.LayoutParams verticalParams = new WindowManager.LayoutParams();
                verticalParams.copyFrom(params);
                verticalParams.width = 1;
                // -1 is MATCH_PARENT, so the second probe spans the full height.
                verticalParams.height = -1;
                SizeChangeRunnableView heightProbe = new SizeChangeRunnableView(this, context, layoutListener);
                rightEdgeView = heightProbe;
                windowManager.addViewInternal(heightProbe, verticalParams, false);
        }

        private void setupLayoutObserver() {
                observeSidebarLayout();
        }

        void createLayerListener() {
                layerListener = new BubblePanelListener(this);
        }

        /**
         * sidebarListener ignores the id it gets: it closes the apps menu and opens the settings
         * panel.
         */
        private void setupListeners() {
                appsMenuCallback = new MenuNavigationListener(this);
                sidebarListener = new MenuNavigationListener(this) {
                        @Override
                        public void onNavigate(long appId) {
                                navigator.closeAppsMenu();
                                showSettings();
                        }
                };
                sidebar.setOnTouchListener(new SidebarTouchListener(this));
                popupController.getView().setOnTouchListener(new OverlayTouchListener(this));
                sidebar.setOnFocusChangeListener(new FocusChangeLogger(this));
                // The extra child view and the view focus settings only apply inside the window;
                // whether the window itself can take focus still depends on FLAG_NOT_FOCUSABLE in
                // sidebarParams.
                NullCheckedView keyView = new NullCheckedView(this, context);
                sidebar.addView(keyView);
                sidebar.setFocusable(true);
                sidebar.setFocusableInTouchMode(true);
        }

        /**
         * A 1×1 window with FLAG_KEEP_SCREEN_ON that is built but not added here; updateFocus
         * passes its decision to FocusViewAttachRunnable.
         */
        private void createFocusView() {
                focusView = new FocusAwareLayout(this, context);
                WindowManager.LayoutParams params = new WindowManager.LayoutParams(1, 1, ViewUtils.getWindowType(context),
                        WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                params.x = 0;
                params.y = 0;
                focusView.setLayoutParams(params);
        }

        private void createSettingsView() {
                settingsView = new SettingsView(context, appsArea);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                settingsView.setLayoutParams(params);
        }

        /**
         * The screen view is tracked and the listener set only when the panel is attached, not on
         * every call.
         */
        void showSettings() {
                if (settingsView == null) {
                        createSettingsView();
                }
                if (settingsView.getParent() == null) {
                        analytics.trackScreenView("Settings Screen");
                        appsArea.addView(settingsView);
                        settingsView.setSettingsListener(settingsListener);
                }
        }

        /**
         * Stored so that a settings view created later receives it in showSettings.
         */
        void setSettingsListener(SettingsListener settingsListener) {
                this.settingsListener = settingsListener;
                if (settingsView != null) {
                        settingsView.setSettingsListener(settingsListener);
                }
        }

        void hideSettings() {
                if (isSettingsShown()) {
                        appsArea.removeView(settingsView);
                }
        }

        boolean isSettingsShown() {
                return settingsView != null && settingsView.getParent() != null;
        }

        private void createSearchView() {
                searchView = new SearchView(context, analytics);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.gravity = Gravity.TOP | Gravity.LEFT;
                searchView.setLayoutParams(params);
                searchView.setExternalListener(searchListener);
        }

        /**
         * resume runs on every call, even when the search view is already attached.
         */
        void showSearch() {
                if (searchView == null) {
                        createSearchView();
                }
                if (searchView.getParent() == null) {
                        analytics.trackScreenView("Search Screen");
                        appsArea.addView(searchView);
                }
                searchView.resume();
        }

        /**
         * pause runs even when the view was not attached, as long as it has been created.
         */
        void hideSearch() {
                if (isSearchShown()) {
                        appsArea.removeView(searchView);
                }
                if (searchView != null) {
                        searchView.pause();
                }
        }

        boolean isSearchShown() {
                return searchView != null && searchView.getParent() != null;
        }

        void setSearchListener(ExternalUrlListener searchListener) {
                this.searchListener = searchListener;
        }

        private void setupCloseButton() {
                closeMiniAppButton.setOnClickListener(new BubbleClickListener(this));
        }

        final boolean isContentFullScreen() {
                // -1 is MATCH_PARENT; both dimensions must be set for the content to count as full
                // screen.
                return contentParams.width == -1 && contentParams.height == -1;
        }

        final void cancelContentShrink() {
                // "ssacv" is the key scheduleContentShrink posts under, so this drops a pending
                // delayed task.
                scheduler.cancel("ssacv");
        }

        /**
         * Cancels the pending delayed task first so it cannot undo this, then updates the window
         * at once instead of posting.
         */
        final void expandContent() {
                cancelContentShrink();
                if (!isContentFullScreen()) {
                        log("<232>");
                        contentParams.width = -1;
                        contentParams.height = -1;
                        windowManager.updateViewLayout(popupController.getView(), contentParams);
                }
        }

        final void shrinkContent() {
                log("<233>");
                contentParams.width = 1;
                contentParams.height = 1;
                updateContentLayout();
        }

        private void scheduleContentShrink() {
                log("<234>");
                // Runs OverlayExpandRunnable after 1000 under the "ssacv" key, which
                // cancelContentShrink and expandContent cancel.
                scheduler.postDelayed(new OverlayExpandRunnable(this), 1000, "ssacv");
        }

        /**
         * A hidden child on the content host expands the window now; otherwise a delayed task is
         * posted.
         */
        final void updateContentSize() {
                if (popupController.hasHiddenChild()) {
                        expandContent();
                } else {
                        scheduleContentShrink();
                }
        }

        /**
         * The focus window is wanted only while the screen is interactive and either the bubble is
         * pressed or the sidebar is open; the decision is applied on the UI thread.
         */
        final void updateFocus() {
                boolean interactive = ViewUtils.isScreenOn(context);
                boolean focusable = false;
                if (interactive && (bubbleView.pressed || sidebarOpen)) {
                        focusable = true;
                } else {
                        focusView.getParent();
                }
                scheduler.runOnUiThread(new FocusViewAttachRunnable(this, focusable));
        }

        /**
         * Closing passes ClickSource.CLICK_BUBBLE so the navigator knows the bubble caused it.
         */
        final void onBubbleClicked() {
                if (isSidebarOpen()) {
                        navigator.closeSidebar(ClickSource.CLICK_BUBBLE);
                } else {
                        navigator.openSidebar();
                }
        }

        /**
         * The real sidebar hides at once. When animated, its snapshot slides off by a full screen
         * width over 80 while the backdrop fades to 0, and ListenerNotifyToggle finishes the job.
         * Without animation everything resets now and onSidebarHidden is called directly.
         */
        private void hideSidebar(boolean animate) {
                // Hiding the real sidebar first means only the snapshot is seen sliding away.
                sidebar.setVisibility(View.INVISIBLE);
                if (animate) {
                        snapshotLayer.setVisibility(View.VISIBLE);
                        backgroundLayer.fadeAfter(80, 0, null);
                        snapshotLayer.moveToWithCallback(-screenWidth, 80, new ListenerNotifyToggle(this, scheduler));
                        log("<237>");
                } else {
                        snapshotLayer.setVisibility(View.INVISIBLE);
                        setSnapshotOnScreen(false);
                        backgroundLayer.setAlpha(0);
                        backgroundLayer.setVisibility(View.INVISIBLE);
                        listener.onSidebarHidden();
                }
        }

        /**
         * Animated, only the snapshot slides to x 0 over 80 while the backdrop fades in;
         * unanimated, the real sidebar is placed and shown at once and the backdrop gets alpha
         * 120.
         */
        private void showSidebar(boolean animate) {
                backgroundLayer.setVisibility(View.VISIBLE);
                if (animate) {
                        popupController.getView().setVisibility(View.VISIBLE);
                        snapshotLayer.setVisibility(View.VISIBLE);
                        snapshotLayer.moveToPosition(0, 80);
                        backgroundLayer.fadeIn(80, null);
                } else {
                        setSidebarOnScreen(true);
                        sidebar.setVisibility(View.VISIBLE);
                        if (popupController.getView().getVisibility() != 0) {
                                popupController.getView().setVisibility(View.VISIBLE);
                        }
                        setSnapshotOnScreen(true);
                        backgroundLayer.setAlpha(120);
                }
        }

        /**
         * With screenWidth 1080 the closed position is x -1080; the window is only updated when x
         * really changes.
         */
        final void setSidebarOnScreen(boolean onScreen) {
                int x;
                if (onScreen) {
                        x = 0;
                } else {
                        x = -screenWidth;
                }
                if (x != sidebarParams.x) {
                        sidebarParams.x = x;
                        updateSidebarLayout();
                }
        }

        /**
         * Moves only the snapshot layer; the sidebar window is moved by setSidebarOnScreen.
         */
        private void setSnapshotOnScreen(boolean onScreen) {
                if (onScreen) {
                        snapshotLayer.setX(0);
                } else {
                        snapshotLayer.setX(-screenWidth);
                }
        }

        /**
         * Sets the label number, turns the label on and redraws the bubble window.
         */
        void showBadge(int count, boolean animate) {
                if (bubbleLayer != null) {
                        bubbleLayer.setLabelNumber(count);
                        bubbleLayer.setShowLabel(true);
                        bubbleView.invalidate();
                }
        }

        void hideBadge() {
                if (bubbleLayer != null) {
                        bubbleLayer.setShowLabel(false);
                }
                if (bubbleView != null) {
                        bubbleView.invalidate();
                }
        }

        /**
         * Cancels the bubble window's pending tasks, shows the layer unless the bubble was
         * dismissed, and always shows the window.
         */
        private void showBubble() {
                bubbleVisible = true;
                bubbleView.cancelTasks();
                if (!bubbleView.isDismissed()) {
                        bubbleLayer.setVisibility(View.VISIBLE);
                }
                bubbleView.setVisibility(View.VISIBLE);
                bubbleView.syncClickable();
        }

        /**
         * Skipped while the bubble is pressed; the text is anchored at the bubble and fades to 255
         * over 800 before BadgeShowToggle runs.
         */
        private void showMessage(String text) {
                if (!bubbleView.isPressed()) {
                        messageLayer.setText(text);
                        messageLayer.setVisibility(View.VISIBLE);
                        updateMessagePosition();
                        messageLayer.animateAlpha(255.0F, 800, new BadgeShowToggle(this, scheduler));
                }
        }

        void hideMessage() {
                // 0 is View.VISIBLE, so the 300 fade-out only starts when the message is showing.
                if (messageLayer.getVisibility() == 0) {
                        messageLayer.animateAlpha(0.0F, 300, new BadgeDismissToggle(this, scheduler));
                }
        }

        /**
         * Does nothing while the bubble is pressed; fade flies it in over 800, otherwise it
         * becomes fully opaque at its saved position at once.
         */
        void revealBubble(boolean fade) {
                log("<238>" + fade + "<2>");
                if (bubbleView.isPressed()) {
                        log("<239>");
                        return;
                }
                showBubble();
                if (fade) {
                        bubbleLayer.flyIn(800, null);
                } else {
                        bubbleLayer.setAlpha(255);
                        restoreBubblePosition();
                }
        }

        void expandBubble() {
                log("<240>");
                // Returns early only when the bubble is both not visible and pressed; any other
                // case docks it over 600.
                if (!bubbleVisible && bubbleView.isPressed()) {
                        log("<241>");
                        return;
                }
                showBubble();
                bubbleLayer.dockToEdge(600, false, new BubbleImmediateToggle(this, scheduler));
        }

        void notifyWithMessage(String text) {
                log("<242>");
                if (bubbleView.isPressed()) {
                        log("<243>");
                        return;
                }
                // Read before showBubble sets bubbleVisible, so dockToEdge is told whether the
                // bubble was hidden before this call.
                boolean wasVisible = bubbleVisible;
                showBubble();
                bubbleLayer.dockToEdge(800, !wasVisible, new BubbleLongDelayToggle(this, scheduler));
                messageTouchArea.setShown(true);
                showMessage(text);
        }

        void attractAttention() {
                log("<244>");
                if (bubbleView.isPressed()) {
                        log("<243>");
                        return;
                }
                boolean wasVisible = bubbleVisible;
                showBubble();
                bubbleLayer.dockToEdge(800, !wasVisible, new BubbleShortDelayToggle(this, scheduler));
        }

        /**
         * The edge listener is told at once with update(true) when there is no animation or
         * animations are disabled; otherwise flyOut calls it after 400.
         */
        void hideBubble(boolean animate) {
                log("<245>" + animate + "<2>");
                bubbleVisible = false;
                bubbleView.syncClickable();
                hideMessage();
                DeferredToggle hiddenListener = new BubbleEdgeToggle(this, scheduler);
                if (animate && !animationsDisabled) {
                        bubbleView.cancelTasks();
                        bubbleLayer.flyOut(400, hiddenListener);
                } else {
                        bubbleLayer.setAlpha(0);
                        hiddenListener.update(true);
                }
        }

        /**
         * The layer slides back only when the bubble is no longer pressed; the listener is told
         * the bubble is idle in either case.
         */
        void onBubbleReleased() {
                hideMessage();
                if (!bubbleView.isPressed()) {
                        bubbleLayer.animateX(100, null);
                }
                listener.onBubbleIdle();
        }

        /**
         * sidebarOpen is set first because updateFocus reads it at the end; the loading view shows
         * on each open and hides on each close.
         */
        void openSidebar() {
                log("<247>");
                sidebarOpen = true;
                showSidebar(true);
                enableTouch();
                makeSidebarFocusable();
                showLoading();
                ViewUtils.updateWindowFocus(context, (View) sidebar);
                updateFocus();
        }

        void closeSidebar(boolean animate) {
                log("<248>");
                sidebarOpen = false;
                hideSidebar(animate);
                makeSidebarNotFocusable();
                disableTouch();
                hideLoading();
                ViewUtils.updateWindowFocus(context, (View) sidebar);
                updateFocus();
        }

        private void observeSidebarLayout() {
                ViewUtils.addLayoutObserver(context, sidebar, scheduler, new DeferredUpdateRunnable(this));
        }

        /**
         * Posted through postOnce instead of applied inline, so the window update runs on the
         * scheduler after the size setters have changed the fields.
         */
        private void updateSidebarLayout() {
                scheduler.postOnce(new SidebarLayoutRunnable(this));
        }

        private void updateContentLayout() {
                // Keyed by contentParams in postUnique.
                scheduler.postUnique(new PopupLayoutRunnable(this), contentParams);
        }

        private void updateAppsMenuLayout() {
                scheduler.postOnce(new SearchPanelLayoutRunnable(this));
        }

        /**
         * Every layer gets the shared layerListener before it joins the content host.
         */
        private void addLayer(BaseBubble layer) {
                assert layerListener != null;
                layer.setListener(layerListener);
                popupController.addChild(layer);
        }

        private void updateBubbleLayout() {
                scheduler.post(new BubbleLayoutRunnable(this));
        }

        /**
         * The four size setters store the value, write it into the view's layout parameters when
         * they exist, and post a sidebar layout update.
         */
        private void setSidebarWidth(int width) {
                sidebarWidth = width;
                ViewGroup.LayoutParams layoutParams = sidebar.getLayoutParams();
                if (layoutParams != null) {
                        layoutParams.width = sidebarWidth;
                }
                updateSidebarLayout();
        }

        private void setContentWidth(int width) {
                contentWidth = width;
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                if (layoutParams != null) {
                        layoutParams.width = contentWidth;
                }
                updateSidebarLayout();
        }

        private void setSidebarHeight(int height) {
                sidebarHeight = height;
                ViewGroup.LayoutParams layoutParams = sidebar.getLayoutParams();
                if (layoutParams != null) {
                        layoutParams.height = sidebarHeight;
                }
                updateSidebarLayout();
        }

        private void setContentHeight(int height) {
                contentHeight = height;
                ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
                if (layoutParams != null) {
                        layoutParams.height = contentHeight;
                }
                updateSidebarLayout();
        }

        void onSidebarSizeChanged(int width, int height, int oldWidth, int oldHeight) {
                log("<251>" + width + "<38>" + height + "<38>" + oldWidth + "<38>" + oldHeight + "<2>");
                // Captures again only once the sidebar reports the size set in onScreenSizeChanged
                // and the last bitmap differs from the content size, including after a failed
                // capture left it at 0.
                if (sidebarWidth == width && sidebarHeight == height && (contentHeight != bitmapHeight || contentWidth != bitmapWidth)) {
                        takeSnapshot();
                }
        }

        final void onScreenSizeChanged() {
                log("<252>" + windowManager.getDefaultDisplay().getWidth() + "<253>" + windowManager.getDefaultDisplay().getHeight()
                                + "<254>" + contentWidth + "<255>" + contentHeight);
                // screenWidth is 0 only before the first call, which marks the first layout.
                boolean firstLayout = screenWidth == 0;
                boolean fullScreen = true;
                screenWidth = leftEdgeView.getWidth();
                screenHeight = rightEdgeView.getHeight();
                // With a 1080 × 2000 probe and a 100 px hide button, the sidebar is 864 +
                // (int)(50.5) = 914 px wide, the content 864 px, and the touch anchor sits at
                // (540, 1700).
                setSidebarWidth((int) (screenWidth * 0.8F
                                + (int) ((hideSidebarButton.getLayoutParams() != null ? hideSidebarButton.getLayoutParams().width : 0) / 2.0F + 0.5F)));
                setContentWidth((int) (screenWidth * 0.8F));
                setSidebarHeight(screenHeight);
                setContentHeight(screenHeight);
                setSidebarOnScreen(sidebarOpen);
                setSnapshotOnScreen(sidebarOpen);
                bubbleLayer.setTouchAnchor(screenWidth / 2, (int) (screenHeight * 0.85F), closeTargetLayer.getRingSize());
                // On the first layout setPortrait always runs, so the listener gets a starting
                // orientation; after that it only runs when portrait flips.
                if (screenHeight > screenWidth) {
                        if (!portrait || firstLayout) {
                                setPortrait(true);
                        }
                } else if (portrait || firstLayout) {
                        setPortrait(false);
                }
                if (bubbleView != null) {
                        bubbleView.setBounds(screenWidth, screenHeight);
                }
                if (popupController != null) {
                        popupController.notifySizeChanged(screenWidth, screenHeight);
                        if (!bubbleView.isPressed()) {
                                restoreBubblePosition();
                        }
                }
                // Full screen means the probes are at least as large as the default display in
                // both directions.
                if (rightEdgeView.getHeight() < windowManager.getDefaultDisplay().getHeight()
                                || leftEdgeView.getWidth() < windowManager.getDefaultDisplay().getWidth()) {
                        fullScreen = false;
                }
                log("<256>" + fullScreen);
                if (fullScreen != this.fullScreen) {
                        this.fullScreen = fullScreen;
                        if (listener != null) {
                                listener.onFullScreenChanged(fullScreen);
                        }
                }
                // Runs onFirstLayout only once, after all the sizes above are set.
                if (firstLayout) {
                        onFirstLayout();
                }
                log("<257>" + windowManager.getDefaultDisplay().getWidth() + "<253>" + windowManager.getDefaultDisplay().getHeight()
                                + "<254>" + contentWidth + "<255>" + contentHeight);
        }

        /**
         * With savedSide -1 the x is 0, otherwise screenWidth; with ratio 0.5 and height 2000 the
         * y is 1000. The message and window follow the move.
         */
        final void restoreBubblePosition() {
                int x;
                if (savedSide == -1) {
                        x = 0;
                } else {
                        x = screenWidth;
                }
                int y = (int) (verticalRatio * screenHeight);
                log("<258>" + x + "<38>" + y + "<2>");
                bubbleLayer.moveTo(x, y);
                updateMessagePosition();
                updateBubbleWindow();
        }

        final void updateMessagePosition() {
                messageLayer.setAnchor(bubbleLayer.getCurrentX(), bubbleLayer.getCurrentY());
        }

        /**
         * Writes the same keys loadPreferences reads and commits them; both values come from the
         * bubble view's current state.
         */
        final void saveBubblePosition() {
                verticalRatio = bubbleView.currentRatio();
                savedSide = bubbleView.currentSide();
                log("<259>" + verticalRatio);
                prefs.putFloat("uiprf3", verticalRatio);
                prefs.putInt("uiprf4", bubbleView.currentSide());
                prefs.commit();
        }

        final void updateBubbleWindow() {
                // Window updates are skipped while dragging.
                if (bubbleView.dragging) {
                        return;
                }
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) bubbleView.getLayoutParams();
                int top = getBubbleTop();
                int left = getBubbleLeft();
                int width = bubbleLayer.getBufferWidth();
                int height = bubbleLayer.getBufferHeight();
                log("<260>" + left + "<38>" + top + "<261><262>" + width + "<38>" + height + "<27>");
                // clip the bubble window to the visible screen area
                if (left > 0 && left < screenWidth && left + width > screenWidth) {
                        width = screenWidth - left;
                } else if (left < 0 && left + width > 0) {
                        width = left + width;
                        left = 0;
                }
                if (top > 0 && top < screenHeight && top + height > screenHeight) {
                        height = screenHeight - top;
                } else if (top < 0 && top + height > 0) {
                        height = top + height;
                        top = 0;
                }
                // A layout update is posted only when position or size changed.
                if (left != layoutParams.x || top != layoutParams.y || width != layoutParams.width || height != layoutParams.height) {
                        layoutParams.y = top;
                        layoutParams.x = left;
                        layoutParams.width = width;
                        layoutParams.height = height;
                        log("<263>" + left + "<38>" + top + "<261><262>" + width + "<38>" + height + "<27>");
                        updateBubbleLayout();
                }
        }

        private int getBubbleTop() {
                // The window's top-left is the layer centre minus half its buffer, so the window
                // is centred on the bubble.
                return bubbleLayer.getCurrentY() - bubbleLayer.getBufferHeight() / 2;
        }

        private int getBubbleLeft() {
                return bubbleLayer.getCurrentX() - bubbleLayer.getBufferWidth() / 2;
        }

        private void updateFooterVisibility() {
                // The footer shows only when it is supported, in portrait and with several apps;
                // the header menu button shows exactly when the footer does not, and any change
                // schedules a new snapshot.
                boolean showFooter = footerSupported && portrait && multipleApps;
                boolean showHeaderMenu = !showFooter;
                boolean changed;
                if ((footerLayout.getVisibility() == 0) != showFooter) {
                        footerLayout.setVisibility(showFooter ? View.VISIBLE : View.GONE);
                        changed = true;
                } else {
                        changed = false;
                }
                if ((headerMenuButton.getVisibility() == 0) != showHeaderMenu) {
                        headerMenuButton.setVisibility(showHeaderMenu ? View.VISIBLE : View.GONE);
                        changed = true;
                }
                if (changed) {
                        scheduleSnapshot();
                }
        }

        private void setPortrait(boolean portrait) {
                // The listener is called before the field changes, so during the call
                // this.portrait still holds the old value.
                listener.onPortraitChanged(portrait);
                this.portrait = portrait;
                updateFooterVisibility();
        }

        private void setMultipleApps() {
                if (!multipleApps) {
                        multipleApps = true;
                        updateFooterVisibility();
                }
        }

        private void clearMultipleApps() {
                if (multipleApps) {
                        multipleApps = false;
                        updateFooterVisibility();
                }
        }

        /**
         * Shows the content host and posts a redraw that restores the bubble position.
         */
        private void onFirstLayout() {
                if (popupController != null) {
                        popupController.show();
                }
                scheduler.post(new RedrawBubbleRunnable(this));
        }

        void resetSearch() {
                if (searchView != null) {
                        searchView.reset();
                }
        }

        /**
         * Does nothing until the snapshot layer exists; postOnce posts DeferredUpdateRunnable.
         */
        private void scheduleSnapshot() {
                if (snapshotLayer != null) {
                        scheduler.postOnce(new DeferredUpdateRunnable(this));
                }
        }

        // Renders the sidebar into the snapshot layer used for the slide animation.
        void takeSnapshot() {
                long start = System.currentTimeMillis();
                if (snapshotLayer != null) {
                        // The alt menu is collapsed and the loading view attached just for the
                        // capture, then both are put back, so the bitmap always shows the menu
                        // collapsed with the loading view present.
                        boolean altMenuWasExpanded = altMenuExpanded;
                        collapseAltMenu(false);
                        boolean loadingAttached = loadingView.getParent() != null;
                        if (!loadingAttached) {
                                appsArea.addView(loadingView, 0);
                        }
                        snapshotLayer.recycleBitmap();
                        // Captures at sidebarWidth × sidebarHeight; a null result leaves the sizes
                        // at 0, so a later onSidebarSizeChanged will try again.
                        Bitmap bitmap = ViewUtils.captureBitmap(sidebar, sidebarWidth, sidebarHeight);
                        if (bitmap != null) {
                                bitmapWidth = bitmap.getWidth();
                                bitmapHeight = bitmap.getHeight();
                                snapshotLayer.setBitmapRecycling(bitmap, true);
                                log("<264>" + bitmapWidth + "<265>" + bitmapHeight);
                        } else {
                                bitmapWidth = 0;
                                bitmapHeight = 0;
                        }
                        updateMenuButtonsState();
                        if (altMenuWasExpanded) {
                                showAltMenu(false);
                        }
                        if (!loadingAttached) {
                                appsArea.removeView(loadingView);
                        }
                        log("<266>" + (System.currentTimeMillis() - start));
                }
        }

        void setBubbleTouchEnabled(boolean enabled) {
                bubbleView.setTouchable(enabled);
        }

        private boolean orientationChanged() {
                return lastOrientation != ViewUtils.isLandscape(context);
        }

        /**
         * Flips lastOrientation only when it no longer matches what ViewUtils.isLandscape reports.
         */
        void checkOrientation() {
                if (orientationChanged()) {
                        setOrientation(!lastOrientation);
                }
        }

        final void onConfigurationChanged() {
                checkOrientation();
        }

        private void setOrientation(boolean landscape) {
                log("<267>" + landscape);
                logInfo("<173>");
                lastOrientation = landscape;
                log("<268>" + landscape + "<2>");
        }

        /**
         * The loop goes on after a match, so if two icons share an id the later index is returned;
         * -1 means none.
         */
        private int indexOfMiniApp(long id) {
                synchronized (lock) {
                        int index = -1;
                        for (int i = 0; i < navMenu.getChildCount(); i++) {
                                View child = navMenu.getChildAt(i);
                                MiniAppHolder tag;
                                if (child != null) {
                                        tag = (MiniAppHolder) child.getTag();
                                } else {
                                        tag = null;
                                }
                                if (tag != null && tag.appId == id) {
                                        index = i;
                                }
                        }
                        return index;
                }
        }

        boolean containsMiniApp(long id) {
                return indexOfMiniApp(id) != -1;
        }

        /**
         * Runs without the lock. Every navMenu child must be an BadgeView or the cast throws.
         * All icons with the id are rebound, and the snapshot is retaken only if one matched.
         */
        void updateMiniApp(MiniAppHolder app, boolean updateBadge, boolean updateIcon) {
                boolean found = false;
                for (int i = 0; i < navMenu.getChildCount(); i++) {
                        BadgeView child = (BadgeView) navMenu.getChildAt(i);
                        MiniAppHolder tag;
                        if (child != null) {
                                tag = (MiniAppHolder) child.getTag();
                        } else {
                                tag = null;
                        }
                        if (tag != null && tag.appId == app.appId) {
                                bindAppIcon(child, app, updateBadge, updateIcon);
                                found = true;
                        }
                }
                // An open apps menu is redrawn even when no icon matched.
                if (appsMenuOpen) {
                        appsMenu.refreshItems();
                }
                if (found) {
                        scheduleSnapshot();
                }
        }

        boolean isSidebarOpen() {
                return sidebarOpen;
        }

        /**
         * The bubble is re-expanded only when it is visible, idle, has no message showing and the
         * screen is on.
         */
        void onResume() {
                active = true;
                checkSidebarFocus();
                updateContentSize();
                if (bubbleVisible && bubbleLayer.isIdle() && messageLayer.getVisibility() != 0 && ViewUtils.isScreenOn(context)) {
                        expandBubble();
                }
        }

        void onPause() {
                active = false;
        }

        /**
         * FLAG_ALT_FOCUSABLE_IM is cleared when the screen is on and set when it is off, the same
         * rule applied when the probe and content windows were created.
         */
        void onInteractiveChanged() {
                log("<269>" + ViewUtils.isScreenOn(context));
                updateContentSize();
                updateFocus();
                windowManager.refreshViews();
                if (ViewUtils.needsAltFocusableFlag()) {
                        if (ViewUtils.isScreenOn(context)) {
                                disableAltFocusable();
                        } else {
                                enableAltFocusable();
                        }
                }
        }

        private void enableAltFocusable() {
                // The probes are only updated when both exist; the content window is handled on
                // its own.
                if (leftEdgeView != null && rightEdgeView != null) {
                        ((WindowManager.LayoutParams) leftEdgeView.getLayoutParams()).flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                        ((WindowManager.LayoutParams) rightEdgeView.getLayoutParams()).flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                        windowManager.updateViewLayout(leftEdgeView, leftEdgeView.getLayoutParams());
                        windowManager.updateViewLayout(rightEdgeView, rightEdgeView.getLayoutParams());
                }
                if (contentParams != null && popupController != null) {
                        contentParams.flags |= WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
                        windowManager.updateViewLayout(popupController.getView(), contentParams);
                }
        }

        private void disableAltFocusable() {
                if (leftEdgeView != null && rightEdgeView != null) {
                        ((WindowManager.LayoutParams) leftEdgeView.getLayoutParams()).flags &= ~0x20000;
                        ((WindowManager.LayoutParams) rightEdgeView.getLayoutParams()).flags &= ~0x20000;
                        windowManager.updateViewLayout(leftEdgeView, leftEdgeView.getLayoutParams());
                        windowManager.updateViewLayout(rightEdgeView, rightEdgeView.getLayoutParams());
                }
                if (contentParams != null && popupController != null) {
                        contentParams.flags &= ~0x20000;
                        windowManager.updateViewLayout(popupController.getView(), contentParams);
                }
        }

        // The sidebar must not keep focus while it is closed.
        private void checkSidebarFocus() {
                // The report records the state without throwing; the sidebar is made not focusable
                // first.
                if (isSidebarFocusable() && !isSidebarOpen()) {
                        makeSidebarNotFocusable();
                        ErrorReporter.report(context, new RuntimeException("sbsfomg"));
                }
        }

        void setMiniAppOpener(MiniAppOpener miniAppOpener) {
                this.miniAppOpener = miniAppOpener;
        }

        void setSidebarEventListener(OverlayListener sidebarEventListener) {
                this.sidebarEventListener = sidebarEventListener;
        }

        void setNavigator(SidebarNavigator navigator) {
                this.navigator = navigator;
        }

        /**
         * Returns the tags in menu order under the lock; a child without a tag adds a null entry.
         */
        ArrayList<MiniAppHolder> getMiniApps() {
                ArrayList<MiniAppHolder> list = new ArrayList<>();
                if (navMenu != null) {
                        synchronized (lock) {
                                int count = getMiniAppCount();
                                for (int i = 0; i < count; i++) {
                                        View child = navMenu.getChildAt(i);
                                        if (child != null) {
                                                list.add((MiniAppHolder) child.getTag());
                                        }
                                }
                        }
                }
                return list;
        }

        private int getMiniAppCount() {
                if (navMenu != null) {
                        return navMenu.getChildCount();
                }
                return 0;
        }

        int getHeaderHeight() {
                return headerLayout.getHeight();
        }

        /**
         * Gives the footer's layout height only while it is showing in portrait with several apps;
         * getFooterLayoutHeight ignores orientation and visibility.
         */
        int getFooterHeight() {
                return footerSupported && multipleApps && portrait && footerLayout.isShown() && footerLayout.getLayoutParams() != null
                                ? footerLayout.getLayoutParams().height : 0;
        }

        int getFooterLayoutHeight() {
                if (footerSupported && multipleApps && footerLayout.getLayoutParams() != null) {
                        return footerLayout.getLayoutParams().height;
                }
                return 0;
        }

        void log(String message) {
                ViewUtils.logDebug("<308>", message);
        }

        static void logInfo(String message) {
                ViewUtils.logInfo("<308>", message);
        }

        void setBubbleCallback(ClickHandler bubbleCallback) {
                this.bubbleCallback = bubbleCallback;
        }

        /** A row's close button in the open apps menu dismisses that mini app. */
        void setActiveNotification(long appId) {
                miniAppOpener.focusMiniApp(appId);
                refreshAppsMenu();
        }

        /**
         * A layer changed visibility. The bubble layer set GONE means it was dropped on the close
         * target: the bubble goes and the listener closes its mini apps.
         */
        void refreshBubbleState() {
                updateContentSize();
                // Bubble hides without animation, then listener.close runs.
                if (bubbleVisible && bubbleLayer.getVisibility() == View.GONE) {
                        hideBubble(false);
                        listener.close();
                }
        }

        /**
         * Puts the bubble at its saved position and redraws its window.
         */
        void redrawBubble() {
                restoreBubblePosition();
                bubbleView.invalidate();
        }

        void performDeferredUpdate() {
                takeSnapshot();
        }

        /** Pulls the bubble back inside the screen and moves its window there. */
        void clampBubblePosition() {
                // Snaps both coordinates with the false flag and moves the window to match.
                bubbleLayer.moveTo(bubbleLayer.snapHorizontal(false), bubbleLayer.snapVertical(false));
                updateBubbleWindow();
        }

        void animateBubbleToEdge() {
                // Docks over 400 with the flag set and no callback.
                bubbleLayer.dockToEdge(400, true, null);
        }

        /** A touch on the message balloon puts the bubble back at its saved place. */
        void animateToDefault() {
                hideMessage();
                restoreBubblePosition();
        }

        /** A touch on the bubble hides its message. */
        void scheduleHide() {
                hideMessage();
        }

        /**
         * True while either the sidebar or the apps menu is open.
         */
        boolean isBusy() {
                return sidebarOpen || appsMenuOpen;
        }

        void notifyViewSizeChanged() {
                updateBubbleWindowSize();
        }
}
