/*
 * Abstract source of ints. Its companion object is itself a RandomSource, so callers can write
 * RandomSource.nextInt(), which forwards to one ThreadLocalRandomProvider.
 */
package random

import java.io.Serializable

import randomlocal.ThreadLocalRandomProvider

abstract class RandomSource {
    abstract fun nextInt(): Int

    companion object : RandomSource(), Serializable {
        private val instance: RandomSource = ThreadLocalRandomProvider()

        override fun nextInt() = instance.nextInt()
    }
}
