/*
 * A two-valued flag for whether something is shown or hidden.
 */
package com.alvotra.stockwidgetplus.utils;

public enum Visibility {
    Visible,
    Invisible
}
