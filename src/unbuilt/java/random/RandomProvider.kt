/*
 * Supplies RandomSource with the calling thread's ThreadLocalRandom, both for ranged ints and for
 * the Random view.
 */
package random

import java.util.Random
import java.util.concurrent.ThreadLocalRandom
import randomsource.RandomSource

class RandomProvider : RandomSource() {

    override fun nextIntInRange(from: Int, until: Int): Int {
        // The lower bound is inclusive and the upper bound exclusive, so (1, 7) gives 1 to 6; from
        // >= until throws.
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override val javaRandom: Random
        get() {
            return ThreadLocalRandom.current()
        }

}
