/*
 * Produces random ints from a single primitive, nextBits, which each subclass supplies. nextInt,
 * nextIntBelow and nextIntRange are all built on top of it. The companion Default forwards every
 * call to a platform instance from RandomFactory and serializes as a marker that resolves back to
 * itself.
 */
package random2

import platform.RandomFactory
import java.io.Serializable

abstract class AbstractRandom {

    companion object Default: AbstractRandom(), Serializable {

        private val platformRandom: AbstractRandom = RandomFactory.defaultRandom()

        override fun nextBits(bitCount: Int): Int {
            return platformRandom.nextBits(bitCount)
        }

        override fun nextInt(): Int {
            return platformRandom.nextInt()
        }

        override fun nextIntBelow(until: Int): Int {
            return platformRandom.nextIntBelow(until)
        }

        override fun nextIntRange(from: Int, until: Int): Int {
            return platformRandom.nextIntRange(from, until)
        }

        // Serializes the shared instance as a marker that resolves back to it
        private fun writeReplace(): Any = Serial

        private object Serial : Serializable {
            private const val serialVersionUID = 0L

            /**
             * Deserializing the marker returns the companion, so only one shared instance exists.
             */
            private fun readResolve(): Any = AbstractRandom
        }
    }

    abstract fun nextBits(bitCount: Int): Int

    open fun nextInt(): Int = nextBits(32)

    open fun nextIntBelow(until: Int): Int = nextIntRange(0, until)

    open fun nextIntRange(
        from: Int,
        until: Int
    ): Int {
        checkRangeBounds(from, until)
        val n = until - from

        // Subtracting can overflow. For example, from = Int.MIN_VALUE and until = 0 gives n =
        // Int.MIN_VALUE, a span of exactly 2^31.
        return if (n > 0 || n == Int.MIN_VALUE) {
            // The value n and -n equals n only for powers of two. For n = 8, the bit count comes
            // from fastLog2(8) and no retry is needed.
            val rnd = if (n and -n == n) {
                val bits = fastLog2(n)
                nextBits(bits)
            } else {
                var bits: Int
                var result: Int
                do {
                    bits = nextInt().ushr(1)
                    result = bits % n
                } while (bits - result + (n - 1) < 0)
                result
            }
            from + rnd
        } else {
            // The range does not fit into an Int: retry until a value falls inside it
            var rnd: Int
            do {
                rnd = nextInt()
            } while (!(from <= rnd && rnd < until))
            rnd
        }

    }
}
