/*
 * Runs the settings screen for a floating stock ticker. It reads the saved market list, refresh
 * interval and theme from shared preferences, ticks each saved market's checkbox and shows that
 * market's 1-based position in a numbered label. Listener objects built in onCreate get this
 * activity and act on its fields and helpers, such as marketSymbols, the rank fields,
 * modifyBelowRank and the fade helpers. When the device is not recognized and the floating service
 * is not running, a rewarded interstitial ad is loaded and the OK button starts disabled. In that
 * path, earning the reward calls saveSettings, which writes the choices back and finishes the
 * activity a second later. Overlay permission checks end in FloatingStockService being started as
 * a foreground service.
 */
package com.alvotra.stockwidgetplus.floating;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.annotation.UiThread;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.dd.morphingbutton.MorphingButton;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.toast.styled.StyledToast;
import com.warkiz.tickseekbar.TickSeekBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.co.recruit_lifestyle.android.floatingview.FloatingViewManager;

public class FloatingStockActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    /**
     * Static and assigned only in onCreate, so saveSettings and every listener that touches
     * preferences must run after onCreate.
     */
    private static SharedPreferences prefs;
    static final boolean debugEnabled = HttpHelper.DEBUG;
    TextView updateIntervalText;
    TickSeekBar seekBar;
    SwitchCompat themeSwitch;
    MorphingButton morphButton;
    /**
     * Used by saveSettings to delay finishing the activity by 1000 ms, which leaves time for the
     * done animation.
     */
    static Handler handler = new Handler();
    static int sessionCount = 0;
    /**
     * Set at the end of onCreate by updateNetworkStatus; being static, the value outlives a single
     * activity instance.
     */
    static boolean networkConnected = false;
    private Activity hostActivity;
    RewardedInterstitialAd rewardedAd;
    private List<String> unusedMarketList = Collections.synchronizedList(new ArrayList<>());

    /**
     * Insertion order defines the displayed ranks 1..n, and the set type collapses duplicate
     * symbols; saveSettings joins it in this same order.
     */
    LinkedHashSet<String> marketSymbols = new LinkedHashSet<>();

    /**
     * Each flag becomes true in onCreate only when its symbol appears in the saved list; it seeds
     * the matching checkbox.
     */
    private boolean taiwanSelected;
    private boolean koreanSelected;
    private boolean japanSelected;
    private boolean hkSelected;
    private boolean shSelected;
    private boolean dowSelected;
    private boolean spSelected;
    private boolean nasdaqSelected;
    private boolean oilSelected;
    private boolean goldSelected;
    private boolean bitcoinSelected;
    private boolean vixSelected;

    /**
     * A market's 1-based position in marketSymbols, or the int default 0 when it was never ranked;
     * a 0 is never greater than a positive fromRank, so modifyBelowRank leaves unranked markets
     * alone.
     */
    int taiwanRank;
    int koreanRank;
    int japanRank;
    int hkRank;
    int shRank;
    int dowRank;
    int spRank;
    int nasdaqRank;
    int oilRank;
    int goldRank;
    int bitcoinRank;
    int vixRank;

    AppCompatCheckBox taiwanCheckBox;
    AppCompatCheckBox koreanCheckBox;
    AppCompatCheckBox japanCheckBox;
    AppCompatCheckBox hkCheckBox;
    AppCompatCheckBox shCheckBox;
    AppCompatCheckBox dowCheckBox;
    AppCompatCheckBox spCheckBox;
    AppCompatCheckBox nasdaqCheckBox;
    AppCompatCheckBox oilCheckBox;
    AppCompatCheckBox goldCheckBox;
    AppCompatCheckBox bitcoinCheckBox;
    AppCompatCheckBox vixCheckBox;

    TextView taiwanText;
    TextView koreanText;
    TextView japanText;
    TextView hkText;
    TextView shText;
    TextView dowText;
    TextView spText;
    TextView nasdaqText;
    TextView oilText;
    TextView goldText;
    TextView bitcoinText;
    TextView vixText;

    /**
     * updateInterval is in milliseconds (default 30000); themeStatus 1 means the switch is on;
     * itemIndex is the running rank counter for the loop in onCreate.
     */
    int updateInterval;
    int themeStatus;
    int itemIndex;

    private static int retryCount = 0;

    /**
     * Set by onUserEarnedReward just before it saves.
     */
    private boolean rewardEarned = false;
    /**
     * deviceUnlocked comes from checkDeviceUnlock and serviceRunning from isServiceRunning; when
     * both are false, an ad is loaded and the button starts disabled.
     */
    boolean deviceUnlocked = false;
    boolean serviceRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A failed Firebase initialization is swallowed so the configuration screen still opens.
        try {
            FirebaseApp.initializeApp(getApplicationContext());
        } catch (Exception e) {
            // Ignore
        }

        hostActivity = this;

        Window window = getWindow();
        // The translucent flag has to be cleared and system-bar background drawing enabled, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.stock_statusbar_color));

        setContentView(R.layout.activity_floating_stock_config);
        // The keys read below are the same ones saveSettings writes, so a saved configuration is
        // shown the next time the screen opens.
        prefs = getSharedPreferences("Group_PRES", Context.MODE_MULTI_PROCESS);
        MobileAds.initialize(this, new AdsInitListener(this));

        // Both flags must be set before the ad decision, morphToStatus and the button enable step,
        // all of which read them.
        checkDeviceUnlock();

        serviceRunning = isServiceRunning(FloatingStockService.class);

        if (!deviceUnlocked && !serviceRunning) {
            loadRewardedAd();
        }

        updateInterval = prefs.getInt("floating_update_interval", 30000);
        themeStatus = prefs.getInt("floating_theme_status", 0);

        // With nothing saved, "".split(";") gives a single empty string, which splitToSet drops,
        // so marketSymbols ends up empty; the cast holds because splitToSet builds a
        // LinkedHashSet.
        String saveLists = prefs.getString("floating_market_lists", "");

        marketSymbols = (LinkedHashSet<String>) splitToSet(saveLists.split(";"));

        taiwanText = findViewById(R.id.taiwan_text);
        koreanText = findViewById(R.id.korean_text);
        japanText = findViewById(R.id.japan_text);
        hkText = findViewById(R.id.hk_text);
        shText = findViewById(R.id.sh_text);
        dowText = findViewById(R.id.dow_jones_text);
        spText = findViewById(R.id.sp_text);
        nasdaqText = findViewById(R.id.nasdaq_text);
        oilText = findViewById(R.id.oil_text);
        goldText = findViewById(R.id.gold_text);
        bitcoinText = findViewById(R.id.bit_coin_text);
        vixText = findViewById(R.id.vix_text);

        updateIntervalText = findViewById(R.id.update_interval);
        // Integer division gives whole seconds, so 30000 shows 30 and 45500 shows 45, followed by
        // the seconds suffix.
        String updateIntervalLabel = String.valueOf(updateInterval / 1000);
        updateIntervalText.setText(updateIntervalLabel + "秒");

        // Example: a saved list "CL=F;GC=F" gives oilRank 1 and goldRank 2. An unrecognized symbol
        // still advances itemIndex, so a known market after it gets the next number up.
        itemIndex = 1;
        for (String marketSymbol : marketSymbols) {
            if (marketSymbol.equals("%5ETWII")) {
                taiwanSelected = true;
                taiwanRank = itemIndex;

                taiwanText.setVisibility(View.VISIBLE);
                taiwanText.setText(String.valueOf(taiwanRank));
            } else if (marketSymbol.equals("%5EKS11")) {
                koreanSelected = true;
                koreanRank = itemIndex;

                koreanText.setVisibility(View.VISIBLE);
                koreanText.setText(String.valueOf(koreanRank));
            } else if (marketSymbol.equals("%5EN225")) {
                japanSelected = true;
                japanRank = itemIndex;

                japanText.setVisibility(View.VISIBLE);
                japanText.setText(String.valueOf(japanRank));
            } else if (marketSymbol.equals("%5EHSI")) {
                hkSelected = true;
                hkRank = itemIndex;

                hkText.setVisibility(View.VISIBLE);
                hkText.setText(String.valueOf(hkRank));
            } else if (marketSymbol.equals("000001.SS")) {
                shSelected = true;
                shRank = itemIndex;

                shText.setVisibility(View.VISIBLE);
                shText.setText(String.valueOf(shRank));
            } else if (marketSymbol.equals("YM=F")) {
                dowSelected = true;
                dowRank = itemIndex;

                dowText.setVisibility(View.VISIBLE);
                dowText.setText(String.valueOf(dowRank));
            } else if (marketSymbol.equals("ES=F")) {
                spSelected = true;
                spRank = itemIndex;

                spText.setVisibility(View.VISIBLE);
                spText.setText(String.valueOf(spRank));
            } else if (marketSymbol.equals("NQ=F")) {
                nasdaqSelected = true;
                nasdaqRank = itemIndex;

                nasdaqText.setVisibility(View.VISIBLE);
                nasdaqText.setText(String.valueOf(nasdaqRank));
            } else if (marketSymbol.equals("CL=F")) {
                oilSelected = true;
                oilRank = itemIndex;

                oilText.setVisibility(View.VISIBLE);
                oilText.setText(String.valueOf(oilRank));
            } else if (marketSymbol.equals("GC=F")) {
                goldSelected = true;
                goldRank = itemIndex;

                goldText.setVisibility(View.VISIBLE);
                goldText.setText(String.valueOf(goldRank));
            } else if (marketSymbol.equals("BTC-USD")) {
                bitcoinSelected = true;
                bitcoinRank = itemIndex;

                bitcoinText.setVisibility(View.VISIBLE);
                bitcoinText.setText(String.valueOf(bitcoinRank));
            } else if (marketSymbol.equals("%5EVIX")) {
                vixSelected = true;
                vixRank = itemIndex;

                vixText.setVisibility(View.VISIBLE);
                vixText.setText(String.valueOf(vixRank));
            }

            itemIndex = itemIndex + 1;
        }

        // Each checkbox is set from its flag before its listener is attached, so this initial
        // setChecked does not trigger the listener.
        taiwanCheckBox = findViewById(R.id.taiwan_checkbox);
        taiwanCheckBox.setChecked(taiwanSelected);
        taiwanCheckBox.setOnCheckedChangeListener(new TwiiToggleListener(this));

        koreanCheckBox = findViewById(R.id.korean_checkbox);
        koreanCheckBox.setChecked(koreanSelected);
        koreanCheckBox.setOnCheckedChangeListener(new KospiToggleListener(this));

        japanCheckBox = findViewById(R.id.japan_checkbox);
        japanCheckBox.setChecked(japanSelected);
        japanCheckBox.setOnCheckedChangeListener(new NikkeiToggleListener(this));

        hkCheckBox = findViewById(R.id.hk_checkbox);
        hkCheckBox.setChecked(hkSelected);
        hkCheckBox.setOnCheckedChangeListener(new HangSengToggleListener(this));

        shCheckBox = findViewById(R.id.sh_checkbox);
        shCheckBox.setChecked(shSelected);
        shCheckBox.setOnCheckedChangeListener(new ShanghaiToggleListener(this));

        dowCheckBox = findViewById(R.id.dow_jones_checkbox);
        dowCheckBox.setChecked(dowSelected);
        dowCheckBox.setOnCheckedChangeListener(new DowCheckListener(this));

        spCheckBox = findViewById(R.id.sp_checkbox);
        spCheckBox.setChecked(spSelected);
        spCheckBox.setOnCheckedChangeListener(new SpCheckListener(this));

        nasdaqCheckBox = findViewById(R.id.nasdaq_checkbox);
        nasdaqCheckBox.setChecked(nasdaqSelected);
        nasdaqCheckBox.setOnCheckedChangeListener(new NasdaqCheckListener(this));

        oilCheckBox = findViewById(R.id.oil_checkbox);
        oilCheckBox.setChecked(oilSelected);
        oilCheckBox.setOnCheckedChangeListener(new CrudeOilToggleListener(this));

        goldCheckBox = findViewById(R.id.gold_checkbox);
        goldCheckBox.setChecked(goldSelected);
        goldCheckBox.setOnCheckedChangeListener(new GoldToggleListener(this));

        bitcoinCheckBox = findViewById(R.id.bit_coin_checkbox);
        bitcoinCheckBox.setChecked(bitcoinSelected);
        bitcoinCheckBox.setOnCheckedChangeListener(new BitcoinToggleListener(this));

        vixCheckBox = findViewById(R.id.vix_checkbox);
        vixCheckBox.setChecked(vixSelected);
        vixCheckBox.setOnCheckedChangeListener(new VixToggleListener(this));

        seekBar = findViewById(R.id.seek_bar);
        seekBar.b(updateInterval / 1000);
        seekBar.a(new RefreshIntervalListener(this));

        // theme toggle listener
        themeSwitch = findViewById(R.id.theme_switch);
        themeSwitch.setChecked(themeStatus == 1);
        themeSwitch.setOnCheckedChangeListener(new AutoRefreshToggleListener(this));

        morphButton = findViewById(R.id.btnMorph);
        morphButton.setOnClickListener(new StartClickListener(this));
        // Chooses between the ad-loading label and the OK label using the same two flags as the
        // enable step below.
        morphToStatus(morphButton);

        // While an ad is required the button starts disabled; in that path settings are saved
        // through onUserEarnedReward.
        if (!deviceUnlocked && !serviceRunning) {
            morphButton.setEnabled(false);
        } else {
            morphButton.setEnabled(true);
        }

        // Refreshes the static networkConnected flag from the current active network.
        updateNetworkStatus(getApplicationContext());
    }

    /**
     * Saves only when at least one market is selected: it morphs the button to the done icon,
     * writes the three keys with asynchronous apply calls and finishes after 1000 ms. Example: the
     * set {CL=F, GC=F} is stored as "CL=F;GC=F", which onCreate splits back in the same order.
     */
    final void saveSettings() {
        if (marketSymbols.size() > 0) {
            morphToDone(morphButton);

            String joined = TextUtils.join(";", marketSymbols);
            if (debugEnabled) {
                Log.e("DevLog", "joined = " + joined);
            }

            prefs.edit().putString("floating_market_lists", joined).apply();
            prefs.edit().putInt("floating_theme_status", themeStatus).apply();
            prefs.edit().putInt("floating_update_interval", updateInterval).apply();

            handler.postDelayed(new FinishActivityRunnable(this), 1000);
        } else {
            // With an empty selection nothing is written and the activity stays open; the toast
            // asks the user to pick at least one market.
            StyledToast.makeText(getApplicationContext(), "請至少選擇一檔股市",
                    R.style.MyGreenToast).show();
        }
    }

    private void updateNetworkStatus(@NonNull Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();

        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // disconnected.
        networkConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    /**
     * The device counts as unlocked only when the string stored under getModifyTime(6) equals this
     * device's ANDROID_ID.
     */
    private void checkDeviceUnlock() {
        final StockDatabaseHelper dbHelper = StockDatabaseHelper.getInstance(getApplicationContext());
        final String androidId = android.provider.Settings.Secure.getString(getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);

        String modifyTime = dbHelper.getModifyTime(6);

        if (modifyTime.equals(androidId)) {
            deviceUnlocked = true;
        } else {
            deviceUnlocked = false;
        }
    }

    /**
     * Loading is asynchronous; AdLoadCallback receives the loaded ad or the failure for this
     * activity.
     */
    @UiThread
    public void loadRewardedAd() {
        if (debugEnabled) {
            Log.e("DevLog", "createAndLoadRewardedAd()");
        }

        RewardedInterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX",
                new AdRequest.Builder().build(), new AdLoadCallback(this));
    }

    /**
     * Fades the view to fully transparent over 250 ms and hands the activity and the view to the
     * end-of-animation listener.
     */
    void cleanTextCircle(View v) {
        v.animate().alpha(0.0f).setDuration(250).setListener(new HideOnAnimationEndListener(this, v));
    }

    /**
     * Fades the view back to fully opaque over 250 ms; the listener receives the view when the
     * animation starts.
     */
    void showTextCircle(View v) {
        v.animate().alpha(1.0f).setDuration(250).setListener(new ShowOnAnimationStartListener(this, v));
    }

    /**
     * Closes the gap left when the market at fromRank is removed: every rank above it drops by one
     * and its label is updated. Example: oil 1, gold 2, vix 3; removing gold with fromRank 2 makes
     * vix 2 and leaves oil at 1. The removed market's own rank is equal to fromRank, so it is not
     * changed here.
     */
    void modifyBelowRank(int fromRank) {
        if (taiwanRank > fromRank) {
            taiwanRank--;
            taiwanText.setText(String.valueOf(taiwanRank));
        }
        if (koreanRank > fromRank) {
            koreanRank--;
            koreanText.setText(String.valueOf(koreanRank));
        }
        if (japanRank > fromRank) {
            japanRank--;
            japanText.setText(String.valueOf(japanRank));
        }
        if (hkRank > fromRank) {
            hkRank--;
            hkText.setText(String.valueOf(hkRank));
        }
        if (shRank > fromRank) {
            shRank--;
            shText.setText(String.valueOf(shRank));
        }
        if (dowRank > fromRank) {
            dowRank--;
            dowText.setText(String.valueOf(dowRank));
        }
        if (spRank > fromRank) {
            spRank--;
            spText.setText(String.valueOf(spRank));
        }
        if (nasdaqRank > fromRank) {
            nasdaqRank--;
            nasdaqText.setText(String.valueOf(nasdaqRank));
        }
        if (oilRank > fromRank) {
            oilRank--;
            oilText.setText(String.valueOf(oilRank));
        }
        if (goldRank > fromRank) {
            goldRank--;
            goldText.setText(String.valueOf(goldRank));
        }
        if (bitcoinRank > fromRank) {
            bitcoinRank--;
            bitcoinText.setText(String.valueOf(bitcoinRank));
        }
        if (vixRank > fromRank) {
            vixRank--;
            vixText.setText(String.valueOf(vixRank));
        }
    }

    /**
     * Keeps the first occurrence of each element in array order and skips elements equal to the
     * empty string. Example: ["a", "", "b", "a"] becomes [a, b].
     */
    public static <T> Set<T> splitToSet(T[] source) {
        Set<T> set = new LinkedHashSet<>();
        for (T t : source) {
            if (!t.equals("")) {
                set.add(t);
            }
        }
        return set;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (debugEnabled) {
            Log.d("DevLog", "FloatingActivity onStop");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request 1001 finishes the activity when the result is empty or the first permission was
        // denied.
        if (requestCode == 1001) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                if (debugEnabled) {
                    Log.d("DevLog", "FloatingActivity read phone state granted");
                }
            } else {
                finish();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 101 is the overlay settings request sent by checkOverlayPermission. If permission
        // is now granted, the service starts and the activity finishes; if not, the settings
        // screen is opened again.
        if (requestCode == 101) {
            if (checkOverlayPermission(getApplicationContext())) {
                finish();
            }
        }
    }

    /**
     * Compares fully qualified class names against the running services the system reports.
     */
    private boolean isServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    boolean checkOverlayPermission(Context context) {
        // API 22 and below have no runtime overlay permission, so the service starts straight
        // away.
        if (Build.VERSION.SDK_INT <= 22) {
            startFloatingService(FloatingStockActivity.this);
            return true;
        }

        if (Settings.canDrawOverlays(context)) {
            // permission is already granted.
            startFloatingService(FloatingStockActivity.this);

            return true;
        }

        // If permission is not given,it shows the dialog.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        startActivityForResult(intent, 101);

        // False tells the caller the service has not started yet and the settings screen is open.
        return false;
    }

    private static void startFloatingService(@NonNull Activity activity) {
        // On API 28 and above the window's cutout mode must not be "never"; otherwise a
        // RuntimeException is thrown before any service starts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            if (attributes.layoutInDisplayCutoutMode ==
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER) {
                throw new RuntimeException("'windowLayoutInDisplayCutoutMode' do not be set to 'never'");
            }
        }

        Intent intent = new Intent(activity, FloatingStockService.class);
        // The cutout safe area of this activity's window is passed to the service in the
        // "cutout_safe_area" extra.
        intent.putExtra("cutout_safe_area",
                FloatingViewManager.findCutoutSafeArea(activity));

        // ContextCompat chooses the foreground or plain start call according to the API level.
        ContextCompat.startForegroundService(activity, intent);
    }

    /**
     * Both states share duration, radius, height and colors. The ad state uses the wider ad width
     * and the ad-loading label; the other state shows OK.
     */
    private void morphToStatus(@NonNull MorphingButton btnMorph) {
        MorphingButton.Params stateUpdate;

        if (!deviceUnlocked && !serviceRunning) {
            stateUpdate = MorphingButton.Params.create()
                    .duration(500)
                    .cornerRadius((int) getResources().getDimension(R.dimen.mb_square_radius))
                    .width((int) getResources().getDimension(R.dimen.mb_square_width_ad))
                    .height((int) getResources().getDimension(R.dimen.mb_square_height))
                    .color(ContextCompat.getColor(getApplicationContext(), R.color.mtk_gold))
                    .colorPressed(ContextCompat.getColor(getApplicationContext(), R.color.mtk_gold_darker))
                    .text("廣告讀取中");
        } else {
            stateUpdate = MorphingButton.Params.create()
                    .duration(500)
                    .cornerRadius((int) getResources().getDimension(R.dimen.mb_square_radius))
                    .width((int) getResources().getDimension(R.dimen.mb_square_width))
                    .height((int) getResources().getDimension(R.dimen.mb_square_height))
                    .color(ContextCompat.getColor(getApplicationContext(), R.color.mtk_gold))
                    .colorPressed(ContextCompat.getColor(getApplicationContext(), R.color.mtk_gold_darker))
                    .text("OK");
        }

        btnMorph.morph(stateUpdate);
    }

    /**
     * Morphs into the round shape with the done icon, giving feedback while saveSettings waits to
     * finish.
     */
    private void morphToDone(@NonNull MorphingButton btnMorph) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(500)
                .cornerRadius((int) getResources().getDimension(R.dimen.mb_radius))
                .width((int) getResources().getDimension(R.dimen.mb_width))
                .height((int) getResources().getDimension(R.dimen.mb_height))
                .color(ContextCompat.getColor(getApplicationContext(), R.color.mtk_gold))
                .colorPressed(ContextCompat.getColor(getApplicationContext(), R.color.mtk_gold_darker))
                .icon(R.drawable.ic_done);
        btnMorph.morph(circle);
    }

    /**
     * The reward callback is where the ad path saves: it marks the reward as earned and runs
     * saveSettings, which still requires at least one selected market.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
        if (debugEnabled) {
            Log.e("DevLog", "onUserEarnedReward");
        }

        rewardEarned = true;
        if (rewardEarned) {
            saveSettings();
        }
    }
}
