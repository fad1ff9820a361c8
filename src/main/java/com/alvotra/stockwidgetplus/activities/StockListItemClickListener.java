/*
 * Opens StockNewsListActivity for the tapped stock. It reads the StockInfo at the clicked position
 * from the list view's adapter. It builds a news link from the stock number and a title from the
 * trimmed name, the number in parentheses, and 個股新聞. It then starts the activity with a zoom
 * transition.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.utils.StockInfo;

class StockListItemClickListener implements AdapterView.OnItemClickListener {

    final SwipeListViewExampleActivity activity;

    StockListItemClickListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(activity, StockNewsListActivity.class);
        try {
            // Reads through the view's own adapter, so the item matches the position the click
            // reports.
            StockInfo stockInfo = (StockInfo) activity.stockListView.getAdapter().getItem(position);
            Bundle bundle = new Bundle();
            String number = stockInfo.stockNumber;
            bundle.putString("STOCK_NEWS_LINK",
                    "https://tw.stock.yahoo.com/q/h?s=" + number);
            // Example: name "台積電 " and number 2330 give the title 台積電(2330) 個股新聞. The trim drops
            // the trailing space.
            bundle.putString("STOCK_TITLE", stockInfo.stockName.trim() + "(" + number + ") 個股新聞");
            intent.putExtras(bundle);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
