package com.alvotra.stockwidgetplus.floating;

/**
 * One quote of the floating ticker, as FloatingStockService.parseQuote builds it from a chart
 * response. The texts are the rounded values; delayMinutes is the age of the last trade.
 */
public class StockQuote {
    String name;
    String price;
    String change;
    String changePercent;
    String delayMinutes;
    PriceTrend trend;
    boolean marketClosed;
}
