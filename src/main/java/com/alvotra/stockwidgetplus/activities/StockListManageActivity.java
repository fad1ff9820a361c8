/*
 * Lets the user reorder the stocks in each of five watch-list groups, with one tab per group.
 * onCreate loads each group's comma-separated code list from StockDatabaseHelper into groupOrders
 * and builds one StockGroupFragment per group. Fragments report new orders through saveGroupOrder,
 * which changes only the in-memory map. The menu's done item writes every group back to the
 * database. Back shows a save dialog only when the "my_data_changed" counter, reset to 0 in
 * onCreate, is above zero. A banner ad sized by screen width is shown unless the database's stored
 * value matches this device's ANDROID_ID.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;

// 調整自選股排列
// 調整自選股群組
public class StockListManageActivity extends AppCompatActivity {
    /**
     * Static and assigned in onCreate, so onBackPressed depends on onCreate having run first.
     */
    static SharedPreferences preferences;

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ManagePagerAdapter pagerAdapter;

    /**
     * The ad fields are static, so every instance of this activity shares them. onDestroy releases
     * the ad view this instance created and the Facebook ad.
     */
    static AdView adView;
    static com.facebook.ads.g facebookAd;
    private static DisplayMetrics displayMetrics;
    private static WindowManager windowManager;
    /**
     * Copied once when the class loads, so later changes to HttpHelper.DEBUG are not seen here.
     */
    private static boolean debugEnabled = HttpHelper.DEBUG;
    /**
     * Static, so the last onCreate of any instance decides it. Each onCreate recomputes it before
     * choosing whether to build the banner.
     */
    private static boolean adsHidden = false;
    /**
     * Group number starting at 1, read from the intent with default 1. It picks the first page
     * shown, at index groupName - 1.
     */
    private int groupName;
    private AdView ownAdView;
    static int pageCount =0;

    /**
     * Keys are group numbers 1 to 5. Each value is the full comma list, starting with the "TAIEX,"
     * marker when it comes from saveGroupOrder. Edits stay here until menu_done saves them.
     */
    HashMap<Integer,String> groupOrders  = new HashMap<Integer,String>(); // 股票代碼名單: 存在storage中

    /**
     * Index 0 holds group 1's fragment, so pager position and group number differ by one.
     */
    ArrayList<StockGroupFragment> groupFragments  = new ArrayList<StockGroupFragment>();

    StockDatabaseHelper groupStore;

    int tabIndex = 0;
    int selectedIndex =0;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        }catch (Exception ignored){}

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        groupStore = StockDatabaseHelper.getInstance(getApplicationContext());
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Ads are hidden only when this stored value equals the device's ANDROID_ID exactly.
        String stockDataResult = groupStore.getModifyTime(6);
        if(stockDataResult.equals(android_id)){
            adsHidden = true;
        }else{
            adsHidden = false;
        }
        setContentView(R.layout.activity_stock_list_manage);

        SharedPreferences.Editor editor;
        preferences = getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        editor = preferences.edit();
        // The counter is reset to 0 on every open, so an old change flag cannot raise the save
        // dialog. commit writes it before the screen is built.
        editor.putInt("my_data_changed", 0);
        editor.commit();

        groupName = getIntent().getIntExtra("group_name", 1);

        groupStore = StockDatabaseHelper.getInstance(getApplicationContext());

        pagerAdapter = new ManagePagerAdapter(this, getSupportFragmentManager());
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("股票群組排序");

        // Clearing both collections keeps them at five entries each, keyed 1 to 5, if this code
        // runs on lists that are already filled.
        if(groupFragments.size() != 0){
            groupFragments.clear();
            groupOrders.clear();
        }
        for(int i=1; i<=5; i++){
            groupFragments.add(StockGroupFragment.newInstance(i,this));
            groupOrders.put(i, groupStore.getStockList(i));
        }

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        ManagePageChangeListener pageChangeListener = new ManagePageChangeListener(this);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // For example, a group_name extra of 3 opens the third tab, at index 2.
        viewPager.setCurrentItem(groupName-1);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        if(!adsHidden) {
            try {
                LinearLayout bannerContainer = (LinearLayout) findViewById(R.id.ad_container);
                adView = new AdView(getApplicationContext());
                ownAdView = adView;
                // Width in dp selects the banner. 360 uses the adaptive size from HttpHelper, 700
                // uses FULL_BANNER and 900 uses LEADERBOARD. Together the branches cover every
                // int.
                int curWidth = getScreenDp(getApplicationContext());
                if (debugEnabled)
                    Log.d("Robin", "getScreenDP = " + curWidth);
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
                AdListener myAdListener = new ManageAdListener(this, adRequest, curWidth, bannerContainer);
                adView.setAdListener(myAdListener);
                adView.loadAd(adRequest);
            } catch (Exception e) {
            }
        }else{
            LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ad_container);
            linearLayout.setVisibility(View.GONE);

            // 105 dp is converted to pixels with the screen density, so a density of 2.0 gives a
            // top margin of 210 px.
            int addHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 105, getResources().getDisplayMetrics());
            setViewMargins(viewPager,0,addHeight,0,0);
        }
    }
    /**
     * Changes margins only when the view's layout params support them; otherwise it does nothing.
     */
    private void setViewMargins(View view,int left,int top,int right,int bottom)
    {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }
    /**
     * The WindowManager and DisplayMetrics are cached in statics from the first context passed in.
     * Metrics are re-read on every call, so the width follows rotation.
     */
    public static int getScreenWidth(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }
    public static int getScreenHeight(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            displayMetrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        }
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }
    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
    /**
     * Java evaluates getScreenHeight or getScreenWidth before reading displayMetrics.density, so
     * displayMetrics is set by then. Portrait at 1080 px and density 3.0 gives 360. Landscape with
     * a 1080 px height gives 360 + 48 = 408.
     */
    public static int getScreenDp(Context context){
        if(isLandscape(context)) {
            int height = (int) (getScreenHeight(context) / displayMetrics.density);
            return height+48;
        }else{
            return (int) (getScreenWidth(context) / displayMetrics.density);
        }
    }

    /**
     * Rebuilds the group's list as "TAIEX," followed by each adapter item and a comma. Items 2330
     * and 2317 give "TAIEX,2330,2317,", and an empty adapter gives "TAIEX,". The database is not
     * touched.
     */
    public void saveGroupOrder(int group,ArrayAdapter<String> adapter){

        StringBuilder sb = new StringBuilder();
        sb.append("TAIEX,");
        for(int i=0; i<adapter.getCount(); i++){
            sb.append(adapter.getItem(i)+",");
        }
        groupOrders.put(group,sb.toString());
    }

    public void showSaveConfirmDialog(){
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,R.style.MyAppCompatDialogTheme);
        alertDialog.setTitle("變更排序");
        alertDialog.setMessage("\n股票排序已經變更是否儲存\n");
        alertDialog.setPositiveButton("儲存", new SaveGroupsClickListener(this));

        alertDialog.setNegativeButton("取消",new FinishClickListener2(this));

        AlertDialog alert = alertDialog.create();
        getWindow().setWindowAnimations(R.style.DialogAnimation);
        alert.show();
    }
    /**
     * Returns the live map rather than a copy, so a caller's changes are what menu_done saves.
     */
    final HashMap<Integer, String> getGroupOrders(){
        return groupOrders;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sort_list, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_done) {
            // Assumes the keys run without gaps from 1 to size, as onCreate fills them.
            for(int i=1; i<=groupOrders.size(); i++){

                groupStore.setStockList(i,groupOrders.get(i));
            }
            finish();
        } else if (id == R.id.menu_cancel) {
            finish();
        }else if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Any value above 0 counts as a pending change.
        boolean groupChanged = (preferences.getInt("my_data_changed",0) > 0);
        if(groupChanged) {
            showSaveConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // adView is static and may hold a banner created by a different instance. Any
            // exception during resume is swallowed.
            if (adView != null) {
                adView.resume();
            }
            if(facebookAd != null){
                facebookAd.a();
            }
        }catch(Exception e){}
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ownAdView != null) {
            ownAdView.destroy();
            // The static is cleared only while it still points at this instance's banner, so
            // another instance's banner is left in place.
            if (adView == ownAdView) {
                adView = null;
            }
            ownAdView = null;
        }
        if(facebookAd != null){
            facebookAd.b();
        }
    }
}
