/*
 * Handles a tap on the floating window. When quotes exist, it advances currentIndex, scrolls the
 * service's recycler view to that index and sets marketStatusText from that quote: the delay label
 * while the market is open and under 100 minutes delayed, and the closed label otherwise.
 */
package com.alvotra.stockwidgetplus.floating;

import android.util.Log;
import android.view.View;

class FloatingClickListener implements View.OnClickListener {
    final FloatingStockService service;

    FloatingClickListener(FloatingStockService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        if (FloatingStockService.debugLog)
            Log.d("Corvin", "floatingView onClick");
        if (service.stockItems != null &&  service.stockItems.size() > 0) {
            service.currentIndex++;
            // Wraps around: with 3 quotes, index 2 becomes 3 and then 0.
            if (service.currentIndex > service.stockItems.size() - 1)
                service.currentIndex = 0;
            service.recyclerView.smoothScrollToPosition(service.currentIndex);
            service.pageIndicator.b(service.currentIndex);
            StockQuote stockQuote = service.stockItems.get(service.currentIndex);
            if (!stockQuote.marketClosed) {
                if (Integer.valueOf(stockQuote.delayMinutes) < 100)
                    service.marketStatusText.setText("延遲" + stockQuote.delayMinutes + "分");
                else
                    service.marketStatusText.setText("休市");
            } else {
                service.marketStatusText.setText("休市");
            }
        }
    }
}
