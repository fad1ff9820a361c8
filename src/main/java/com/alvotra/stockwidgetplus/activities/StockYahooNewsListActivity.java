/*
 * Shows the news list for one stock: onCreate reads the link and stock title from the intent
 * extras, binds an empty list to a NewsListAdapter, starts YahooNewsLoadTask for page 1 and,
 * unless the device matches a stored id, sizes and requests a banner ad. The load tasks are handed
 * this activity, so its package-private fields such as newsItems, cachedItems, newsList and
 * loadingIndicator are reachable from them. Row taps go through NewsItemClickListener2, and
 * openNewsContent starts the article screen.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;
import com.twotoasters.jazzylistview.JazzyListView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.List;

public class StockYahooNewsListActivity extends BaseActivity {
    /**
     * Loaded in onCreate from TypefaceCache and held statically, so every instance sees the face
     * loaded last.
     */
    public static Typeface titleFont;
    private TextView titleView;
    JazzyListView newsList;
    com.alvotra.stockwidgetplus.adapters.NewsListAdapter newsAdapter;
    List<NewsItem> newsItems, pendingItems,cachedItems;
    /**
     * Display metrics and window manager are cached statically; onCreate replaces both, and the
     * helpers below create them lazily if called first.
     */
    private static  DisplayMetrics displayMetrics;
    private static WindowManager windowManager;
    /**
     * Re-reads the display metrics on every call, so the width follows rotation; the first call
     * also creates the cache from the given context.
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
     * Returns the height held in the cache from its last fill by onCreate or screenWidth, without
     * querying the display again.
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
     * Screen size in dp used to pick the banner size; landscape uses the height plus 48. For
     * example a 1080-pixel side at density 2.625 gives 411 dp in portrait and 411 + 48 = 459 in
     * landscape.
     */
    public static int getScreenDp(Context a_context) {
        if(isLandscape(a_context)) {
            return ((int)(screenHeight(a_context) / displayMetrics.density)+48);
        }
        return ((int)(screenWidth(a_context) / displayMetrics.density));
    }

    String newsLink;
    TextView subtitleView, summaryView;
    private String stockTitle;
    private TextView pagesView;
    AVLoadingIndicatorView loadingIndicator;
    int page = 1;
    Handler handler = new Handler();
    private int pageSize = 100;
    boolean loading = false;
    static int loadCount;
    boolean firstLoad = true; //activity初次載入的標記
    private com.alvotra.stockwidgetplus.utils.StockDatabaseHelper prefs;
    AdView adView;
    static com.facebook.ads.g facebookAd;
    private boolean isTablet = false;
    private static boolean isTestDevice;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) { }
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getApplicationContext().getSystemService(WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        String device_type = getResources().getString(R.string.screen_type);
        // Only phones get the orientation returned by
        // SwipeListViewExampleActivity.getScreenOrientation; any other screen_type value marks the
        // device as a tablet.
        if (device_type.equals("phone")) {
            setRequestedOrientation(SwipeListViewExampleActivity.getScreenOrientation(windowManager));
        }
        else
        {
            isTablet = true;
        }

        // enable status bar tint
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        prefs = com.alvotra.stockwidgetplus.utils.StockDatabaseHelper.getInstance(getApplicationContext());
        // When the value prefs returns for getModifyTime(6) equals this device's ANDROID_ID, the
        // device counts as a test device and no banner is requested.
        String android_id = Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (prefs.getModifyTime(6).equals(android_id))
        {
            isTestDevice = true;
        }
        else
        {
            isTestDevice = false;
        }

        MobileAds.initialize(this,
                new AdInitListener2(this));
        firstLoad = true;
        try {
            // With no extras bundle, getString throws and the catch finishes the activity.
            Bundle extras = getIntent().getExtras();
            newsLink = extras.getString("STOCK_NEWS_LINK");
            stockTitle = extras.getString("STOCK_TITLE");
        } catch (Exception e) {
            this.finish();
        }
        titleFont = TypefaceCache.loadTypeface("fonts/lock1.ttf", getApplicationContext());
        setContentView(R.layout.activity_newslist);

        titleView = findViewById(R.id.stock_name_title);
        newsList = findViewById(R.id.news_list);
        loadingIndicator = findViewById(R.id.my_progressbar);
        pagesView = findViewById(R.id.pages);
        pagesView.setVisibility(View.INVISIBLE);
        titleView.setText(stockTitle);
        titleView.setTypeface(titleFont);

        // The adapter is given the newsItems list object itself, so items later added to that list
        // are what the rows show once the adapter is refreshed.
        newsItems = new ArrayList<NewsItem>();
        pendingItems = new ArrayList<NewsItem>();
        cachedItems = new ArrayList<>();
        //准备好ListView的Adapter
        newsAdapter = new com.alvotra.stockwidgetplus.adapters.NewsListAdapter(getApplicationContext(), newsItems);
        newsList.setAdapter(newsAdapter);
        newsList.setSmoothScrollbarEnabled(true);
        newsList.setLayoutAnimation(createLayoutAnimation());
        newsList.setOnItemClickListener(new NewsItemClickListener2(this));

        // The first page is requested right away; the loading indicator is shown at the end of
        // onCreate.
        loadNews(newsLink, page);

        if (!isTestDevice)
        {
            try {
                final LinearLayout banner_layout = (LinearLayout) findViewById(R.id.banner_container);
                adView = new AdView(this);
                // Banner size follows the dp width: under 600 uses HttpHelper.getAdSize, 600 to
                // 799 FULL_BANNER, 800 and up LEADERBOARD; for example 459 dp takes the first
                // branch and 720 dp the second.
                final int screenDp = getScreenDp(getApplicationContext());
                if (screenDp < 600)
                {
                    AdSize adSize = com.alvotra.stockwidgetplus.utils.HttpHelper.getAdSize(this);
                    adView.setAdSize(adSize);
                }
                else if (screenDp >=600 && screenDp < 800)
                {
                    adView.setAdSize(AdSize.FULL_BANNER);
                }
                else if (screenDp >=800)
                {
                    adView.setAdSize(AdSize.LEADERBOARD);
                }
                adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                final AdRequest request = new AdRequest.Builder().build();
                adView.setAdListener(new NewsAdListener3(this, request, screenDp, banner_layout));
                // Any exception from building or loading the banner is caught and dropped, so the
                // list still opens without an ad.
                adView.loadAd(request);
            } catch (Exception e) { }
        }
        else
        {
            // On a test device the banner container is set to GONE so it takes no space.
            LinearLayout banner_layout = (LinearLayout) findViewById(R.id.banner_container);
            banner_layout.setVisibility(View.GONE);
        }

        loadingIndicator.show();
    }

    /**
     * Starts YahooNewsLoadTask off the main thread with the link and the page as a string;
     * exceptions while starting it are caught and dropped.
     */
    void loadNews(String link, int page) {
        try {
            AsyncTaskCompat.executeAsync(
                    new YahooNewsLoadTask(this, link, String.valueOf(page)), new String[] {});
        } catch (Exception e) { }
    }
    /**
     * Same as loadNews but runs NewsListLoadTask with an item count; onResume uses it.
     */
    private void loadNewsPage(String link, int page, int size) {
        try {
            AsyncTaskCompat.executeAsync(
                    new NewsListLoadTask(this, link, String.valueOf(page), size), new String[] {});
        } catch (Exception e) { }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // While firstLoad is true nothing is fetched here; otherwise an empty cachedItems triggers
        // a request for the page after the current one with size 1, so page 1 asks for page 2.
        if (!firstLoad)
        {  //回到此activity時不須重新下載資料，直接從快取使用資料
            if (cachedItems!=null && cachedItems.size()<=0)
            {
                loadNewsPage(newsLink, page+1, 1);
            }
        }
        try {
            if (adView != null) {
                adView.resume();
            }
            if (facebookAd != null)
                facebookAd.a();
        }catch (Exception e) { }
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
    protected void onDestroy() {
        super.onDestroy();
        if (loadingIndicator != null)
            loadingIndicator.hide();
        // adView is null-checked because test devices never create one.
        if (adView != null) {
            adView.destroy();
        }
        if (facebookAd != null)
            facebookAd.b();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public void openNewsContent(String link, String title) {
        Intent myIntent= new Intent();
        // NewsContentActivity joins any link without "yahoo.com" to the Yahoo hosts, so links to
        // other sites open in YahooNewsContentActivity, which fetches them as given.
        myIntent.setClass(StockYahooNewsListActivity.this, link.startsWith("http") && !link.contains("yahoo.com") ? YahooNewsContentActivity.class : com.alvotra.stockwidgetplus.activities.NewsContentActivity.class);
        // Link and title travel under the keys "link" and "title", which YahooNewsContentActivity
        // reads in its onCreate.
        Bundle bundle = new Bundle();
        bundle.putString("link", link);
        bundle.putString("title", title);
        myIntent.putExtras(bundle);
        startActivity(myIntent);
    }
    /**
     * Each row fades from 20% to full opacity over 270 ms; a delay of 0 makes all rows animate at
     * once.
     */
    private LayoutAnimationController createLayoutAnimation() {
        AnimationSet set = new AnimationSet(true);
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(270);
        set.addAnimation(animation);
        if (!isTablet) {
             return new LayoutAnimationController(set, 0.0f);
        }
        else
        {
            return new LayoutAnimationController(set, 0.0f);
        }
    }
}
