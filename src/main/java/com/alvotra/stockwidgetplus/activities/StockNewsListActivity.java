/*
 * Shows a stock's news headlines one page at a time, with previous and next controls, and opens an
 * article when a row is tapped. The intent supplies the list link and the stock title. loadNews
 * starts a background first-page task and loadNewsPage fetches a given page with a mode. Those
 * tasks receive this activity, and three lists hold the current, next and previous pages.
 * updatePageButtons greys or activates the page controls from those lists and the page counters.
 * When the screen was opened from outside and no main screen exists, back sends the user home and
 * onDestroy ends the process.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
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

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.adapters.StockNewsListAdapter;
import com.alvotra.stockwidgetplus.utils.AsyncTaskCompat;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.twotoasters.jazzylistview.JazzyListView;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.nodes.Element;

public class StockNewsListActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance and reloaded through TypefaceCache on each
     * onCreate.
     */
    public static Typeface customFont;
    AdView adView;
    static com.facebook.ads.g facebookAd;
    private static boolean adsHidden;
    private static DisplayMetrics displayMetrics;
    private static WindowManager windowManager;

    Iterator<Element> elementIterator;

    /**
     * Pages are numbered from 1.
     */
    int currentPage = 1;
    String newsLink;
    /**
     * Compared with currentPage in updatePageButtons. The next control is only made active when
     * this is above 1.
     */
    int totalPages;
    static int pageTotal;
    Handler handler = new Handler();
    private TextView titleView;
    JazzyListView newsList;
    AVLoadingIndicatorView loadingIndicator;
    StockNewsListAdapter newsAdapter;

    /**
     * newsAdapter wraps this list, so the list shows whatever this list holds. nextNews and
     * previousNews hold the neighbouring pages for the page controls.
     */
    List<NewsItem> currentNews;
    List<NewsItem> nextNews;
    List<NewsItem> previousNews;

    TextView pagesView, previousPageView, nextPageView;

    private StockDatabaseHelper groupStore;
    /**
     * Read from the "from_outside" extra. Together with mainExists it decides the home jump on
     * back and the process exit in onDestroy.
     */
    private boolean fromOutside = false;
    private boolean mainExists = false;
    private String stockTitle;
    private SharedPreferences preferences;
    /**
     * onResume fetches the next page only while this is false. onCreate sets it to true.
     */
    boolean loaded = true;
    private boolean isTablet =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        }catch (Exception ignored){}
        MobileAds.initialize(this, new AdsInitListener(this));

        // Unlike the lazy setup in getScreenWidth, these statics are refreshed on every onCreate.
        displayMetrics = new DisplayMetrics();
        windowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        String screen_type = getResources().getString(R.string.screen_type);
        // A "phone" screen_type locks orientation via SwipeListViewExampleActivity. Any other
        // value marks the screen as a tablet.
        if (screen_type.equals("phone")) {
            setRequestedOrientation(SwipeListViewExampleActivity.getScreenOrientation(windowManager));
        }else{
            isTablet = true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        groupStore = StockDatabaseHelper.getInstance(getApplicationContext());
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String stockDataResult = groupStore.getModifyTime(6);
        if(stockDataResult.equals(android_id)){
            adsHidden = true;
        }else{
            adsHidden = false;
        }
        loaded = true;
        // Requires extras; a launch without any extras throws here.
        Bundle bundle = getIntent().getExtras();
        newsLink = bundle.getString("STOCK_NEWS_LINK");
        stockTitle = bundle.getString("STOCK_TITLE");
        fromOutside = bundle.getBoolean("from_outside", false);

        preferences = getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        mainExists  = preferences.getBoolean("my_main_exist",false);
        customFont = TypefaceCache.loadTypeface("fonts/lock1.ttf", getApplicationContext());
        setContentView(R.layout.stock_activity_newslist);

        titleView = (TextView) findViewById(R.id.stock_name_title);
        newsList = (JazzyListView) findViewById(R.id.news_list);
        loadingIndicator = (AVLoadingIndicatorView) findViewById(R.id.my_progressbar);
        previousPageView = (TextView) findViewById(R.id.previous_page);
        nextPageView = (TextView) findViewById(R.id.next_page);
        pagesView = (TextView) findViewById(R.id.pages);

        titleView.setText(stockTitle);
        titleView.setTypeface(customFont);
        loadingIndicator.show();

        currentNews = new ArrayList<NewsItem>();
        previousNews = new ArrayList<NewsItem>();
        nextNews = new ArrayList<NewsItem>();
        newsAdapter = new StockNewsListAdapter(getApplicationContext(), currentNews);
        newsList.setAdapter(newsAdapter);
        newsList.setSmoothScrollbarEnabled(true);
        newsList.setLayoutAnimation(createListAnimation());
        newsList.setOnItemClickListener(new NewsItemClickListener(this));

        // Starts at page 1, the initial value of currentPage.
        loadNews(newsLink, currentPage);


        if (!adsHidden) {
            try {
                LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
                adView = new AdView(this);
                int curWidth = getScreenDp(getApplicationContext());
                if (curWidth < 600) {
                    AdSize adSize = HttpHelper.getAdSize(this);
                    adView.setAdSize(adSize);
                } else if (curWidth >= 600 && curWidth < 800) {
                    adView.setAdSize(AdSize.FULL_BANNER);
                } else if (curWidth >= 800) {
                    adView.setAdSize(AdSize.LEADERBOARD);
                }
                adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                AdRequest adRequest = new AdRequest.Builder().build();
                AdListener myAdListener = new NewsAdListener2(this, adRequest, curWidth, bannerContainer);
                adView.setAdListener(myAdListener);
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        } else {
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.banner_container);
            linearLayout.setVisibility(View.GONE);
        }
    }
    public static int getScreenWidth(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    /**
     * Unlike getScreenWidth, this does not re-read metrics after the first setup. It returns the
     * height from the last refresh by onCreate, getScreenWidth or this method's first call.
     */
    public static int getScreenHeight(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics.heightPixels;
    }
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Landscape returns height in dp plus 48 and portrait returns width in dp. For example, 1080
     * px at density 3.0 gives 408 in landscape and 360 in portrait.
     */
    public static int getScreenDp(Context context){
        if(isLandscape(context)) {
            int height = (int) (getScreenHeight(context) / displayMetrics.density);
            return height+48;
        }else{
            return (int) (getScreenWidth(context) / displayMetrics.density);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the normal back, opening from outside with no main screen launches the home
        // screen.
        if(fromOutside && !mainExists) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
        }
    }

    /**
     * Next is active only when nextNews is non-empty and totalPages is above 1, and previous only
     * when previousNews is non-empty. The page-position checks then override the enabled state. On
     * page 3 of 3 with previousNews filled, previous is dark and enabled while next is grey and
     * disabled.
     */
    final void updatePageButtons(){

        if (nextNews != null && nextNews.size()>0&& totalPages > 1) {
            nextPageView.setTextColor(Color.parseColor("#353535"));
            nextPageView.setOnClickListener(new NextPageClickListener(this));
        }else{
            nextPageView.setEnabled(false);
            nextPageView.setTextColor(Color.parseColor("#d0d0d0"));
        }
        if(previousNews != null && previousNews.size() >0){
            previousPageView.setTextColor(Color.parseColor("#353535"));
            previousPageView.setOnClickListener(new PrevPageClickListener(this));
        }else{
            previousPageView.setEnabled(false);
            previousPageView.setTextColor(Color.parseColor("#d0d0d0"));
        }
        if(currentPage == 1){
            previousPageView.setEnabled(false);
            previousPageView.setTextColor(Color.parseColor("#d0d0d0"));
        }else{
            previousPageView.setEnabled(true);
        }
        if(currentPage == totalPages){
            nextPageView.setEnabled(false);
            nextPageView.setTextColor(Color.parseColor("#d0d0d0"));
        }else{
            nextPageView.setEnabled(true);
        }

    }
    void loadNews(String previousLink,int page){

        try{
            // The page number is passed as a string. Any exception starting the task is swallowed,
            // leaving the list as it was.
            AsyncTaskCompat.executeAsync(new NewsFirstPageTask(StockNewsListActivity.this,previousLink,String.valueOf(page)), new String[0]);
        }catch(Exception ignored){}
    }

    final void loadNewsPage(String originalLink,int page,int mode){
        try{
            // The mode is passed through unchanged. onResume uses mode 1 to fetch the page after
            // currentPage.
            AsyncTaskCompat.executeAsync(new NewsPageLoadTask(StockNewsListActivity.this,originalLink,String.valueOf(page),mode), new String[0]);
        }
        catch(Exception e){}
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(!loaded){
            if(nextNews!=null) {
                if (nextNews.size() <= 0) {
                    // Fetches page currentPage + 1 only when nothing is buffered for it yet.
                    loadNewsPage(newsLink, currentPage + 1, 1);
                }
            }
        }
        if(adView != null) {
            adView.resume();
        }
        try {
            if (facebookAd != null) {
                facebookAd.a();
            }
        }catch (Exception e){}
    }
    @Override
    protected void onPause() {
        super.onPause();
        if(adView != null) {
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
        if(loadingIndicator != null){
            loadingIndicator.hide();
        }
        // The page lists are emptied and set to null here, so code running after destroy must not
        // use them.
        currentNews.clear();
        currentNews = null;
        nextNews.clear();
        nextNews = null;
        previousNews.clear();
        previousNews = null;
        if (adView != null) {
            adView.destroy();
        }
        if(facebookAd != null){
            facebookAd.b();
        }

        if(fromOutside && !mainExists) {
            // Ends the whole process when the screen was opened from outside without a main
            // screen.
            System.exit(0);
        }
    }
    public void openNewsContent(String link,String title){
        Intent intent = new Intent();
        intent.setClass(this,NewsContentActivity.class);
        Bundle bundle=new Bundle();
        // The relative link from the list is joined to the news site's host, so "/news/x" becomes
        // that host followed by "/news/x".
        bundle.putString("link","https://tw.stock.yahoo.com"+link);
        bundle.putString("title",title);

        intent.putExtras(bundle);
        startActivity(intent);
    }
    /**
     * Fades each row from 0.2 to full opacity over 270 ms. The delay of 0 animates all rows
     * together, and both branches build the same controller.
     */
    private LayoutAnimationController createListAnimation(){
        final int animationDuration = 270; /* in ms */
        AnimationSet set = new AnimationSet(true);
        // ALPHA
        Animation animation = new AlphaAnimation(0.2f, 1.0f);
        animation.setDuration(animationDuration);
        set.addAnimation(animation);

        return !isTablet ? new LayoutAnimationController(set, 0) :
                new LayoutAnimationController(set, 0);
    }

}
