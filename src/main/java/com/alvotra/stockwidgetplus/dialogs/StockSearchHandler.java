/*
 * Handles messages for StockSearchDialog on the looper it was created on: what 1 starts a quote
 * fetch and what 2 shows the not-found state, while any other value is ignored.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;

class StockSearchHandler extends Handler {
	final StockSearchDialog dialog;

	StockSearchHandler(StockSearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		int msgid = msg.what;
		switch (msgid) {
			case 1:
				String stockNum = (String) msg.obj;
				// SERIAL_EXECUTOR runs the fetches one at a time, in the order they were sent,
				// each with the code from msg.obj.
				new StockFetchTask(dialog).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, stockNum);
				break;
			case 2:
				try {
					dialog.progressBar.setVisibility(View.INVISIBLE);
					dialog.priceText.setVisibility(View.GONE);
					dialog.sumText.setVisibility(View.GONE);
					// The not-found message appears only once four or more characters are typed,
					// and shorter input hides the data area. Failures, such as views not yet set,
					// are printed and ignored.
					if (dialog.searchInput.getEditText().getText().length() >= 4) {
						dialog.resultText.setVisibility(View.VISIBLE);
						dialog.resultText.setText("無此股票，請重新輸入");
						dialog.stockDataLayout.setVisibility(View.VISIBLE);
					} else {
						dialog.stockDataLayout.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
