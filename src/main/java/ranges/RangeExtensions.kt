/*
 * Helper functions that build int ranges and progressions and clamp a value to a minimum.
 */
package ranges

object RangeExtensions {
    fun downTo(from: Int, to: Int): IntProgression {
        return IntProgression.companion.createProgression(from, to, -1)
    }

    fun until(from: Int, to: Int): IntRange {
        // to - 1 would overflow at Int.MIN_VALUE, so that case returns the empty range. For
        // example, until(0, 3) is 0..2, and until(0, 0) is 0..-1, which is empty.
        if (to <= Int.MIN_VALUE) {
            return IntRange.companion.empty
        }
        return IntRange(from, to - 1)
    }

    fun step(progression: IntProgression, step: Int): IntProgression {
        RangeChecks.checkStepIsPositive(step > 0, step)
        // The new step keeps the original direction. For example, stepping a downTo(10, 1)
        // progression by 3 gives step -3.
        return IntProgression.companion.createProgression(progression.first, progression.last, if (progression.step > 0) step else -step)
    }

    fun atLeast(value: Int, minimumValue: Int): Int {
        if (value < minimumValue) {
            return minimumValue
        }
        return value
    }
}
