/*
 * Subtracts two raw Long values of one unit into a raw duration that saturates rather than wraps.
 * Long.MAX_VALUE and Long.MIN_VALUE count as infinite inputs and are handled first. Otherwise an
 * overflow is either regrouped into whole milliseconds plus a remainder, or turned into a signed
 * infinity.
 */
package duration

abstract class SaturatingDuration {
    companion object {
        private fun signedInfinity (raw: Long): Long {
            return if (raw < 0) Duration.negativeInfiniteRaw() else Duration.positiveInfiniteRaw()
        }

        private fun subtractSaturating(left: Long, right: Long, unit: DurationUnit): Long {
            val result = left - right
            // Overflow: the result's sign differs from left's but matches right's
            val overflow = ((left xor result) and (result xor right).inv()) < 0
            if (overflow) {
                val maxDurationUnit =  DurationUnit.MILLISECONDS
                if (unit < maxDurationUnit) {
                    // Split into whole milliseconds and the remainder so neither part overflows
                    val ratio = convertDurationUnit(1L, maxDurationUnit, unit)
                    val subtract = (left / ratio) - (right / ratio)
                    val reminder = (left % ratio) - (right % ratio)
                    return Duration.plusRaw(
                        toDurationRaw(subtract, maxDurationUnit),
                        toDurationRaw(reminder, unit)
                    )
                } else {
                    // On overflow the wrapped result has the opposite sign of the true difference,
                    // so negating its infinity restores the true sign. For example, left =
                    // Long.MAX_VALUE - 1 and right = -2 wrap to a negative result, which gives
                    // positive infinity.
                    return Duration.negateRaw(signedInfinity(result))
                }
            } else {
                return toDurationRaw(result, unit)
            }

        }

        @JvmStatic
        fun subtract(left: Long, right: Long, unit: DurationUnit): Long {
            // right is saturated at Long.MAX_VALUE or Long.MIN_VALUE
            if ((right - 1 or 1) == Long.MAX_VALUE) {
                // Equal infinities cancel to zero. Otherwise subtracting an infinity gives the
                // infinity of the opposite sign.
                return if (left == right) {
                    Duration.zeroRaw()
                } else {
                    Duration.negateRaw(signedInfinity(right))
                }
            }
            // left is saturated at Long.MAX_VALUE or Long.MIN_VALUE
            if ((left - 1 or 1) == Long.MAX_VALUE) {
                return signedInfinity(left)
            }
            return subtractSaturating(left, right, unit)
        }
    }
}
