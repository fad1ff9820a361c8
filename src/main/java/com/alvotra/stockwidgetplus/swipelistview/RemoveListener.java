package com.alvotra.stockwidgetplus.swipelistview;

/**
 * Told when a row is swiped off sideways.
 */
public interface RemoveListener {
    void onItemDismissed(int index);
}
