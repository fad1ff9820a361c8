/*
 * Builds the rows of one widget's stock list from the local stock database. The widget id comes
 * from the binding intent. onDataSetChanged reads that widget's group number from the Group_PRES
 * preferences, loads the group's comma-separated codes and fetches each code's stored row into a
 * cache. getCount and getViewAt then serve that cache. Each row shows name, price, change and
 * percent, colored and marked by the stored sign, and a tap opens StockNewsListActivity for that
 * stock.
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

/**
 * getCount is 0 until the first onDataSetChanged, because count is only set there. Rows are read
 * by position from the cache that call builds.
 */
class StockWidgetViewsFactory implements RemoteViewsService.RemoteViewsFactory {
    private Context context;
    private StockDatabaseHelper stockStore;
    private List<String[]> rows;
    private SharedPreferences prefs;
    private int group = 1;
    private int widgetId;
    private String[] codes;
    private String[] currentRow;
    private int count;
    private int greenColor;
    private int redColor;
    /**
     * Reused for every row. Each bindNewsIntent call overwrites the same extras before attaching
     * it.
     */
    private Intent fillInIntent = new Intent();


    public StockWidgetViewsFactory(Context context, Intent intent) {
        this.context = context;

        // The binding intent's data must have a numeric scheme-specific part, since that part is
        // parsed as the widget id. Any other value throws NumberFormatException.
        this.widgetId = Integer.valueOf(intent.getData().getSchemeSpecificPart());

        this.stockStore = StockDatabaseHelper.getInstance(context);
        this.prefs = context.getSharedPreferences("Group_PRES", Context.MODE_PRIVATE);
        this.rows = new ArrayList<String[]>();
        this.redColor = context.getResources().getColor(R.color.my_red);
        this.greenColor = context.getResources().getColor(R.color.my_green);

        StockWidgetProvider.scheduleWidgets(context.getApplicationContext(), new int[]{widgetId});
        StockWidgetProvider.registerScreenReceiver(context.getApplicationContext());

        try {
            FirebaseApp.initializeApp(this.context);
        } catch (Exception ignore) {
        }

    }

    @Override
    public void onCreate() {

    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews row = new RemoteViews(context.getPackageName(),
                R.layout.stock_widget_item);

        if ((rows != null) && (rows.size() > 0)) {
            // Any failure, such as an unparsable price, a short row or a position past the cache,
            // is caught. The row is then returned with whatever was set so far.
            try {
                String stockName = rows.get(position)[0].trim();
                row.setTextViewText(R.id.item_stock_name, stockName);
                // 如果是指數股價大於1000, 代表有千元位數以上, 所以刪去 ,XXX
                if (Float.parseFloat(rows.get(position)[1]) >= 1000 && rows.get(position)[1].length() >= 6) {
                    rows.get(position)[1] = rows.get(position)[1].substring(0, rows.get(position)[1].length() - 3);
                }
                row.setTextViewText(R.id.item_stock_price, rows.get(position)[1]);
                row.setTextViewText(R.id.item_stock_sum, rows.get(position)[2]);
                row.setTextViewText(R.id.item_stock_percent, rows.get(position)[3] + "%");

                // Index 4 holds the sign stored by StockLoadTask. "-" gives a down arrow and green
                // text, and anything else gives an up arrow and red text. In both branches the
                // change loses its first character, so "-1.50" shows as 1.50 and the arrow carries
                // the direction.
                if (rows.get(position)[4].contains("-")) {
                    row.setTextViewText(R.id.item_stock_sum, rows.get(position)[2].substring(1));
                    row.setTextViewText(R.id.item_stock_percent, rows.get(position)[3] + "%");
                    row.setInt(R.id.item_stock_updown, "setImageResource", R.drawable.change_down_pop);
                    row.setInt(R.id.item_stock_price, "setTextColor", greenColor);
                    row.setInt(R.id.item_stock_sum, "setTextColor", greenColor);
                    row.setInt(R.id.item_stock_percent, "setTextColor", greenColor);

                } else {
                    row.setTextViewText(R.id.item_stock_sum, rows.get(position)[2].substring(1));
                    row.setTextViewText(R.id.item_stock_percent, rows.get(position)[3] + "%");
                    row.setInt(R.id.item_stock_updown, "setImageResource", R.drawable.change_up_pop);
                    row.setInt(R.id.item_stock_price, "setTextColor", redColor);
                    row.setInt(R.id.item_stock_sum, "setTextColor", redColor);
                    row.setInt(R.id.item_stock_percent, "setTextColor", redColor);

                }

                bindNewsIntent(row, stockName, rows.get(position)[5]);

            } catch (Exception ignore) {
            }
        }

        return row;
    }

    /** 設置點擊RemoteView 物件顯示Activity 進行個股網頁顯示 */
    private void bindNewsIntent(RemoteViews row, String stockName, String stockNumber) {
        // The extras hold a news page URL built from the stock number at row index 5, a title in
        // the form name(number), and from_outside set to true.
        fillInIntent.setClass(context, StockNewsListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/q/h?s=" + stockNumber);
        bundle.putString("STOCK_TITLE", stockName + "(" + stockNumber + ")" + " 個股新聞");
        bundle.putBoolean("from_outside", true);
        fillInIntent.putExtras(bundle);
        row.setOnClickFillInIntent(R.id.widget_item, fillInIntent);
    }

    @Override
    public RemoteViews getLoadingView() {
        RemoteViews rlv = new RemoteViews(context.getPackageName(),
                R.layout.stock_widget_loading_view);

        return rlv;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onDataSetChanged() {
        if (stockStore == null)
            return;

        // Refresh the cached data.
        group = prefs.getInt(String.valueOf(widgetId), 1);
        codes = loadCodes(group);
        // An empty list string splits into [""], which this check treats as empty, so count
        // becomes 0. TAIEX codes are skipped, so count can be smaller than the number of codes.
        if (rows != null && codes != null && codes.length > 0 && !codes[0].equals("")) {
            rows.clear();
            for (int i = 0; i < codes.length; i++) {
                if (!codes[i].contains("TAIEX")) {
                    currentRow = stockStore.getStockData(codes[i]);
                    rows.add(currentRow);
                }
            }

            count = rows.size();
        } else {
            count = 0;
        }
    }


    public String[] loadCodes(int group) {
        String currStocks = stockStore.getStockList(group);
        // For example, "2330,2317" gives ["2330","2317"].
        return currStocks.split(",");
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
