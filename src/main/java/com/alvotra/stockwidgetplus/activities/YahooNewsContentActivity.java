/*
 * Shows one news article: onCreate checks the link and title from the intent, configures the
 * WebView and a three-entry circle menu, and showNewsContent sets the cleaned title and starts
 * ArticleFetchTask to load the article. A banner is sized from the screen width in dp and
 * requested unless this device's ANDROID_ID matches a stored value, in which case the ad area is
 * removed and margins are zeroed. Pause, resume and destroy are passed on to the banner, and the
 * WebView is torn down when the window detaches.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aitangba.swipeback.SwipeBackActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;
import com.alvotra.stockwidgetplus.utils.IconItem;
import com.alvotra.stockwidgetplus.utils.MultiChoicesCircleButton;
import com.alvotra.stockwidgetplus.utils.NonLeakWebView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class YahooNewsContentActivity extends SwipeBackActivity {
    AdView adView;
    static com.facebook.ads.g facebookAd;
    static int retryCount = 0;
    TextView contentView;
    TextView timeView;
    TextView contentTitleView;
    ImageView backButton;
    /**
     * Static display cache, separate from the one in StockYahooNewsListActivity; onCreate refills
     * it and the helpers below create it lazily.
     */
    private static  DisplayMetrics displayMetrics;
    private static WindowManager windowManager;
    private static final boolean debugMode = com.alvotra.stockwidgetplus.utils.HttpHelper.DEBUG;
    public Typeface contentFont;
    String newsTitle;
    int position = -1;
    /**
     * Re-reads the metrics on every call, so the width follows rotation.
     */
    public static int screenWidth(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * Returns the cached height without re-reading the display.
     */
    public static int screenHeight(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }
    public static boolean isLandscape(Context a_context) {
        final Configuration cfg = a_context.getResources().getConfiguration();
        return cfg.orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Same dp rule as the list screen: landscape uses the height plus 48, so 1080 px at density
     * 3.0 gives 360 + 48 = 408, while portrait uses the width, giving 360.
     */
    public static int getScreenDp(Context a_context) {
        if(isLandscape(a_context)) {
            return (int)(screenHeight(a_context) / displayMetrics.density)+48;
        }
        return ((int)(screenWidth(a_context) / displayMetrics.density));
    }
    LinearLayout webContainer;
    NonLeakWebView webView;
    String pendingTitle = "", pendingContent="";

    String newsLink;
    private com.alvotra.stockwidgetplus.utils.StockDatabaseHelper prefs;
    /**
     * Static, so the check in the latest onCreate decides for all instances; true removes the ad
     * area and skips the ad request.
     */
    private static boolean adsHidden = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {
        }
        // Starts Mobile Ads initialization with an AdInitListener3 callback before the banner is
        // requested later in onCreate.
        MobileAds.initialize(this,
                new AdInitListener3(this));

        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        String device_type = getResources().getString(R.string.screen_type);
        // Only phones get the orientation from SwipeListViewExampleActivity.getScreenOrientation;
        // other screen types keep the default.
        if (device_type.equals("phone")) {
            setRequestedOrientation(SwipeListViewExampleActivity.getScreenOrientation(windowManager));
        }
        // enable status bar tint
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        prefs = com.alvotra.stockwidgetplus.utils.StockDatabaseHelper.getInstance(getApplicationContext());
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Ads are hidden when the value from getModifyTime(6) equals this device's ANDROID_ID.
        if (prefs.getModifyTime(6).equals(android_id)) {
            adsHidden = true;
        } else {
            adsHidden = false;
        }

        setContentView(R.layout.activity_news_content);

        Bundle extras = getIntent().getExtras();
        // Both link and title must be present and non-empty; if either is missing the activity
        // shows an error toast, finishes and returns before any view is looked up.
        if (extras !=null) {
            newsLink = extras.getString("link");
            newsTitle = extras.getString("title");
            if (newsLink==null || newsTitle ==null || "".equals(newsLink) || "".equals(newsTitle)) {
                com.toast.styled.StyledToast.makeText(this.getApplicationContext(), "無此新聞或連結已不存在", R.style.MyErrorToast).show();
                finish();
                return;
            }

            if (debugMode) Log.d("StockWidget", "mLink = " + newsLink + ", mTitle = " + newsTitle);
        }
        contentView = findViewById(R.id.news_content);
        timeView = findViewById(R.id.news_time);
        contentTitleView = findViewById(R.id.news_content_title);
        webView = findViewById(R.id.mybrowser);

        backButton = findViewById(R.id.news_content_back);
        backButton.setOnClickListener(new CloseClickListener(this));

        // The three circle-menu entries, in this order, reach ShareOptionHandler through the
        // button's release listener.
        final IconItem item1 = new IconItem("打開網頁", getResources().getDrawable(R.drawable.browser), 30);
        final IconItem item2 = new IconItem("分享連結", getResources().getDrawable(R.drawable.link), 90);
        final IconItem item3 = new IconItem("複製全文", getResources().getDrawable(R.drawable.copy), 150);
        final List<IconItem> iconItemList3 = new ArrayList<IconItem>();
        iconItemList3.add(item1);
        iconItemList3.add(item2);
        iconItemList3.add(item3);
        final MultiChoicesCircleButton multiChoicesCircleButton = (MultiChoicesCircleButton)findViewById(R.id.multiChoicesCircleButton);
        multiChoicesCircleButton.setItems(iconItemList3);
        multiChoicesCircleButton.setReleaseListener(new ShareOptionHandler(this));
        webContainer = findViewById(R.id.web_container);

        // The WebView allows zoom and JavaScript but keeps nothing: no app cache, no-cache
        // loading, no database or DOM storage, no geolocation and no saved form data or passwords.
        final WebSettings mywebSetting = webView.getSettings();
        mywebSetting.setSupportZoom(true);
        mywebSetting.setBuiltInZoomControls(true);
        //這裡支援javascript
        mywebSetting.setJavaScriptEnabled(true);
        mywebSetting.setAppCacheEnabled(false);
        mywebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mywebSetting.setDatabaseEnabled(false);
        mywebSetting.setDomStorageEnabled(false);
        mywebSetting.setGeolocationEnabled(false);
        mywebSetting.setSaveFormData(false);
        mywebSetting.setSavePassword(false);
        // The page starts at 130 percent zoom.
        webView.setInitialScale(130);
        webView.setBackgroundColor(0xFFFFFF);
        // Title and article fetch start before the ad setup, so content loading does not wait for
        // the banner.
        showNewsContent(newsLink, newsTitle);
        if (!adsHidden) {
            try {
                final LinearLayout banner_layout = (LinearLayout) findViewById(R.id.banner_container);
                adView = new AdView(this);
                final int screenDp = getScreenDp(getApplicationContext());
                if (debugMode) Log.d("Louis", "getScreenDP = " + screenDp);
                // Under 600 dp uses HttpHelper.getAdSize, 600 to 799 FULL_BANNER, 800 and up
                // LEADERBOARD; for example 408 dp takes the first branch.
                if (screenDp < 600) {
                    AdSize adSize = com.alvotra.stockwidgetplus.utils.HttpHelper.getAdSize(this);
                    adView.setAdSize(adSize);
                } else if (screenDp >= 600 && screenDp < 800) {
                    adView.setAdSize(AdSize.FULL_BANNER);
                } else if (screenDp >= 800) {
                    adView.setAdSize(AdSize.LEADERBOARD);
                }
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                final AdRequest request = new AdRequest.Builder().build();
                adView.setAdListener(new BannerAdListener(this, request, screenDp, banner_layout));
                adView.loadAd(request);
            } catch (Exception e) {
            }
        }
        else
        {
            // With ads hidden, the anchor view is removed from layout and the web container and
            // circle button lose their margins, so they take the freed space.
            RelativeLayout anchorView = findViewById(R.id.anchorView);
            anchorView.setVisibility(View.GONE);
            LinearLayout web_container = findViewById(R.id.web_container);
            setMargins2(web_container, 0,0,0,0);
            setMargins2(multiChoicesCircleButton, 0,0,0,0);
        }
    }

    /**
     * Sets margins in pixels only when the view's layout params support margins, otherwise nothing
     * changes; requestLayout makes the new margins take effect.
     */
    private void setMargins2(View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        try {
            if (facebookAd != null)
                facebookAd.a();
        } catch (Exception e) { }
    }
    @Override
    public void onStart() {
        super.onStart();
    }
    @Override
    protected void onPause() {
        super.onPause();
        if (adView != null) {
            adView.pause();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void finish() {
        super.finish();
    }
    @Override
    protected void onDestroy() {
        // Drops references to the pending text, content view and font, releases the banner, and
        // calls super last.
        pendingContent = null;
        contentView = null;
        contentFont = null;
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAd != null)
            facebookAd.b();
        super.onDestroy();
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            webContainer.removeView(webView);
            webContainer.removeAllViews();
            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }
    }
    /**
     * Shrinks the title font as the cleaned title grows: over 40 characters gets 17sp, 33 to 40
     * gets 18sp, 25 to 32 gets 19sp and anything shorter 20sp, so a 30-character title gets 19sp.
     * The article itself is fetched by ArticleFetchTask in the background.
     */
    public void showNewsContent(String mLink, String mTitle)
    {
        String showTitle = cleanText(mTitle);
        // Length is counted after cleanText, which adds spaces, so "【A】" counts as 5 characters,
        // not 3.
        if (showTitle.length() > 40)
        {
            contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        else if (showTitle.length() > 32)
        {
            contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        else if (showTitle.length() > 24)
        {
            contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        }
        else
        {
            contentTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        contentTitleView.setText(showTitle);
        AsyncTaskCompat.executeAsync(
                new ArticleFetchTask(this, mLink), new String[] {});
    }
    /**
     * Replaces full-width punctuation with ASCII forms for display; null or empty input is
     * returned unchanged.
     */
    public static String cleanText(String str)
    {
        String result = str;
        if (str!=null && str.length()>0) {
            // Each replacement runs on the previous result, so order matters: "、" first becomes "
            // , ", then the later comma rule turns it into " ,  ", giving "A ,  B" for "A、B". None
            // of these characters is a regex metacharacter, so replaceAll matches them literally.
            result = result.replaceAll("【"," [");
            result = result.replaceAll("】","] ");
            result = result.replaceAll("！"," ! ");
            result = result.replaceAll("〈","(");
            result = result.replaceAll("〉",")");
            result = result.replaceAll("、"," , ");
            result = result.replaceAll(",",", ");
            final String PATTERN = "[『』]";
            Pattern p = Pattern.compile(PATTERN);
            p.matcher(result);
        }
        return result;
    }
    /**
     * Devices before Honeycomb use the older text clipboard; newer ones get a plain-text ClipData
     * labelled "text label". Either way the current clipboard content is replaced.
     */
    void copyToClipboard(String text) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(YahooNewsContentActivity.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(YahooNewsContentActivity.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("text label",text);
            clipboard.setPrimaryClip(clip);
        }
    }
}
