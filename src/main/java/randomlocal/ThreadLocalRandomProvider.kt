/*
 * Supplies the JDK's ThreadLocalRandom for the calling thread, which should not be handed to other
 * threads.
 */
package randomlocal

import random.RandomProvider

import java.util.Random
import java.util.concurrent.ThreadLocalRandom

class ThreadLocalRandomProvider : RandomProvider() {
    override fun getRandom(): Random {
        return ThreadLocalRandom.current()
    }
}
