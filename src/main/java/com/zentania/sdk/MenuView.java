/*
 * Shows a list of MiniAppHolder entries as a panel that slides in from the top or bottom edge,
 * over a black layer that fades to partial opacity. MenuAdapter turns each holder into an ItemView
 * row, filling in the title, a subtitle prefixed with a time or a date, the badge count, the icon
 * and the close button, and reports taps and close clicks through MenuListener. The constructor
 * has to run initState before initViews, because the list view is given the adapter created in
 * initState. expandTo reads the height of this view's layout params, so those params must be set
 * before it is called. hideAnimated reuses the gravity that expandTo stored, and the dim layer is
 * only drawn after showDim.
 */
package com.zentania.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.graphics.BitmapFactory;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class MenuView extends FrameLayout {

    /**
     * Length of the slide in milliseconds; the dim fades use half of it, 100 ms.
     */
    public static final int ANIMATION_DURATION = 200;
    private static final String MENU_ITEM_TAG = "zentania_main_menu_item";
    /**
     * Alpha that the black layer fades to while the menu is open.
     */
    private static final float DIM_ALPHA = 0.6f;
    private FrameLayout listContainer;
    private View dimView;
    ListView listView;
    private MenuAdapter adapter;
    private Context context;
    private DecelerateInterpolator interpolator;
    /**
     * appId that setItems leaves out; it is 0 until setExcludedId is called.
     */
    private long excludedId;
    /**
     * Edge the panel slides from, stored by expandTo and read by hideAnimated; before any expandTo
     * it is 0, which hideAnimated treats as the bottom edge.
     */
    private int gravity;
    /**
     * Full menu height from the last expandTo; it is still 0 when initListView sizes the
     * container.
     */
    private int menuHeight;
    MenuListener listener;
    AnalyticsTracker tracker;
    /**
     * Close-button pictures shared by every row; they are built once, at the size of the first
     * row's close box.
     */
    PictureDrawable closePressed;
    PictureDrawable closeNormal;
    /**
     * A 40x1dp gradient, used as a row's background while that row's close button is held down.
     */
    BitmapDrawable divider;
    /**
     * Midnight at the start of the day this view was created. Rows timed after it show a time and
     * older rows show a date; the value is never recomputed.
     */
    Date startOfDay;

    /**
     * Callbacks to the owner: a row tap sends the item's appId to onNavigate, a close click sends
     * it to onDismissItem, and a back key press calls onBackPressed.
     */
    interface MenuListener {
        void onNavigate(long id);
        void onDismissItem(long id);
        void onBackPressed();
    }

    public MenuView(MenuListener listener, Context context) {
        super(context);
        this.context = context;
        this.listener = listener;
        initState();
        initViews();
    }

    private void initState() {
        tracker = AnalyticsTracker.getInstance(context);
        // Starts from the current time in the default time zone; zeroing hour, minute, second and
        // millisecond turns it into today's midnight.
        Calendar calendar = new GregorianCalendar();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        startOfDay = calendar.getTime();
        adapter = new MenuAdapter(this, context);
    }

    private void initViews() {
        initInterpolator();
        createDivider();
        initDimView();
        initListView();
    }

    private void initInterpolator() {
        interpolator = new DecelerateInterpolator(1.0f);
    }

    private void initDimView() {
        dimView = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        dimView.setLayoutParams(params);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setVisibility(GONE);
        this.addView(dimView);
    }

    private void initListView() {
        ListView listView = new ListView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(layoutParams);
        layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
        listView.setAdapter(adapter);
        listView.setBackgroundColor(Color.WHITE);
        listView.setCacheColorHint(0x00FFFFFF);
        listView.setDivider(new ColorDrawable(0xFFEEEEEE));
        listView.setDividerHeight((int) ViewUtils.dpToPx(1.f, context));
        FrameLayout listContainer = new FrameLayout(context);
        // The height comes from menuHeight, which is still 0 here, so the list stays collapsed
        // until expandTo gives the container a height.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, menuHeight);
        params.gravity = Gravity.LEFT | Gravity.BOTTOM;
        listContainer.setLayoutParams(params);
        listContainer.addView(listView);
        this.listView = listView;
        this.listContainer = listContainer;
        this.addView(listContainer);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // Only the key-down of the back key notifies the listener, and the event is still passed
        // on to super rather than consumed here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                listener.onBackPressed();
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }


    public void addItem(MiniAppHolder holder) {
        // Adds the holder without the excludedId check that setItems applies.
        adapter.add(holder);
    }

    /**
     * Replaces every row, skipping any holder whose appId equals excludedId; call setExcludedId
     * first for the filter to apply.
     */
    public void setItems(ArrayList<MiniAppHolder> holders) {
        adapter.clear();
        for (MiniAppHolder holder : holders) {
            if (holder.appId != excludedId) {
                adapter.add(holder);
            }
        }
    }

    /**
     * Draws two diamond pictures at the given row's close-box size with a 2.5dp argument: one for
     * the normal state and a white one for the pressed state.
     */
    private void loadCloseIcons(ItemView itemView) {
        View closeButton = itemView.findViewByTag("zentania_btnClose");
        Picture closePicNormal = PictureFactory.createDiamondPicture(
                ViewUtils.sizeOf(closeButton),
                ViewUtils.sizeOf(closeButton), 0xFF808080, ViewUtils.dpToPx(2.5f, context));
        closeNormal = new PictureDrawable(closePicNormal);
        Picture closePicPressed = PictureFactory.createDiamondPicture(
                ViewUtils.sizeOf(closeButton),
                ViewUtils.sizeOf(closeButton), Color.WHITE, ViewUtils.dpToPx(2.5f, context));
        closePressed = new PictureDrawable(closePicPressed);
    }

    private void createDivider() {
        Bitmap bitmapDivider = PictureFactory.createGradientBitmap(
                (int) ViewUtils.dpToPx(40f, context),
                (int) ViewUtils.dpToPx(1f, context));
        divider = new BitmapDrawable(bitmapDivider);
    }

    public void expandTo(float animationHeightPercent, int gravity) {
        // With a params height of 1000 and a percent of 0.5, the container gets 500px but starts
        // 1000px below, or above for TOP gravity, before sliding to offset 0.
        menuHeight = getLayoutParams().height;
        int height = (int) (menuHeight * animationHeightPercent);
        this.gravity = gravity;
        listContainer.getLayoutParams().height = height;
        ((FrameLayout.LayoutParams) listContainer.getLayoutParams()).gravity = gravity;
        ((FrameLayout.LayoutParams) listView.getLayoutParams()).gravity = gravity;
        //set menu details and slide it
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, (gravity & Gravity.TOP) == Gravity.TOP ? -this.menuHeight : this.menuHeight,
                Animation.ABSOLUTE, 0);
        // fillAfter keeps the panel at its final offset once the animation ends.
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setDuration(ANIMATION_DURATION);
        listContainer.startAnimation(translateAnimation);

        //start the dimm view animation
        AlphaAnimation dimViewAnimation = new AlphaAnimation(0, DIM_ALPHA);
        dimViewAnimation.setInterpolator(interpolator);
        dimViewAnimation.setDuration(ANIMATION_DURATION / 2);
        dimViewAnimation.setFillAfter(true);
        // setAnimation only attaches the fade, and it plays when the dim view is next drawn; since
        // that view starts GONE, the fade is seen only after showDim.
        dimView.setAnimation(dimViewAnimation);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
    }

    class MenuAdapter extends ArrayAdapter<MiniAppHolder> {
        Context context;
        DateFormat timeFormat;
        DateFormat dateFormat;
        final MenuView menu;

        public MenuAdapter(MenuView menu, Context context) {
            // getView builds every row itself, so the resource id 0 given to super is not inflated
            // for these rows.
            super(context, 0);
            this.menu = menu;
            this.context = context;
            // This time format follows the device's 12- or 24-hour setting.
            timeFormat = android.text.format.DateFormat.getTimeFormat(context);
            dateFormat = ViewUtils.dateFormat(context);
        }

        @SuppressWarnings("deprecation")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row arrives as convertView and is rebound; a new ItemView is built only
            // when convertView is null.
            ItemView view = (ItemView) convertView;
            if (convertView == null) {
                view = createItemView();
            }

            MiniAppHolder holder = getItem(position);
            ((TextView) view.findViewByTag("zentania_title")).setText(holder.miniApp.contentTitle);

            TextView subtitleView = ((TextView) view.findViewByTag("zentania_subtitle"));
            // Empty or null contentText hides the subtitle, and the column's minimum height keeps
            // the row the same size.
            if (holder.miniApp.contentText != null && holder.miniApp.contentText.length() != 0) {
                //update subtitle text
                String text = holder.miniApp.contentText.toString();
                // An item with no when shows its plain text; otherwise a time is shown for items
                // after today's midnight and a date for older ones.
                if (holder.miniApp.when != null) {
                    //do formatting
                    if (holder.miniApp.when.after(menu.startOfDay)) {
                        //show time
                        text = timeFormat.format(holder.miniApp.when) + "&nbsp;|&nbsp;<font color='#555555'>" + text + "</font>";
                    } else {
                        //show date
                        text = dateFormat.format(holder.miniApp.when) + "&nbsp;|&nbsp;<font color='#555555'>" + text + "</font>";
                    }
                }
                // The subtitle is HTML: a time of 12:34 and the text Hi give
                // "12:34&nbsp;|&nbsp;<font color='#555555'>Hi</font>", which renders as "12:34 |
                // Hi" with the text coloured.
                subtitleView.setText(Html.fromHtml(text));
                subtitleView.setVisibility(View.VISIBLE);
            } else {
                subtitleView.setVisibility(View.GONE);
            }

            //update badge and load icon
            BadgeView icon = (BadgeView) view.findViewByTag("zentania_icon");
            // The badge is updated only when the text it shows differs from the count as a string,
            // so text "3" with count 3 is skipped; the selected state marks any count above zero.
            if (holder != null && icon.getText() != null && !icon.getText().equals("" + holder.miniApp.notificationBadgeNumber)) {
                icon.setSelected(holder.miniApp.notificationBadgeNumber > 0);
                icon.setCount(holder.miniApp.notificationBadgeNumber);
            }
            byte[] iconData = null;
            // A busy holder takes its icon bytes from the AppEntry, and miniApp.icon is used when
            // those bytes are null.
            if (holder != null && holder.busy) {
                AppEntry entry = (AppEntry) holder.miniApp;
                iconData = entry.iconBytes;
            }
            if (holder != null && iconData == null) {
                iconData = holder.miniApp.icon;
            }

            if (iconData != null) {
                try {
                    // A cached holder.icon bitmap is used before decoding the bytes; any exception
                    // here leaves the row's previous icon in place.
                    Bitmap bitmap = holder.icon != null ? holder.icon : BitmapFactory.decodeByteArray(iconData, 0, iconData.length);
                    icon.setForegroundBitmap(bitmap);
                    icon.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text column does not
                // move.
                icon.setVisibility(View.INVISIBLE);
            }

            //close button visibility
            DrawableStateLayout closeButton = (DrawableStateLayout) view.findViewByTag("zentania_btnClose");
            if (holder != null && holder.miniApp.userDismissible) {
                // The close button's tag is its row and the row's tag is its holder (set below);
                // the close click listener follows these two tags to reach the appId.
                closeButton.setTag(view);
                closeButton.setVisibility(View.VISIBLE);
            } else {
                closeButton.setVisibility(View.INVISIBLE);
            }
            view.setTag(holder);
            return view;
        }

        private ItemView createItemView() {
            // Passing the list view as the root gives each row the list's own LayoutParams type.
            ItemView view = new ItemView(context, menu.listView);
            view.setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // DOWN highlights the row. UP sends the analytics event, navigates to the
                    // tagged holder's appId and plays a click, then falls through to CANCEL to
                    // restore the white background. Returning true consumes every event.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundColor(0xFFF1C40F);
                            break;
                        case MotionEvent.ACTION_UP:
                            menu.tracker.sendEvent("User", "Navigate To MiniApp", "Menu");
                            menu.listener.onNavigate(((MiniAppHolder) (v.getTag())).appId);
                            v.playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        case MotionEvent.ACTION_CANCEL:
                            v.setBackgroundColor(0xFFFFFFFF);
                        default:
                            break;
                    }
                    return true;
                }
            });

            // The close icons are built from the first row created; every later row reuses them.
            if (menu.closeNormal == null) {
                menu.loadCloseIcons(view);
            }
            // getView later casts the close lookup to DrawableStateLayout and the icon lookup to
            // BadgeView, relying on the wrapping done here.
            DrawableStateLayout btnClose = DrawableStateLayout.wrapView(view.findViewByTag("zentania_btnClose"), context);
            btnClose.setNormalForeground(menu.closeNormal);
            btnClose.setPressedForeground(menu.closePressed);
            btnClose.setNormalColor(0);
            btnClose.setPressedColor(0);
            // Pressing close paints the owning row, which is this button's tag, with the divider
            // gradient; releasing paints it white again.
            btnClose.setListener(new DrawableStateLayout.PressListener() {
                @Override
                public void onRelease(View v) {
                    ((ViewGroup) (v.getTag())).setBackgroundColor(0xffffffff);
                }

                @Override
                public void onPress(View v) {
                    ((ViewGroup) (v.getTag())).setBackgroundDrawable(menu.divider);
                }
            });
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MiniAppHolder holder = (MiniAppHolder) ((View) v.getTag()).getTag();
                    menu.listener.onDismissItem(holder.appId);
                }
            });
            BadgeView badgeIcon = new BadgeView(view.findViewByTag("zentania_icon"), context);
            badgeIcon.setClickable(false);
            badgeIcon.setBackground((Drawable) null);
            badgeIcon.setRadius((int) ViewUtils.dpToPx(10f, context));
            badgeIcon.setPadding((int) ViewUtils.dpToPx(3, context),
                    (int)ViewUtils.dpToPx(3, context),
                    (int)ViewUtils.dpToPx(3, context),
                    (int)ViewUtils.dpToPx(3, context));
            return view;
        }
    }

    /**
     * Slides the container from offset 0 to one list height past the edge stored in gravity, holds
     * it there, and then calls runnable, which must not be null. The dim layer fades from 0.6 to 0
     * in half that time and starts at once.
     */
    public void hideAnimated(final Runnable runnable) {
        // slide the menu bag to closed state
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, (gravity & Gravity.TOP) == Gravity.TOP? -listView.getHeight(): listView.getHeight());
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(interpolator);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only after the slide has finished.
                runnable.run();
            }
        });
        translateAnimation.setDuration(ANIMATION_DURATION);
        listContainer.startAnimation(translateAnimation);

        //start the dimm view animation
        AlphaAnimation dimViewAnimation = new AlphaAnimation(DIM_ALPHA, 0);
        dimViewAnimation.setInterpolator(interpolator);
        dimViewAnimation.setDuration(ANIMATION_DURATION / 2);
        dimViewAnimation.setFillAfter(true);
        dimView.startAnimation(dimViewAnimation);
    }

    public void showDim() {
        dimView.setVisibility(VISIBLE);
    }

    public void hideDim() {
        dimView.setVisibility(GONE);
    }

    public void setExcludedId(long excludedId) {
        this.excludedId = excludedId;
    }

    /** Scrolls to the row of holder's mini app. */
    void selectItem(MiniAppHolder holder) {
        // The loop keeps going after a match, so if several rows share the appId the last one is
        // selected; a null holder selects nothing.
        for (int i = 0; holder != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i).appId == holder.appId) {
                listView.setSelection(i);
            }
        }
    }

    void refreshItems() {
        // Rebinds the visible rows through getView, so changed holder fields show without changing
        // the adapter's contents.
        listView.invalidateViews();
    }

    void log(String msg) {
        // Hands the message to ViewUtils.log with a fixed tag.
        ViewUtils.log("<460>", msg);
    }
}
