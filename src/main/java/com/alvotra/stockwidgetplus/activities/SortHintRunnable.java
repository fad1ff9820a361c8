/*
 * Posted by the stock receiver to show a toast telling the user that the top-right stock sort menu
 * can reorder or remove stocks.
 */
package com.alvotra.stockwidgetplus.activities;

import com.alvotra.stockwidgetplus.R;

class SortHintRunnable implements Runnable {
    final SwipeListViewExampleActivity.MyStockReceiver receiver;
    
    SortHintRunnable(SwipeListViewExampleActivity.MyStockReceiver myStockReceiver) {
        receiver = myStockReceiver;
    }
    
    @Override
    public void run() {
        com.toast.styled.StyledToast.makeText(receiver.activity.getApplicationContext(), "透過右上角『股票排序』可排序或移除股票", R.style.MyNormalToast).show();
    }
}
