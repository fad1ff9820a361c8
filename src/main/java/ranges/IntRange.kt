/*
 * A closed range of ints with step 1. Any range whose first is above its last is empty, and all
 * empty ranges are equal.
 */
package ranges

class IntRange(start: Int, endInclusive: Int) : IntProgression(start, endInclusive, 1) {

    companion object {

        val companion = IntRangeCompanion()
        /**
         * 1..0 serves as the single shared empty instance.
         */
        private val EMPTY = IntRange(1, 0)

        fun empty(): IntRange {
            return EMPTY
        }
    }

    override fun isEmpty(): Boolean {
        return first > last
    }

    override fun equals(other: Any?): Boolean {
        if (other is IntRange) {
            // Two empty ranges compare equal whatever their bounds, so 5..2 equals 1..0. Otherwise
            // both bounds must match.
            if (!isEmpty() || !other.isEmpty()) {
                if (first != other.first || last != other.last) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        if (isEmpty()) {
            // All empty ranges share the hash -1, which agrees with equals.
            return -1
        }
        return first * 31 + last
    }

    override fun toString(): String {
        return first.toString() + ".." + last
    }
}
