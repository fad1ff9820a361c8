/*
 * The direction of a quote's change, which parseQuote sets from the change's sign.
 */
package com.alvotra.stockwidgetplus.floating;

enum PriceTrend {
    UP,
    MIDDLE,
    DOWN
}
