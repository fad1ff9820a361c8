/*
 * Builds an add-stock dialog with an autocomplete search box and a result area, and on OK stores
 * the chosen code in a widget group through StockDatabaseHelper. Callers get the one shared
 * instance from withGroup, which records the target group, and onCreateDialog then builds the
 * views, listeners and an ad banner. parseQuote turns a JSON quote response into the static
 * stockInfo, and onClick stores that object's webPrefix with the new code. After a successful add,
 * onDetach broadcasts a refresh carrying the code. The static group, stockInfo, stockAdded and
 * cookieStore are shared by every instance.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockDataLoader;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.apache.http.client.CookieStore;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles both the OK and Cancel buttons through onClick.
 */
public class StockSearchDialog extends DialogFragment implements DialogInterface.OnClickListener {
	static final boolean DEBUG = HttpHelper.DEBUG;

	/**
	 * Set by withGroup and read by onClick. All dialogs share this one value; it is also kept in the
	 * fragment arguments, which onCreateDialog reads back so a restored dialog adds to its own group.
	 */
	private static int group = 1;

	private static final Pattern quotedWordPattern = Pattern.compile("'(\\w+)'");
	private static final Pattern itemAssignPattern = Pattern.compile("item\\.(\\w+)\\s*=\\s*item\\.(\\w+)");
	private static final Pattern numberPattern = Pattern.compile("(\\d*(\\.\\d+)?)_?");

	/**
	 * The single instance that withGroup returns; its arguments are replaced on each call while
	 * its state is not saved.
	 */
	public static StockSearchDialog instance = new StockSearchDialog();

	/**
	 * Reset to false in onCreateDialog and set true only after the database writes in onClick
	 * succeed; onDetach reads it to decide whether to broadcast.
	 */
	private static boolean stockAdded = false;
	/**
	 * Replaced by each parseQuote call, so the last quote parsed decides the market prefix that
	 * onClick stores.
	 */
	public static StockInfo stockInfo = new StockInfo();

	/**
	 * Cleared by dismiss.
	 */
	public static CookieStore cookieStore = null;
	public static Object lock = new Object();
	static boolean deviceMatched = false;

	private SharedPreferences prefs;
	private StockDatabaseHelper prefManager;
	private FirebaseAnalytics analytics;
	List<String> stockNumbers = new ArrayList<>();
	AdView adView;
	FloatLabel searchInput;
	LinearLayout stockDataLayout;
	AppCompatTextView resultText;
	TextView priceText, sumText;
	ProgressBar progressBar;

	/**
	 * Starts quote lookups and shows the not-found state.
	 */
	Handler handler = new StockSearchHandler(this);

	private final XPath xpath = XPathFactory.newInstance().newXPath();
	/**
	 * The code chosen in onClick, sent as the stocknum extra by onDetach.
	 */
	private String stockNumber = "";

	public static StockSearchDialog withGroup(int grp) {
		StockSearchDialog.group = grp;
		// setArguments throws once the fragment's state is saved, so in that case only the static
		// group changes and the stored arguments stay as they were.
		if (!instance.isStateSaved()) {
			Bundle args = new Bundle();
			args.putInt("group", grp);
			instance.setArguments(args);
		}
		return instance;
	}

