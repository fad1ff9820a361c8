/*
 * Opens StockYahooNewsListActivity for the news category picked from a right-hand title menu. Each
 * position from 0 to 6 puts a fixed link and a Chinese section title into a Bundle under
 * STOCK_NEWS_LINK and STOCK_TITLE. It then starts the activity and applies a zoom transition. Any
 * other position matches no case, so the Intent and Bundle built up front are dropped and nothing
 * starts. The title argument is never read; only pos chooses the category.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Intent;
import android.os.Bundle;

import com.alvotra.stockwidgetplus.R;
import com.alvotra.stockwidgetplus.c.OnRightTitleSelectListener;

class NewsCategoryMenuListener implements OnRightTitleSelectListener {

    final SwipeListViewExampleActivity activity;

    NewsCategoryMenuListener(SwipeListViewExampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightTitleSelected(String title, int pos) {
        // Built on every call, but used only when pos hits one of the cases below.
        Intent intent = new Intent();
        intent.setClass(activity, StockYahooNewsListActivity.class);
        // A new Bundle per call means extras from an earlier pick cannot carry over.
        Bundle bundle = new Bundle();

        // Example: pos 2 opens the Taiwan market section with the title 台股盤勢. Cases 0 to 5 share
        // one host, and case 6 alone uses a different host.
        switch (pos) {
            case 0: {
                bundle.putString("STOCK_NEWS_LINK", "https://tw.stock.yahoo.com/news");
                bundle.putString("STOCK_TITLE", "重大要聞");
                // putExtras copies the bundle's entries into the intent; the target activity reads
                // both keys from its extras.
                intent.putExtras(bundle);
                activity.startActivity(intent);
                // Called right after startActivity, so the zoom-in and zoom-out animations apply
                // to this transition rather than the system default.
                activity.overridePendingTransition(R.anim.activity_zoom_in, R.anim.activity_zoom_out);
                // Without this break, control would fall into the next case and start a second
                // activity with a different link.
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
            // The last category. Positions above 6, or negative ones, start nothing.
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
