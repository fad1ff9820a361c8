/*
 * Reads a view's styled XML attributes and sends each attribute that is actually set to the
 * handler registered for its id. Callers pass a map from attribute id to a handler, which receives
 * the TypedArray and the index to read from. Handlers for attributes that are not set are never
 * called.
 */
package com.alvotra.stockwidgetplus.attrs

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import ranges.RangeExtensions

object AttributesDispatcher {
    /**
     * Reads the attributes whose ids are the keys of [map] and hands each one found to its handler.
     */
    fun dispatch(context: Context, attrs: AttributeSet, map: Map<Int, (TypedArray, Int) -> Unit>) {
        // obtainStyledAttributes expects the id array in ascending order. Sorting the keys also
        // keeps slot i of the TypedArray matched to attrIds[i].
        val sorted = map.toSortedMap()
        val attrIds = sorted.keys.toIntArray()
        attrIds.sort()
        val typedArray = context.obtainStyledAttributes(attrs, attrIds)
        // indexCount counts only attributes that have values, and getIndex maps each position to
        // its slot in attrIds. For example, with ids [a, b, c] and only c set, indexCount is 1 and
        // getIndex(0) is 2.
        val positions = RangeExtensions.until(0, typedArray.indexCount)
        val attributeIndexes = ArrayList<Int>(10)
        val positionIterator = positions.iterator()
        while (positionIterator.hasNext()) {
            val position = positionIterator.nextInt()
            attributeIndexes.add(typedArray.getIndex(position))
        }
        val indexIterator = attributeIndexes.iterator()
        while (indexIterator.hasNext()) {
            val index = indexIterator.next()
            // attrIds[index] recovers the attribute id, so only the handlers for set attributes
            // are invoked.
            sorted[attrIds[index]]?.invoke(typedArray, index)
        }
        // After recycle the array must not be used, so handlers have to read their values during
        // invoke.
        typedArray.recycle()
    }
}
