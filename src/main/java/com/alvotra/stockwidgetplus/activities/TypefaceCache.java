/*
 * Loads asset fonts through a map shared on SwipeListViewExampleActivity, so each font path is
 * created from assets once and later calls return the same Typeface. A font that cannot be created
 * yields null and is not cached, so the next call tries again. clearCache empties the map and sets
 * the static field to null.
 */
package com.alvotra.stockwidgetplus.activities;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceCache {

    public static Typeface loadTypeface(String typeface, Context context) {
        // 看看是否已有儲存此字型
        Typeface newTypeface = (Typeface) SwipeListViewExampleActivity.getTypefaceCache().get(typeface);

        if (newTypeface == null) { // 如果沒有儲存過字型便嘗試新建一個
            try {
                newTypeface = Typeface.createFromAsset(
                        SwipeListViewExampleActivity.getAssetManager(context), typeface);
            } catch (Exception e) { //最後還是不能建立新的字型
                return null;
            }
            // 存入字型快取
            SwipeListViewExampleActivity.getTypefaceCache().put(typeface, newTypeface);
        }

        return newTypeface;
    }

    /**
     * 清除字體快取
     */
    public static void clearCache() {
        if (SwipeListViewExampleActivity.typefaceCache != null) {
            SwipeListViewExampleActivity.typefaceCache.clear();
            SwipeListViewExampleActivity.typefaceCache = null;
        }
    }
}
