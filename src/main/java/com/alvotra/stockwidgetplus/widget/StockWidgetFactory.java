/*
 * Supplies the rows of a widget's stock list: one row per stock code stored for the widget's
 * display mode. Each row shows price, change, percent and direction colours, and a click opens
 * that stock's news list. The widget id comes from the intent's data URI. onDataSetChanged reads
 * the mode from the Group_PRES preferences and loads codes and rows from StockDatabaseHelper;
 * getCount and getViewAt then serve from the cached rows. Construction also runs
 * TransparentWidgetProvider's service check and screen-receiver registration, and initializes
 * Firebase.
 */
package com.alvotra.stockwidgetplus.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.google.firebase.FirebaseApp;
import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.activities.StockNewsListActivity;
import com.alvotra.stockwidgetplus.utils.StockDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

class StockWidgetFactory implements RemoteViewsService.RemoteViewsFactory {
    private StockDatabaseHelper dataStore;
    private SharedPreferences prefs;

    private List<String[]> rows;
    private String[] codes;
    private String[] currentRow;

    private Context context;
    private int count;
    private int widgetId;
    private int redColor;
    private int greenColor;
    private Intent newsIntent;
    private int displayMode = 1;

    public StockWidgetFactory(Context context, Intent intent) {
        newsIntent = new Intent();
        this.context = context;
        // The scheme-specific part of the data URI must be the decimal widget id, for example 42;
        // anything else makes the parse throw.
        widgetId = Integer.valueOf(intent.getData().getSchemeSpecificPart());
        dataStore =  StockDatabaseHelper.getInstance(context);
        prefs = context.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        rows = new ArrayList<String[]>();
        redColor = context.getResources().getColor(R.color.my_red);
        greenColor = context.getResources().getColor(R.color.my_green);
        TransparentWidgetProvider.checkWidgetServices(context.getApplicationContext(), new int[]{widgetId});
        TransparentWidgetProvider.registerScreenReceiver(context.getApplicationContext());
        try{
            // Any exception from Firebase initialization is swallowed, so the factory is still
            // created.
            FirebaseApp.initializeApp(this.context);
        }catch (Exception e){

        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDataSetChanged() {
        if (dataStore != null) {
            // The mode defaults to 1 when nothing is stored under the widget id.
            displayMode = prefs.getInt(String.valueOf(widgetId), 1);
            codes = getRowData(displayMode);
            // An empty list string splits into a single empty code. In that case rows keeps its
            // previous contents, and count keeps the previous size.
            if (rows != null && codes != null && codes.length > 0 && (!codes[0].equals("")) ) {
                rows.clear();
                for (int i = 0; i < codes.length; i++) {
                    if (codes[i].contains("TAIEX")) {
                        continue;
                    }

                    currentRow = dataStore.getStockData(codes[i]);
                    rows.add(currentRow);
                }
            }
            count = rows.size();
        }

    }	

    @Override
    public void onDestroy() {
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.stock_widget_item);
        if(rows != null && rows.size() > 0) {
            try {
                String displayName = rows.get(position)[0].trim();
                rv.setTextViewText(R.id.item_stock_name, displayName);
                // Prices of 1000 or more that are at least six characters long lose their last
                // three characters: "1234.50" becomes "1234". The shortened string is written back
                // into rows, so later calls see it until the next reload.
                if (Float.parseFloat(rows.get(position)[1]) >= 1000 && rows.get(position)[1].length() >= 6) {
                    rows.get(position)[1] = rows.get(position)[1].substring(0, rows.get(position)[1].length() - 3);
                }
                rv.setTextViewText(R.id.item_stock_price, rows.get(position)[1]);
                rv.setTextViewText(R.id.item_stock_sum, rows.get(position)[2]);
                rv.setTextViewText(R.id.item_stock_percent, rows.get(position)[3] + "%");

                // Index 4 holds the direction. Both branches drop the first character of the
                // change at index 2, which is its sign, and then apply down/green or up/red
                // styling.
                if (rows.get(position)[4].contains("-")) {
                    rv.setTextViewText(R.id.item_stock_sum, rows.get(position)[2].substring(1));
                    rv.setTextViewText(R.id.item_stock_percent, rows.get(position)[3] + "%");
                    rv.setInt(R.id.item_stock_updown, "setImageResource", R.drawable.change_down_pop);
                    rv.setInt(R.id.item_stock_price, "setTextColor", greenColor);
                    rv.setInt(R.id.item_stock_sum, "setTextColor", greenColor);
                    rv.setInt(R.id.item_stock_percent, "setTextColor", greenColor);
                } else {
                    rv.setTextViewText(R.id.item_stock_sum, rows.get(position)[2].substring(1));
                    rv.setTextViewText(R.id.item_stock_percent, rows.get(position)[3] + "%");
                    rv.setInt(R.id.item_stock_updown, "setImageResource", R.drawable.change_up_pop);
                    rv.setInt(R.id.item_stock_price, "setTextColor", redColor);
                    rv.setInt(R.id.item_stock_sum, "setTextColor", redColor);
                    rv.setInt(R.id.item_stock_percent, "setTextColor", redColor);
                }

                // Index 5 is the stock code used in the news link. Any exception above, such as a
                // short row or an unparsable price, is swallowed, and the partly filled view is
                // returned.
                bindNewsClick(rv, displayName, rows.get(position)[5]);
            }catch (Exception e){

            }
        }

        return rv;
    }

    private void bindNewsClick(RemoteViews rv, String displayName, String code) {
        // One Intent field is refilled for every row and set as that row's fill-in intent, which
        // the list merges with the widget's template intent on click.
        newsIntent.setClass(context, StockNewsListActivity.class);

        String uri = "https://tw.stock.yahoo.com/q/h?s=" + code;
        Bundle bundle = new Bundle();
        bundle.putString("STOCK_NEWS_LINK", uri);
        bundle.putString("STOCK_TITLE", displayName + "(" + code + ") 個股新聞");
        bundle.putBoolean("from_outside", true);
        newsIntent.putExtras(bundle);

        rv.setOnClickFillInIntent(R.id.widget_item, newsIntent);
    }

    @Override
    public RemoteViews getLoadingView() {
        RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.stock_widget_loading_view);
        return rv;
    }

    @Override
    public int getViewTypeCount() {
        // item view and loading view
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Row positions serve as ids and are reported stable through hasStableIds.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public String[] getRowData(int type) {
        // The stored list is a comma-separated string of codes.
        return dataStore.getStockList(type).split(",");
    }
}
