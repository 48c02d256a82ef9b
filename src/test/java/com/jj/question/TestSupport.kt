package com.jj.question

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bean.UserInfo
import bean.UserResponse
import com.google.gson.Gson
import config.ApiConfig
import io.paperdb.Paper
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.net.URI
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

/** Helpers shared by the tests: the server replacement, and waiting for its answers on the main looper. */
object TestSupport {
    private var running: StubServer? = null

    /** The server at the app's base_url, started once and emptied for each test, with the app's storage. */
    fun server(): StubServer {
        val server = running ?: StubServer(URI(ApiConfig.getBaseUrl()).port).also { running = it }
        server.reset()
        clearStorage()
        return server
    }

    /** Paper keeps its books across Robolectric's tests: each test starts without agreement or token. */
    fun clearStorage() {
        Paper.book("common.paperdb").destroy()
    }

    /** A player who answered the first question (capital of China, B) right `right` times and wrong once. */
    fun player(phone: String, right: Int): String {
        val token = running!!.login(phone)
        (0..right).forEach { post("api/answer", token, """{"questionId":"1","optionId":"${if (it < right) "B" else "A"}"}""") }
        return token
    }

    /** Changes the nickname on the server, as another device would. */
    fun rename(token: String, nickname: String) = post("api/user/nickname", token, """{"nickname":"$nickname"}""")

    private fun post(path: String, token: String, json: String) {
        val request = Request.Builder().url(ApiConfig.getBaseUrl() + path).header("Authorization", "Bearer $token")
            .post(json.toRequestBody("application/json".toMediaType()))
        OkHttpClient().newCall(request.build()).execute().close()
    }

    /** The profile that the server holds for the token. */
    fun userInfo(token: String): UserInfo {
        val request = Request.Builder().url(ApiConfig.getBaseUrl() + "api/user/info").header("Authorization", "Bearer $token")
        return OkHttpClient().newCall(request.build()).execute().use {
            Gson().fromJson(it.body!!.string(), UserResponse::class.java).data.user!!
        }
    }

    fun download(url: String): ByteArray = OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { it.body!!.bytes() }

    /** Text of the last toast (ToastUtils puts it in a view of its own). */
    fun toast(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        fun find(view: View?): String? = when (view) {
            is TextView -> view.text.toString()
            is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { find(view.getChildAt(it)) }
            else -> null
        }
        return find(ShadowToast.getLatestToast()?.view) ?: ShadowToast.getTextOfLatestToast()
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
