/*
 * Exposes IntRange's shared empty range, 1..0, as a property.
 */
package ranges

class IntRangeCompanion {

    val empty: IntRange
        get() = IntRange.empty()
}
