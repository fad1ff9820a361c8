/*
 * Declares an empty package-private class with no members of its own.
 */
package com.alvotra.stockwidgetplus.dialogs;

class EmptyHolder {
}
