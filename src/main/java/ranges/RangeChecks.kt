/*
 * Throws IllegalArgumentException naming the step when the caller's positivity check is false.
 */
package ranges

object RangeChecks {
    fun checkStepIsPositive(isPositive: Boolean, step: Number) {
        if (!isPositive) {
            throw IllegalArgumentException("Step must be positive, was: " + step + ".")
        }
    }
}
