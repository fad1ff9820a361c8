/*
 * Steps from first toward last by step and returns last as the final value. Whether the iterator
 * is empty is decided once, from the sign of step.
 */
package ranges

import java.util.NoSuchElementException

class IntProgressionIterator(first: Int, private val last: Int, private val step: Int) : IntIterator() {

    private var hasNext: Boolean = if (step > 0) {
        first <= last
    } else {
        first >= last
    }
    /**
     * An empty iterator starts at last, so the first nextInt call throws at once.
     */
    private var next: Int = if (!hasNext) {
        last
    } else {
        first
    }

    override fun hasNext(): Boolean {
        return hasNext
    }

    override fun nextInt(): Int {
        val value = next
        // Ends by equality with last, so last must be reachable from first in whole steps. For
        // example, 1 to 3 with step 1 yields 1, 2, 3 and then throws.
        if (value == last) {
            if (!hasNext) {
                throw NoSuchElementException()
            }
            hasNext = false
        } else {
            next += step
        }
        return value
    }
}
