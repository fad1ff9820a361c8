/*
 * Declares an empty class with no members; the activity's companion object holds one instance.
 */
package com.alvotra.stockwidgetplus.activities

class StockSettingsActivityCompanion
