/*
 * Launches StockYahooNewsListActivity for a category chosen from the right-hand title menu. The
 * position selects one of seven fixed link and title pairs, numbered 0 to 6. These are placed in a
 * Bundle under STOCK_NEWS_LINK and STOCK_TITLE before the activity starts with a zoom transition.
 * Positions outside 0 to 6 fall through the switch and start nothing. The title parameter plays no
 * part in the choice.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.c.OnRightTitleSelectListener;

class YahooNewsCategoryListener implements OnRightTitleSelectListener {

    final SwipeListViewExampleActivity activity;

    YahooNewsCategoryListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightTitleSelected(String title, int pos) {
        // Created before the switch, so a position with no case leaves this intent unused.
        Intent intent = new Intent();
        intent.setClass(activity, StockYahooNewsListActivity.class);
        // A fresh bundle each call, so only the chosen category's two extras reach the new
        // activity.
        Bundle bundle = new Bundle();

        // Example: pos 4 opens the personal finance section titled 小資理財. Case 6 is the only one
        // using a different host.
        switch (pos) {
            case 0: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/news");
                bundle.putString("STOCK_TITLE", "重大要聞");
                // The extras must be attached before startActivity, or the target activity
                // receives neither key.
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Must directly follow startActivity for the zoom animations to replace the
                // default transition.
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                // Each case breaks after starting its activity, so one pick never launches two
                // screens.
                break;
            }
            case 1: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/research");
                bundle.putString("STOCK_TITLE", "最新研究報告");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;
            }
            case 2: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/tw-market");
                bundle.putString("STOCK_TITLE", "台股盤勢");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;
            }
            case 3: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/funds-news");
                bundle.putString("STOCK_TITLE", "基金動態");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;
            }
            case 4: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/personal-finance");
                bundle.putString("STOCK_TITLE", "小資理財");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;
            }
            case 5: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/intl-markets");
                bundle.putString("STOCK_TITLE", "國際財經");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;
            }
            // Last handled position; larger or negative values reach no case.
            case 6: {
                bundle.putString("STOCK_NEWS_LINK", "https://hk.news.yahoo.com/business");
                bundle.putString("STOCK_TITLE", "大陸香港財經");
                intent.putExtras(bundle);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                break;
            }
        }
    }

}
