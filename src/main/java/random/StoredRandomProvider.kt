/*
 * Supplies a java.util.Random through a ThreadLocal, so each thread gets its own instance on first
 * use and reuses it afterwards.
 */
package random

import java.util.Random

class StoredRandomProvider : RandomProvider() {
    private val randomStorage = RandomStorage()

    override fun getRandom(): Random {
        return randomStorage.get()
    }

    // Keeps one Random per thread
    private class RandomStorage : ThreadLocal<Random>() {
        /**
         * Runs on a thread's first get only.
         */
        override fun initialValue(): Random = Random()
    }
}
