/*
 * Converts dp to pixels by system density, truncating the result: 10dp at density 2.75 gives 27.
 */
package com.alvotra.stockwidgetplus.utils

import android.content.res.Resources

object DensityUtils {

    fun toPx(dp: Int): Int {
        val scale = Resources.getSystem().displayMetrics.density
        return (dp * scale).toInt()
    }
}
