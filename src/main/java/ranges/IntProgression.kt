package ranges

open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {

    companion object {
        val companion = IntProgressionCompanion()
    }

    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first: Int = start

    /**
     * The last value the steps reach, not past endInclusive: 1..10 step 4 ends at 9.
     */
    val last: Int = if (step > 0) {
        if (start >= endInclusive) endInclusive else endInclusive - Math.floorMod(endInclusive.toLong() - start, step.toLong()).toInt()
    } else {
        if (start <= endInclusive) endInclusive else endInclusive + Math.floorMod(start.toLong() - endInclusive, -step.toLong()).toInt()
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)

    override fun equals(other: Any?): Boolean =
        other is IntProgression && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last && step == other.step)

    override fun hashCode(): Int = if (isEmpty()) -1 else 31 * (31 * first + last) + step

    override fun toString(): String = if (step > 0) "$first..$last step $step" else "$first downTo $last step ${-step}"
}
