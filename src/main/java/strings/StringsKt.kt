/*
 * Searches a CharSequence for characters. indexOf finds one char, and indexOfAny finds the first
 * position holding any of several chars, with case optionally ignored. Case-sensitive single-char
 * lookups on a String go straight to Java's String.indexOf; every other case scans position by
 * position.
 */
package strings

import ranges.RangeExtensions

val CharSequence.lastIndex: Int
    get() = length - 1

fun CharSequence.indexOfAny(chars: CharArray, startIndex: Int, ignoreCase: Boolean): Int {
    // This fast path applies only to one case-sensitive char on a String. Java's indexOf treats a
    // negative start as 0.
    if (!ignoreCase && chars.size == 1 && this is String) {
        val char = chars.single()
        // Java's own String.indexOf, not the extension below
        return (this as java.lang.String).indexOf(char.code, startIndex)
    }
    // A negative start is clamped to 0. A start past lastIndex, or an empty sequence, skips the
    // loop and returns -1.
    var index = RangeExtensions.atLeast(startIndex, 0)
    val last = lastIndex
    if (index <= last) {
        while (true) {
            val current = get(index)
            val count = chars.size
            var found: Boolean
            var i = 0
            while (true) {
                // found becomes false once i runs past the array, so it stays true only after a
                // break on a match.
                found = i < count
                if (found) {
                    val candidate = chars[i]
                    if (candidate.equals(current, ignoreCase)) {
                        break
                    }
                    i++
                    continue
                }
                break
            }
            if (found) {
                return index
            }
            // Checked before incrementing, so the scan stops at lastIndex.
            if (index == last) {
                return -1
            }
            index++
        }
    }
    return -1
}

fun CharSequence.indexOf(char: Char, startIndex: Int = 0, ignoreCase: Boolean = false): Int {
    if (!ignoreCase && this is String) {
        // Java's own String.indexOf, not this extension
        return (this as java.lang.String).indexOf(char.code, startIndex)
    }
    // Wraps the single char in a one-element array for the general scan.
    return indexOfAny(CharArray(1) { char }, startIndex, ignoreCase)
}
