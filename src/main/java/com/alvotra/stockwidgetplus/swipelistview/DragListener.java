package com.alvotra.stockwidgetplus.swipelistview;

/**
 * Told each time the dragged row passes over another row: the item at from now belongs at to.
 */
public interface DragListener {
    void onItemMoved(int from, int to);
}
