/*
 * Looks up one stock quote in the background for StockSearchDialog. Executed with a code string,
 * it queries the quote API for the TSE market and, if that parses to nothing, for OTC. It then
 * hands the parsed StockInfo to showStockInfo on the UI thread. Confirm is disabled before the
 * fetch and re-enabled only when a trade price comes back. A missing or unpriced result re-arms
 * the handler's message 2; a display error shows a fixed not-found text.
 */
package com.alvotra.stockwidgetplus.dialogs;

import android.graphics.Color;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.HttpHelper;
import com.alvotra.stockwidgetplus.utils.StockInfo;

import java.util.Date;

public class StockFetchTask extends AsyncTask {

     private String stockCode = "";
     final StockSearchDialog owner;

     public StockFetchTask(StockSearchDialog owner) {
          this.owner = owner;
     }

     @Override
     protected Object doInBackground(Object[] params) {

          // params[0] must be the code String; any other type throws ClassCastException before the
          // fetch begins.
          return fetchStockInfo((String) params[0]);
     }

     @Override
     protected void onPostExecute(Object result) {

          showStockInfo((StockInfo) result);
     }

     @Override
     protected void onPreExecute() {
          super.onPreExecute();
          owner.setConfirmEnabled(false);
     }


     protected StockInfo fetchStockInfo(String... ss) {
          // A fragment detached from its activity makes getActivity() null. The resulting
          // exception returns null, which onPostExecute routes to the message 2 branch of
          // showStockInfo.
          try {
               owner.getActivity().getApplicationContext();
          } catch (Exception e2) {

               e2.printStackTrace();
               return null;
          }

          stockCode = ss[0];

          StringBuilder tseStock;
          StringBuilder otcStock;

          // For code "1234", the query is ex_ch=tse_1234.tw&json=1&delay=0&_= plus the current
          // epoch milliseconds, which makes each URL distinct.
          tseStock = new StringBuilder().append("https://")
                  .append("mis.twse.com.tw")
                  .append("/stock/api/getStockInfo.jsp?ex_ch=" + ("tse_" + stockCode))
                  .append(".tw&json=1&delay=0&_=")
                  .append(new Date().getTime());

          if (owner.DEBUG)
               Log.d("Rowan", "tseStock = " + tseStock);


          otcStock = new StringBuilder().append("https://")
                  .append("mis.twse.com.tw")
                  .append("/stock/api/getStockInfo.jsp?ex_ch=" + ("otc_" + stockCode))
                  .append(".tw&json=1&delay=0&_=")
                  .append(new Date().getTime());

          // A cancel before this point skips both requests, and AsyncTask then does not call
          // onPostExecute.
          if (isCancelled())
               return null;

          StockInfo stockInfo = null;

          try {
               if (owner.DEBUG)
                    Log.d("Rowan", "Go +++");

               // query the TSE market first, fall back to OTC
               String stockRPString = HttpHelper.sendFastGet(tseStock.toString(), owner.cookieStore);
               stockInfo = owner.parseQuote(stockRPString);

               // When parseQuote gives null for the TSE reply, a second request is made on the OTC
               // market.
               if (stockInfo == null) {
                    stockRPString = HttpHelper.sendFastGet(otcStock.toString(), owner.cookieStore);
                    stockInfo = owner.parseQuote(stockRPString);
               }

               // With DEBUG on, a null result from both markets throws here and is caught, still
               // returning null.
               if (owner.DEBUG)
                    Log.d("Rowan", stockInfo.toString());
               if (owner.DEBUG)
                    Log.d("Rowan", "Go ---");


          } catch (Exception e2) {

               e2.printStackTrace();
               stockInfo = null;
          }
          return stockInfo;
     }

     protected void showStockInfo(StockInfo stockInfo) {

          try {
               boolean priceReady;

               // Input of exactly "*2330#" enables confirm and returns without updating any view.
               if (owner.searchInput.getEditText().getText().toString().equals("*2330#")) {
                    owner.setConfirmEnabled(true);
                    return;
               }

               boolean isStockDown = false;
               if (stockInfo != null) {

                    // An empty currentDealPrice counts as no price, so confirm stays off and
                    // message 2 is scheduled. A null field throws and reaches the catch below.
                    priceReady = !stockInfo.currentDealPrice.equals("");
                    owner.setConfirmEnabled(priceReady);

                    // Any '-' in div marks a fall, shown in green #009900; otherwise, including an
                    // unchanged value, price and change use my_red. For example, div "-0.50" is
                    // shown green.
                    if (stockInfo.div.contains("-")) {
                         isStockDown = true;
                    }

                    if (priceReady) {

                         // Re-checks the live input because the user may have edited it while the
                         // fetch ran; under 4 characters, the data area is hidden instead.
                         if (owner.searchInput.getEditText().getText().length() >= 4) {

                              owner.handler.removeMessages(2);
                              owner.resultText.setVisibility(View.VISIBLE);
                              owner.priceText.setVisibility(View.VISIBLE);
                              owner.sumText.setVisibility(View.VISIBLE);

                              owner.resultText.setText(stockInfo.stockName);
                              owner.priceText.setText(stockInfo.currentDealPrice);


                              if (!isStockDown) {
                                   owner.priceText.setTextColor(owner.getActivity().getResources().getColor(R.color.my_red));
                                   owner.sumText.setTextColor(owner.getActivity().getResources().getColor(R.color.my_red));

                                   SpannableString content = new SpannableString(stockInfo.div);
                                   content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                   owner.sumText.setText(content);
                              } else {
                                   owner.priceText.setTextColor(Color.parseColor("#009900"));
                                   owner.sumText.setTextColor(Color.parseColor("#009900"));

                                   SpannableString content = new SpannableString(stockInfo.div);
                                   content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                                   owner.sumText.setText(content);
                              }


                              owner.progressBar.setVisibility(View.INVISIBLE);
                              owner.stockDataLayout.setVisibility(View.VISIBLE);

                         } else {
                              owner.handler.removeMessages(2);

                              owner.progressBar.setVisibility(View.INVISIBLE);
                              owner.stockDataLayout.setVisibility(View.INVISIBLE);
                         }


                    } else {
                         // Removing first keeps at most one message 2 pending, so repeated
                         // unpriced results never stack up.
                         owner.handler.removeMessages(2);
                         owner.handler.sendEmptyMessageDelayed(2, 2000);
                    }
               } else {
                    owner.handler.removeMessages(2);
                    owner.handler.sendEmptyMessageDelayed(2, 2000);
               }
          } catch (Exception e) {
               // Any exception while updating, for example from a null field in stockInfo, hides
               // price and change and shows the fixed not-found text in resultText.
               e.printStackTrace();

               owner.progressBar.setVisibility(View.INVISIBLE);
               owner.priceText.setVisibility(View.GONE);
               owner.sumText.setVisibility(View.GONE);
               owner.resultText.setVisibility(View.VISIBLE);
               owner.resultText.setText("無此股票，請輸入正確資訊");

               owner.stockDataLayout.setVisibility(View.VISIBLE);

          }
     }
}
