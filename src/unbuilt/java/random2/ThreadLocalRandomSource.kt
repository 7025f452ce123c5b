/*
 * Gives each thread its own java.util.Random, created lazily when that thread first reads random.
 */
package random2

import java.util.Random

class ThreadLocalRandomSource : RandomProvider() {

    private val randomHolder = RandomHolder()

    override val random: Random
        get() = randomHolder.get()

    private class RandomHolder: ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
