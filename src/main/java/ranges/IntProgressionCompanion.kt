/*
 * Wraps the IntProgression constructor in a factory method that takes start, end and step.
 */
package ranges

class IntProgressionCompanion {
    fun createProgression(rangeStart: Int, rangeEnd: Int, step: Int): IntProgression {
        return IntProgression(rangeStart, rangeEnd, step)
    }
}
