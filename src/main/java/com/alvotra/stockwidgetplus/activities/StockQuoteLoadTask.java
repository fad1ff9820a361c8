/*
 * Fetches live quotes for a list of stock codes for the pop-out activity. doInBackground builds
 * one request URL for all codes and fetches it with the activity's cookie store. It parses the
 * reply through the activity and writes each stock's figures to the group manager. onPostExecute
 * replaces the displayed stock list. A null result stands for an empty code list, cancellation, an
 * empty reply or a parse failure.
 */
package com.alvotra.stockwidgetplus.activities;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StockQuoteLoadTask extends AsyncTask {
	final StockPopOutActivity activity;
	private ArrayList<String> stockCodes;

	@Override
	protected Object doInBackground(Object[] params) {
		return fetchQuotes((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showQuotes((List<StockInfo>) result);
	}

	public StockQuoteLoadTask(StockPopOutActivity activity,
			ArrayList codes) {
		this.activity = activity;
		this.stockCodes = codes;
	}

	protected List<StockInfo> fetchQuotes(String... name) {
		List<StockInfo> stockList = new ArrayList<StockInfo>();
		// The _TAIEX entry is removed from the list this task holds before the request is built.
		stockCodes.remove("_TAIEX");
		StringBuilder codes = null;
		try {
			// build one request URL listing all stock codes
			for (int i = 0; i < stockCodes.size(); i++) {
				// Codes are joined with "|" after the first, e.g. codes 2330 and 2317 give
				// ex_ch=2330.tw|2317.tw.
				if (i == 0) {
					codes = new StringBuilder("https://");
					codes.append(StockPopOutActivity.host);
					codes.append("/stock/api/getStockInfo.jsp?ex_ch="
									+ stockCodes.get(i) + ".tw");
				} else {
					codes.append("|");
					codes.append(stockCodes.get(i)
							+ ".tw");
				}
			}
			// With an empty code list, codes is still null here, so append throws and the catch
			// returns null. The trailing millisecond time makes each request URL distinct.
			codes.append("&json=1&delay=0&_=");
			codes.append(new Date().getTime());
			if (StockPopOutActivity.debugEnabled) {
				Log.d("Debug", "site = " + codes);
			}
		} catch (Exception e) {
			stockList = null;
			return stockList;
		}
		String json = HttpHelper.sendFastGet(codes.toString(),
				StockPopOutActivity.cookieStore);
		// Cancellation is checked only after the request returns.
		if (isCancelled()) {
			return null;
		} else if (json.equals("")) {
			return null;
		} else {
			try {
				stockList = activity.parseStocks(json);
				for (int i = 0; i < stockList.size(); i++) {
					try {
						// Each entry stores name, price, change, change percent and a sign, which
						// is "-" when the change text contains a minus and "+" otherwise.
						activity.groupManager.updateStockData(
								stockList.get(i).stockNumber,
								new String[] {
										stockList.get(i).stockName,
										stockList.get(i).currentDealPrice,
										stockList.get(i).div,
										stockList.get(i).divPercent,
										stockList.get(i).div
												.contains("-") ? "-" : "+" });
					} catch (IndexOutOfBoundsException e) {
						e.printStackTrace();
					}
				}
				return stockList;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	/**
	 * The shown list is cleared even for a null or empty result. Only a non-empty result refreshes
	 * the adapter, resets my_data_prepare and swaps the empty view for the list.
	 */
	protected void showQuotes(List<StockInfo> stockList) {
		if (activity.stocks.size() != 0) {
			activity.stocks.clear();
		}
		if (stockList != null && stockList.size() > 0) {
			activity.stocks.addAll(stockList);
			activity.adapter.notifyDataSetChanged();
			StockPopOutActivity.callSaveBoolean(activity, "my_data_prepare", false);
			activity.emptyView.setVisibility(View.INVISIBLE);
			activity.listView.setVisibility(View.VISIBLE);
		}
		// networkChecked is reset on every result.
		activity.networkChecked = false;
	}
}