	@Override
	public void show(final FragmentManager manager, final String tag) {
		try {
			// Removes this same instance first so the shared fragment can be shown again; any
			// failure is printed and swallowed, and the dialog then stays hidden.
			manager.beginTransaction().remove(this).commit();
			super.show(manager, tag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (DEBUG) Log.d("AddStockDialog", "Add stock dialog onDetach!");
		if (stockAdded) {
			// Sent only after a successful add, with a refresh flag and the added code.
			Intent refreshIntent = new Intent("com.alvotra.stockwidgetpro.ADD_STOCK");
			refreshIntent.putExtra("refresh", true);
			refreshIntent.putExtra("stocknum", stockNumber);
			getActivity().sendBroadcast(refreshIntent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		// The banner is destroyed and dropped with the view so it does not outlive the dialog.
		if (adView != null) {
			adView.destroy();
			adView = null;
		}
		super.onDestroyView();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Each new dialog starts with no add recorded, so a cancelled dialog sends no refresh
		// broadcast.
		stockAdded = false;
		if (getArguments() != null) {
			// A missing key keeps the current static group.
			group = getArguments().getInt("group", group);
		}
		analytics = FirebaseAnalytics.getInstance(getActivity());
		prefs = getActivity().getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
		prefManager = StockDatabaseHelper.getInstance(getActivity().getApplicationContext());

		String id = Settings.Secure.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
		// deviceMatched is true only when the value from getModifyTime(6) equals this device's
		// ANDROID_ID.
		if (prefManager.getModifyTime(6).equals(id)) {
			deviceMatched = true;
		} else {
			deviceMatched = false;
		}

		LayoutInflater inflater = getActivity().getLayoutInflater();
		View addLayout = inflater.inflate(R.layout.add_stock_dialog, null);
		View dialogTitle = inflater.inflate(R.layout.dialog_add_stock_title, null);
		// Any failure while setting up the ad is ignored, so the dialog still opens without a
		// banner.
		try {
			LinearLayout adLayout = addLayout.findViewById(R.id.banner_container);
			adView = new AdView(getActivity());
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			AdRequest adBannereQuest = new AdRequest.Builder().build();
			AdBannerListener adBannerListener = new AdBannerListener(this, adLayout);
			adView.setAdListener(adBannerListener);
			adView.loadAd(adBannereQuest);
		} catch (Exception e) {
		}
		progressBar = dialogTitle.findViewById(R.id.my_progressbar);
		searchInput = addLayout.findViewById(R.id.search_stock);
		stockDataLayout = addLayout.findViewById(R.id.stock_data);
		resultText = addLayout.findViewById(R.id.stock_result);
		priceText = addLayout.findViewById(R.id.stock_price);
		sumText = addLayout.findViewById(R.id.stock_sum);

		Drawable searchBackround = searchInput.getEditText().getBackground();
		searchBackround.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
		searchInput.getEditText().addTextChangedListener(new StockTextWatcher(this));
		searchInput.getEditText().setOnItemClickListener(new DropdownClickListener(this));
		// Suggestions appear after a single typed character.
		searchInput.getEditText().setThreshold(1);
		String[] stockList, stocks;
		// The array is sized to the loader's list, so toArray fills it with every known stock
		// entry for the adapter.
		stockList = new String[StockDataLoader.getInstance(getActivity()).getStockList().size()];
		stocks = StockDataLoader.getInstance(getActivity()).getStockList().toArray(stockList);
		ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity().getApplicationContext(), R.layout.simple_dropdown_item_1line, stocks);
		searchInput.getEditText().setAdapter(adapter);

		// These dimensions become the padding around the custom view in setView.
		int left = (int) getResources().getDimension(R.dimen.dialog_layout_spacing_left);
		int top = (int) getResources().getDimension(R.dimen.dialog_layout_spacing_top);
		int right = (int) getResources().getDimension(R.dimen.dialog_layout_spacing_right);
		int bottom = (int) getResources().getDimension(R.dimen.dialog_layout_spacing_bottom);

		AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.MyAppCompatDialogTheme).setCustomTitle(dialogTitle)
				.setPositiveButton(android.R.string.ok, this).setNegativeButton(android.R.string.cancel, this).create();
		// Touching outside the dialog does not cancel it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(addLayout, left, top, right, bottom);
		dialog.setOnShowListener(new ButtonDisableListener(this));
		return dialog;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The shared cookie store is cleared each time the dialog closes.
		cookieStore = null;
	}

	public void setConfirmEnabled(boolean enabled) {
		// Does nothing without a dialog or while stockInfo.webPrefix is empty.
		if ((getDialog() != null) && (!stockInfo.webPrefix.equals(""))) {
			((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(enabled);
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == AlertDialog.BUTTON_POSITIVE) {
			String input = ((FloatLabel) ((AlertDialog) dialog).findViewById(R.id.search_stock)).getEditText().getText().toString();
			// This exact input sends a CONSUME_ITEM broadcast and closes the dialog without adding
			// a stock.
			if (input.equals("*2330#")) {
				Intent pro = new Intent("com.alvotra.stockwidgetpro.CONSUME_ITEM");
				getActivity().sendBroadcast(pro);
				dismiss();
				return;
			}

			// The code is the text before the first space only when that space is at index 4 or
			// later. For example, "1101 name" gives "1101". Otherwise the whole input is resolved
			// as a name, as the preview does; a code resolves to itself.
			int indexOf = input.indexOf(" ");
			if (indexOf >= 4)
				this.stockNumber = input.substring(0, indexOf);
			else
				this.stockNumber = StockDataLoader.getInstance(getActivity()).getCodeByName(input);

			// Input shorter than four characters just closes the dialog. A code already in the
			// group shows a toast and closes without writing anything.
			if (input.length() >= 4) {
				if (prefManager.getStockList(group).contains(stockNumber)) {
					com.toast.styled.StyledToast.makeText(getActivity(), "群組中已有此檔股票，請重新輸入", R.style.MyGreenToast).show();
					dismiss();
					return;
				}
				// stockAdded becomes true only if both writes and the analytics call finish; any
				// exception instead closes the dialog, shows an error toast and leaves it false.
				try {
					if (DEBUG) Log.d("Robin", "addStockItem" + " group = " + group + ", " + "stockNumber = " + stockNumber);

					prefManager.addStockItem(group, stockNumber + ",");
					prefManager.insertStock(stockNumber, stockInfo.webPrefix);
					logAddEvent(StockDataLoader.getInstance(getActivity().getApplicationContext()).getNameByCode(stockNumber));
					stockAdded = true;
				} catch (Exception e) {
					dismiss();
					com.toast.styled.StyledToast.makeText(getActivity(), "新增股票時發生錯誤，請重試。", R.style.MyErrorToast).show();
				}
				// Reached after success and after the catch, so the dialog closes either way.
				dismiss();
			} else {
				dismiss();
			}
		} else if (which == AlertDialog.BUTTON_NEGATIVE)
			dismiss();
	}

	/**
	 * onClick passes the name looked up for the code, and the same value is logged under both
	 * stock_number and item_name.
	 */
	private void logAddEvent(String stockNumber) {
		if (DEBUG) Log.d("Robin", "Add stock event:" + stockNumber);
		Bundle params = new Bundle();
		params.putString("stock_number", stockNumber);
		params.putString("item_name", stockNumber);
		analytics.logEvent("add_stock", params);
	}

	/**
	 * Returns null for null or empty input or an empty msgArray. Otherwise it returns a new
	 * stockInfo, even if a JSON error stops filling it partway.
	 */
	public StockInfo parseQuote(String stock_xml_data) {
		if (stock_xml_data == null || stock_xml_data.length() <= 0) return null;
		String dataStr = stock_xml_data.trim();
		// Repairs a body that opens with a brace but lacks the closing one, e.g. {"msgArray":[...]
		// gets a } appended.
		if (dataStr.substring(0, 1).equals("{") && !dataStr.substring(dataStr.length() - 1).equals("}")) {
			dataStr = dataStr + "}";
		}
		if (DEBUG) Log.d("Robin", "After getJSONContent = " + dataStr);

		boolean stockWithOTCNumber = false;
		try {
			JSONObject jsonObj = new JSONObject(dataStr);
			String queryTime = jsonObj.getJSONObject("queryTime").getString("sysTime");
			// A sysTime starting with 08 enables the trial-price fallback used when z is missing;
			// a missing time is only logged.
			if (queryTime.startsWith("08")) {
				stockWithOTCNumber = true;
			}
		} catch (JSONException e) {
			if (DEBUG) Log.e("Robin", "Time can't fetch");
			if (DEBUG) e.printStackTrace();
		}
		// Every msgArray element writes the same fields, so with several elements the last one
		// wins.
		stockInfo = new StockInfo();
		try {
			JSONObject jsonObj = new JSONObject(dataStr);
			JSONArray mArray = jsonObj.getJSONArray("msgArray");

			if (mArray.length() > 0) {
				for (int i = 0; i < mArray.length(); i++) {
					boolean zeroStock = false;
					JSONObject childObj = mArray.getJSONObject(i);

					// The code is ch up to its last dot, e.g. 2330.tw gives 2330.
					String stockNumber = childObj.getString("ch")
							.substring(0, childObj.getString("ch").lastIndexOf("."));
					stockInfo.stockNumber = stockNumber;
					stockInfo.stockName = childObj.getString("n");
					// A name starting with a letter is replaced by the local name for the code
					// when one exists.
					if (stockInfo.stockName != null && stockInfo.stockName.length() > 0
							&& Character.isLetter(stockInfo.stockName.charAt(0))) {
						String stockName = StockDataLoader.getInstance(getActivity()).getNameByCode(stockInfo.stockNumber);
						if (stockName != null && stockName.length() > 0) {
							stockInfo.stockName = stockName;
						}
					}

					Double lastPrice = 0.0;
					// Codes starting with 00 are flagged, as are quotes whose u is above 9000;
					// flagged quotes show the first bid and ask level even when it is zero.
					if (stockInfo.stockNumber.startsWith("00")) {
						zeroStock = true;
					}

					try {
						lastPrice = childObj.getDouble("pz"); // 試搓價
					} catch (Exception e) {
						if (DEBUG) e.printStackTrace();
						if (DEBUG) Log.e("Robin", stockInfo.stockName + " \u8a66\u6413\u50f9 can't fetch");
					}

					stockInfo.lastDealPrice = StockInfo.formatDecimal(childObj.getDouble("y"), 2); // 昨收

					try {
						// A u above 9000 shows as --.--. If u is missing, the limit is the close
						// times 1.1 as an unrounded double string, e.g. a close of 100 gives
						// 110.00000000000001.
						if (childObj.getDouble("u") > 9000) {
							stockInfo.maxPrice = "--.--";
							zeroStock = true;
						} else {
							Double maxPrice = childObj.getDouble("u"); // 漲停價
							stockInfo.maxPrice = StockInfo.formatDecimal(maxPrice, 2);
						}
					} catch (Exception e) {
						if (DEBUG) e.printStackTrace();
						double price = Float.valueOf(stockInfo.lastDealPrice) * 1.1;
						stockInfo.maxPrice = String.valueOf(price);
					}

					try {
						Double minPrice = childObj.getDouble("w"); // 跌停價
						stockInfo.lowestPrice = StockInfo.formatDecimal(minPrice, 2);
					} catch (Exception e) {
						if (DEBUG) e.printStackTrace();
						if (DEBUG) Log.e("Robin", stockInfo.stockName + " mLowestPrice can't fetch");
						stockInfo.lowestPrice = "--.--";
					}

					int index = 0;
					boolean bEnable = false;
					boolean aEnable = false;
					String[] bparts = null, aparts = null;
					String bidPrice = "", nextBidPrice = "";
					String askPrice = "", nextAskPrice = "";
					try {
						// b is a list of bid levels separated by underscores; a missing key leaves
						// bparts null and bEnable false.
						bparts = childObj.getString("b").split("_");
					} catch (Exception e) {
						// no bid data
					}

					if (bparts != null) {
						try {
							// If the first level is zero and a second exists, the second fills
							// nextBidPrice, e.g. 0_101.5 uses 101.5. A lone zero leaves both
							// prices empty, and otherwise the first level becomes bidPrice. Any
							// parse failure clears both and disables bids.
							if (bparts.length > 1 && Double.compare(Double.valueOf(bparts[index]), 0) == 0) {
								// first bid level is 0, use the next level
								nextBidPrice = StockInfo.formatDecimal(Double.valueOf(bparts[index + 1]), 2);
								bidPrice = "";
							} else if (bparts.length > 0 && Double.compare(Double.valueOf(bparts[index]), 0) == 0) { //過濾0
								nextBidPrice = "";
								bidPrice = "";
							} else { //買進委買單
								bidPrice = StockInfo.formatDecimal(Double.valueOf(bparts[index]), 2);
								nextBidPrice = "";
							}

							if (zeroStock) { //改顯示委買
								bidPrice = StockInfo.formatDecimal(Double.valueOf(bparts[index]), 2);
							}
							bEnable = true;
						} catch (Exception e) {
							bEnable = false;
							bidPrice = "";
							nextBidPrice = "";
						}
					}

					try {
						// Ask levels from a follow the same rules as the bids.
						aparts = childObj.getString("a").split("_");
					} catch (Exception e) {
						// no ask data
					}

					if (aparts != null) {
						try {
							if (aparts.length > 1 && Double.compare(Double.valueOf(aparts[index]), 0) == 0) {
								// first ask level is 0, use the next level
								nextAskPrice = StockInfo.formatDecimal(Double.valueOf(aparts[index + 1]), 2);
								askPrice = "";
							} else if (aparts.length > 0 && Double.compare(Double.valueOf(aparts[index]), 0) == 0) { //過濾0
								nextAskPrice = "";
								askPrice = "";
							} else {
								askPrice = StockInfo.formatDecimal(Double.valueOf(aparts[index]), 2);
								nextAskPrice = "";
							}

							if (zeroStock) { //改顯示委賣
								askPrice = StockInfo.formatDecimal(Double.valueOf(aparts[index]), 2);
							}
							aEnable = true;
						} catch (Exception e) {
							aEnable = false;
							askPrice = "";
							nextAskPrice = "";
						}
					}

					try {
						// Only a missing or non-numeric z triggers the fallback chain: the close
						// when neither side parsed, pz during an 08 sysTime, then the bid, then
						// the ask, otherwise --.--.
						stockInfo.currentDealPrice = StockInfo.formatDecimal(childObj.getDouble("z"), 2); //現價
					} catch (JSONException e) {
						if (!aEnable && !bEnable) {
							stockInfo.currentDealPrice = stockInfo.lastDealPrice;
						} else if (stockWithOTCNumber && lastPrice > 0.0) {
							// during 08:xx the trial match price is used
							stockInfo.currentDealPrice = StockInfo.formatDecimal(lastPrice, 2);
						} else if (bEnable && !(bidPrice + nextBidPrice).equals("")) {
							if (nextBidPrice.equals("")) {
								stockInfo.currentDealPrice = bidPrice;
							} else {
								stockInfo.currentDealPrice = nextBidPrice;
							}
						} else if (aEnable) {
							if (nextAskPrice.equals("")) {
								stockInfo.currentDealPrice = askPrice;
							} else {
								stockInfo.currentDealPrice = nextAskPrice;
							}
						} else {
							stockInfo.currentDealPrice = "--.--";
						}
					}

					try {
						// A missing high or low falls back to the upper or lower limit price.
						stockInfo.todayHigh = StockInfo.formatDecimal(childObj.getDouble("h"), 2); //最高
					} catch (Exception e) {
						stockInfo.todayHigh = stockInfo.maxPrice; //最高
					}

					try {
						stockInfo.todayLow = StockInfo.formatDecimal(childObj.getDouble("l"), 2); //最低
					} catch (Exception e) {
						stockInfo.todayLow = stockInfo.lowestPrice; //最低
					}

					float yesterday = 0;
					float today = 0;
					float div = 0;
					float divP = 0;

					try {
						// yesterday holds the current price and today holds the close, so div is
						// current minus close; any parse failure leaves div at 0, which gives
						// +0.00.
						yesterday = Float.valueOf(stockInfo.currentDealPrice);
						today = Float.valueOf(stockInfo.lastDealPrice);
						div = Float.valueOf(yesterday) - Float.valueOf(today);
					} catch (Exception e) {
					}

					String result = new BigDecimal(div).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
					// Non-negative changes get a plus sign, e.g. a current price of 105 and a
					// close of 100 give +5.00.
					if (!result.contains("-")) {
						result = "+" + result;
					}
					try {
						// The percentage is the change divided by the close at four places, times
						// 100, e.g. 5 over 100 gives 0.05 and then 5.00. A zero or unparsable
						// close throws inside divideScaled, which leaves it at 0.
						divP = (divideScaled(String.valueOf(div), stockInfo.lastDealPrice, 4)) * 100;
					} catch (Exception e) {
					}

					BigDecimal bigDecimalD = new BigDecimal(divP);
					stockInfo.div = result;
					stockInfo.divPercent = String.valueOf(bigDecimalD.setScale(2, BigDecimal.ROUND_HALF_UP));
					// The prefix is tse if that text appears anywhere in the whole response,
					// otherwise otc.
					if (dataStr.contains("tse")) {
						stockInfo.webPrefix = "tse";
					} else {
						stockInfo.webPrefix = "otc";
					}
				}
			} else {
				Log.e("Robin", "Return Null !!!");
				return null;
			}
		} catch (JSONException e) {
			if (DEBUG) Log.d("Robin", "JSONException !!");
			e.printStackTrace();
		}
		return stockInfo;
	}

	/**
	 * Divides two decimal strings with half-up rounding to scale places and returns a float, e.g.
	 * 5.0 over 100.00 at scale 4 gives 0.05. A zero denominator or a non-numeric string throws
	 * from BigDecimal.
	 */
	public static float divideScaled(String num, String den, int scale) {
		float result;
		if (scale < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		}
		BigDecimal numD = new BigDecimal(num);
		BigDecimal denD = new BigDecimal(den);
		result = (numD.divide(denD, scale, BigDecimal.ROUND_HALF_UP)).floatValue();
		return result;
	}
}
