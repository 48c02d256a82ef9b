package com.jj.question

import android.os.Looper
import config.ApiConfig
import java.net.URI
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/** Helpers shared by the tests: the server replacement, and waiting for its answers on the main looper. */
object TestSupport {
    private var running: StubServer? = null

    /** The server at the app's base_url, started once and emptied for each test. */
    fun server(): StubServer {
        val server = running ?: StubServer(URI(ApiConfig.getBaseUrl()).port).also { running = it }
        server.reset()
        return server
    }

    /** Runs the main looper until the condition holds (calls to the server finish on other threads). */
    fun waitFor(timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
