/*
 * Shows one news article whose link and title arrive as the intent extras "link" and "title". A
 * missing or empty value shows an error toast and closes the screen. Otherwise it sets up a
 * restricted WebView, shows the normalized title sized by its length, and starts
 * NewsArticleFetcher in the background. A floating three-item button routes actions to
 * ShareMenuListener, and a banner ad sized by screen width in dp loads unless a stored value
 * matches the device's ANDROID_ID. The static screen helpers share the static wm and dm fields,
 * which onCreate fills before any ad sizing.
 */
package com.alvotra.stockwidgetplus.activities;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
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
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.IconItem;
import com.alvotra.stockwidgetplus.utils.MultiChoicesCircleButton;
import com.alvotra.stockwidgetplus.utils.NonLeakWebView;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.toast.styled.StyledToast;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class NewsContentActivity extends SwipeBackActivity {
	/**
	 * Logging switch taken from HttpHelper.DEBUG, so it follows the network helper's setting.
	 */
	static final boolean debugEnabled = HttpHelper.DEBUG;	
	int sourceIndex = -1;
	TextView titleText, timeText, contentText;
    LinearLayout mWebContainer;
    NonLeakWebView webView;
	/**
	 * pendingText and tempText start empty rather than null; onDestroy sets pendingText back to
	 * null.
	 */
	String pendingText = "", newsTitle, tempText = "", newsLink;
	ImageView mBack;
	public Typeface typeface;
    /**
     * Static, so it is shared by every instance, but each onCreate recomputes it before the ad
     * branch reads it.
     */
    private static boolean ads_closed = false;
	/**
	 * wm and dm are a static cache shared by getScreenWidth, getScreenHeight and getScreenDp;
	 * whichever runs first fills them.
	 */
	private static WindowManager wm;
	private static DisplayMetrics dm;
	AdView adView;
	/**
	 * Static; onResume calls a() and onDestroy calls b() on it, only when it is non-null.
	 */
	static com.facebook.ads.g facebookAd;
	static int counter = 0;
	private StockDatabaseHelper prefsStore;

    @SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialization errors are swallowed so the article still opens.
		try {
			FirebaseApp.initializeApp(getApplicationContext());
		} catch (Exception e) {
		}
		MobileAds.initialize(this, new AdInitListener(this));
		dm = new DisplayMetrics();
		wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);

		// Only builds whose screen_type resource is "phone" lock the orientation.
		if (this.getResources().getString(R.string.screen_type).equals("phone"))
			this.setRequestedOrientation(SwipeListViewExampleActivity.getScreenOrientation(wm));

		// setStatusBarColor exists only from Lollipop, so older devices keep the default bar.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			getWindow().setStatusBarColor(
					this.getResources().getColor(R.color.colorPrimaryDark));
		}

		prefsStore = StockDatabaseHelper.getInstance(getApplicationContext());

		String device_id = android.provider.Settings.Secure.getString(
				getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);

		// Slot 6 of the store is compared to this device's ANDROID_ID; a match turns ads off for
		// this screen.
		if (prefsStore.getModifyTime(6).equals(device_id))
			ads_closed = true;
		else
			ads_closed = false;

		setContentView(R.layout.activity_news_content);

		Bundle mBundle = getIntent().getExtras();
		if (mBundle != null) {
			newsLink = mBundle.getString("link");
			newsTitle = mBundle.getString("title");
			// The return after finish() is needed; without it the view setup below would run on a
			// closing activity.
			if (newsLink == null || newsTitle == null || "".equals(newsLink)
					|| "".equals(newsTitle)) {
				StyledToast.makeText(getApplicationContext(), "無此新聞或連結已不存在",
		                R.style.MyErrorToast).show();
				finish();
				return;
			}
			if (debugEnabled)
				Log.d("NewsContent", "mLink = " + newsLink + ", mTitle = " + newsTitle);

		}

		contentText = (TextView) findViewById(R.id.news_content);

		timeText = (TextView) findViewById(R.id.news_time);
		titleText = (TextView) findViewById(R.id.news_content_title);
		webView = (NonLeakWebView) findViewById(R.id.mybrowser);

		mBack = (ImageView) findViewById(R.id.news_content_back);
		mBack.setOnClickListener(new FinishClickListener(this));

		// Labels read "open web page", "share link" and "copy full text"; their third arguments
		// step by 60 (30, 90, 150).
		IconItem first = new IconItem("打開網頁", getResources().getDrawable(
				R.drawable.browser), 30);
		IconItem second = new IconItem("分享連結", getResources().getDrawable(
				R.drawable.link), 90);
		IconItem third = new IconItem("複製全文", getResources().getDrawable(
				R.drawable.copy), 150);

		List<IconItem> iconItems = new ArrayList<IconItem>();
		iconItems.add(first);
		iconItems.add(second);
		iconItems.add(third);

		MultiChoicesCircleButton mcButton = (MultiChoicesCircleButton) findViewById(R.id.multiChoicesCircleButton);
		mcButton.setItems(iconItems);
		mcButton.setReleaseListener(new ShareMenuListener(this));

		mWebContainer = (LinearLayout) findViewById(R.id.web_container);

		// Zoom and JavaScript are allowed, but cache, database, DOM storage, geolocation, form
		// data and passwords are all turned off.
		WebSettings settings = webView.getSettings();
		settings.setSupportZoom(true);
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true);

		settings.setAppCacheEnabled(false);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(false);
		settings.setDomStorageEnabled(false);
		settings.setGeolocationEnabled(false);

		settings.setSaveFormData(false);
		settings.setSavePassword(false);

		// Opens at 130% scale; the zero alpha byte in 0x00ffffff makes the background transparent
		// so the layout shows through.
		webView.setInitialScale(130);
		webView.setBackgroundColor(0x00ffffff);

		// Must come after the findViewById calls, because showNews writes to titleText.
		showNews(newsLink, newsTitle);

		if (ads_closed == false) {
			try {
				final LinearLayout bContainer = (LinearLayout) this
                        .findViewById(R.id.banner_container);
				adView = new AdView(this);
				int screenDPI = getScreenDp(this.getApplicationContext());
				if (NewsContentActivity.debugEnabled)
					Log.d("NewsContent", "getScreenDP = " + screenDPI);
				// Ad size follows the width in dp: under 600 is BANNER, 600 to 799 is FULL_BANNER,
				// 800 and up is LEADERBOARD; for example, 720 gives FULL_BANNER. Any exception
				// here leaves the screen without an ad.
				if (screenDPI < 600)
					adView.setAdSize(AdSize.BANNER);
				else if (screenDPI >= 600 && screenDPI < 800)
					adView.setAdSize(AdSize.FULL_BANNER);
				else if (screenDPI >= 800)
					adView.setAdSize(AdSize.LEADERBOARD);
				adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
				AdRequest adRequest = new AdRequest.Builder().build();
				adView.setAdListener(new NewsAdListener(this, adRequest,
						screenDPI, bContainer));

				adView.loadAd(adRequest);
			} catch (Exception e) {
			}
		} else {
			// With ads off, the ad anchor is hidden and the margins are zeroed, so the web content
			// and the button take the freed space.
			RelativeLayout anchor = (RelativeLayout) findViewById(R.id.anchorView);
			anchor.setVisibility(View.GONE);
			LinearLayout webContainer = (LinearLayout) findViewById(R.id.web_container);
			this.setViewMargins(webContainer, 0, 0, 0, 0);
			setViewMargins(mcButton, 0, 0, 0, 0);
		}
	}

	/**
	 * Does nothing unless the view's layout params carry margins; requestLayout makes the new
	 * margins take effect.
	 */
	private void setViewMargins(View v, int l, int t, int r, int b) {
		if (!(v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}

		// Cast is safe from check above
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) v
				.getLayoutParams();
		params.setMargins(l, t, r, b);
		v.requestLayout();
	}

	/**
	 * Re-reads the display metrics on every call, so a rotation is reflected in the width.
	 */
	public static int getScreenWidth(Context context) {
		if (wm == null) {
			wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
		}
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * Returns the height from the last metrics read (onCreate, getScreenWidth or its own first
	 * call) without reading them again.
	 */
	public static int getScreenHeight(Context context) {
		if (wm == null) {
			wm = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			dm = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(dm);
		}
		return dm.heightPixels;
	}
	public static boolean isLandscape(Context context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}
	/**
	 * getScreenHeight or getScreenWidth runs before dm.density is read, so dm is filled. In
	 * portrait, 1080 px at density 3 gives 360; in landscape, a 1080 px height gives 360 + 48 =
	 * 408.
	 */
	public static int getScreenDp(Context context){
		int width = 0;
		if (isLandscape(context)){
			width = (int) (getScreenHeight(context) / dm.density);
			width = width+48;
		}
		else
			width = (int) (getScreenWidth(context) / dm.density);
		return width;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Keeps the banner in step with the activity lifecycle; adView stays null when ads are off
		// or creation failed.
		if (adView != null)
			adView.resume();
		try {
			if (facebookAd != null)
				facebookAd.a();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null)
			adView.pause();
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
		// Drops references before super.onDestroy; the WebView itself is released in
		// onDetachedFromWindow.
		pendingText = null;

		contentText = null;

		typeface = null;

		if (adView != null) {
			adView.destroy();
		}
		if (facebookAd != null) {
			facebookAd.b();
		}

		super.onDestroy();

	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The WebView is detached from its container before destroy(), and the field is nulled so
		// a second call skips this block.
		if (webView != null) {
			mWebContainer.removeView(webView);
			mWebContainer.removeAllViews();
			webView.removeAllViews();
			webView.clearHistory();
			webView.destroy();
			webView = null;
		}
	}

	/**
	 * Title size depends on the normalized length: over 40 chars gives 17dip, 33 to 40 gives 18,
	 * 25 to 32 gives 19, and otherwise 20, so a 30-char title gets 19. The article text is then
	 * fetched off the main thread with no arguments.
	 */
	public void showNews(String link, String title) {
		String subTitle = normalizePunctuation(title);
		if (subTitle.length() > 40)
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		else if (subTitle.length() > 32)
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		else if (subTitle.length() > 24)
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
		else
			titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
		titleText.setText(subTitle);
		AsyncTaskCompat.executeAsync(
				new NewsArticleFetcher(this, link), new String[]{});
	}

	/**
	 * Replaces full-width punctuation with spaced ASCII forms; a null or empty input is returned
	 * unchanged. The replacements run in order, so "、" first becomes " , ", and the comma pass
	 * then turns that into " ,  ".
	 */
	public static String normalizePunctuation(String str) {
		if (str != null && str.length() > 0) {
			str = str.replaceAll("【", " [").replaceAll("】", "] ");
			str = str.replaceAll("！", " ! ");
			str = str.replaceAll("〈", "(").replaceAll("〉", ")");
			str = str.replaceAll("、", " , ")
					.replaceAll(",", ", ");
			Pattern.compile("[『』]").matcher(str);
		}

		return str;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	void copyToClipboard(String info) {
		// Before Honeycomb only the text-based clipboard exists; later versions set a plain-text
		// ClipData.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			clipboard.setText(info);

		} else {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("text label", info);
			clipboard.setPrimaryClip(clip);
		}
	}
}
