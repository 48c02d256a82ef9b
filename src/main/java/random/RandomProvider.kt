package random

import java.util.Random

/**
 * A RandomSource backed by a java.util.Random that each subclass supplies.
 */
abstract class RandomProvider : RandomSource() {
    abstract fun getRandom(): Random

    override fun nextInt(): Int = getRandom().nextInt()
}
