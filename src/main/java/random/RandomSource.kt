package random

import java.io.Serializable

import t2.b_2

abstract class RandomSource {
    abstract fun nextInt(): Int

    /**
     * The companion is itself a RandomSource that forwards every call to one shared instance.
     */
    companion object : RandomSource(), Serializable {
        private val instance: RandomSource = b_2.a.b()

        override fun nextInt() = instance.nextInt()
    }
}
