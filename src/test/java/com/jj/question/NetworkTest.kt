/*
 * Robolectric tests for the app's network layer, run against the shared local server from
 * TestSupport. They cover a real profile call, and how launchOnlyResult turns success, an API
 * error and a refused token into UI events for each ShowType. They also check that a refused token
 * posts login_out, that ExceptionHandler.toErrorInfo gives the expected code and message for each
 * failure, and which headers SignInterceptor adds. Requests finish off the main thread, so each
 * test sets a flag or LiveData and waits with waitFor, which keeps running the main looper until
 * the value appears.
 */
package com.jj.question

import android.content.Context
import android.net.ConnectivityManager
import app.error.ApiException
import app.error.ErrorInfo
import app.error.ExceptionHandler
import app.network.SignInterceptor
import com.google.gson.JsonParseException
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.TestSupport.waitFor
import com.jj.question.common.CommonViewModel
import enums.ShowType
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.cert.CertPathValidatorException
import javax.net.ssl.SSLHandshakeException
import media.PaperCache
import media.SignUtils
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import params.RequestParams
import retrofit2.HttpException

@RunWith(RobolectricTestRunner::class)
class NetworkTest {
    /**
     * TestSupport.server() resets the server and destroys the Paper book when the test instance is
     * built, so any PaperCache.token a test needs must be set after this line, inside the test.
     */
    private val server = TestSupport.server()
    private val app = RuntimeEnvironment.getApplication()

    /** The view model's UI events, in order. */
    private fun record(vm: CommonViewModel): MutableList<String> {
        val events = mutableListOf<String>()
        val hub = vm.uiState
        // observeForever needs no lifecycle owner, so events are recorded without an activity; the
        // loading and error events keep their payload so the expected lists can check the message
        // too.
        hub.showLoadingEvent.observeForever { events += "loading:$it" }
        hub.dismissLoadingEvent.observeForever { events += "dismissLoading" }
        hub.toastEvent.observeForever { events += "toast:$it" }
        hub.loadingPageEvent.observeForever { events += "loadingPage" }
        hub.emptyEvent.observeForever { events += "emptyPage" }
        hub.netErrorEvent.observeForever { events += "errorPage:$it" }
        hub.showContentEvent.observeForever { events += "content" }
        hub.finishRefreshEvent.observeForever { events += "finishRefresh" }
        return events
    }

    @Test
    fun aRealCallReturnsWhatTheServerHolds() {
        PaperCache.token = server.login("13800000008")
        val vm = CommonViewModel()
        vm.loadUserInfo()
        // The profile arrives on another thread, so this keeps running the main looper until the
        // LiveData is filled.
        waitFor { vm.userInfo.value != null }
        assertEquals("13800000008", vm.userInfo.value!!.data.user!!.phone)
    }

    @Test
    fun launchOnlyResultDrivesThePageOnEachOutcome() {
        // Built once so that the check at the end can compare `call == wrongCaptcha` by identity
        // and expect 400 rather than 401.
        val wrongCaptcha = { vm: CommonViewModel ->
            suspend { vm.api.sendAuthCode(vm.toRequestBody(RequestParams().put("captchaId", "none"))) }
        }
        // Each case gives a ShowType, a factory for the suspend call and the full event order. A
        // captchaId of "none" fails with the server's message, and getUserInfo without a token
        // fails with token_out. In both modes finishRefresh comes before the toast or error page,
        // and in TOAST mode dismissLoading comes last.
        val cases = listOf(
            Triple(ShowType.TOAST, { vm: CommonViewModel -> suspend { vm.api.getCaptcha() } },
                listOf("loading:稍等", "finishRefresh", "dismissLoading")),
            Triple(ShowType.TOAST, wrongCaptcha, listOf("loading:稍等", "finishRefresh", "toast:图形验证码错误", "dismissLoading")),
            Triple(ShowType.TOAST, { vm: CommonViewModel -> suspend { vm.api.getUserInfo() } },
                listOf("loading:稍等", "finishRefresh", "toast:" + app.getString(R.string.token_out), "dismissLoading")),
            Triple(ShowType.REPLACE, { vm: CommonViewModel -> suspend { vm.api.getCaptcha() } },
                listOf("loadingPage", "finishRefresh", "content")),
            Triple(ShowType.REPLACE, wrongCaptcha, listOf("loadingPage", "finishRefresh", "errorPage:图形验证码错误")),
            Triple(ShowType.REPLACE, { vm: CommonViewModel -> suspend { vm.api.getUserInfo() } },
                listOf("loadingPage", "finishRefresh", "errorPage:" + app.getString(R.string.token_out))),
        )
        for ((type, call, expected) in cases) {
            // A fresh view model and recorder per case keeps events and retry listeners from
            // leaking between cases.
            val vm = CommonViewModel()
            val events = record(vm)
            var done = false
            var retried = false
            var error: ErrorInfo? = null
            vm.launchOnlyResult({ call(vm)() }, error = { error = it }, complete = { done = true },
                reTry = { retried = true }, type = type, msg = "稍等")
            waitFor { done }
            assertEquals(expected, events)
            // Only failing REPLACE cases end on an error page, and then retryClickListener must be
            // set and must run the reTry callback.
            if (expected.last().startsWith("errorPage")) {
                vm.retryClickListener!!.onClick(null)
                assertTrue(retried)
            }
            if (expected.any { it.startsWith("toast") || it.startsWith("errorPage") }) {
                // Successful cases show no toast or error page and skip this, since error stays
                // null for them.
                assertEquals(if (call == wrongCaptcha) 400 else 401, error!!.code)
            }
        }
    }

    @Test
    fun aRefusedTokenPostsLoginOut() {
        // A token the server never issued, so the profile call is refused.
        PaperCache.token = "unknown"
        var posted = false
        // The observer is registered before the call so the post cannot be missed.
        LiveEventBus.get("login_out", String::class.java).observeForever { posted = true }
        CommonViewModel().loadUserInfo()
        waitFor { posted }
    }

    @Test
    fun toErrorInfoMapsEachFailure() {
        // The response body is "{}", and the HttpException message is built from the code, so the
        // 418 case compares against the message of a second, identical exception.
        fun http(code: Int) = HttpException(retrofit2.Response.error<Any>(code, "{}".toResponseBody()))
        // HTTP 404 and 401 map to their own strings, and any other HTTP code keeps the exception's
        // message. ApiException keeps its own code and message. Library exceptions get fixed codes
        // from 1001 to 1008, NullPointerException gets -100, and anything else gets 1009 with its
        // own message.
        val expected = listOf(
            http(404) to (404 to app.getString(R.string.error_not_found)),
            http(401) to (401 to app.getString(R.string.error_unauthorized)),
            http(418) to (418 to http(418).message),
            ApiException(7, "服务器说不行") to (7 to "服务器说不行"),
            JsonParseException("x") to (1001 to app.getString(R.string.error_parse)),
            ConnectException() to (1002 to app.getString(R.string.error_connect)),
            SSLHandshakeException("x") to (1005 to app.getString(R.string.error_ssl)),
            CertPathValidatorException() to (1007 to app.getString(R.string.error_cert)),
            SocketTimeoutException() to (1006 to app.getString(R.string.error_timeout)),
            ClassCastException() to (1008 to app.getString(R.string.error_class_cast)),
            NullPointerException() to (-100 to app.getString(R.string.error_null_pointer)),
            IllegalStateException("其它") to (1009 to "其它"),
        )
        for ((e, result) in expected) {
            val info = ExceptionHandler.toErrorInfo(e)
            // The exception's toString becomes the assertion message, so a failure names the case.
            assertEquals(e.toString(), result, info.code to info.message)
        }
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // This runs after the loop because removing the active network changes the mapping: even
        // an HTTP 500 then gives code 1000 and the no-network text.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        val info = ExceptionHandler.toErrorInfo(http(500))
        assertEquals(1000 to app.getString(R.string.error_no_network), info.code to info.message)
    }

    @Test
    fun signInterceptorSignsTheFieldsItSends() {
        val sent = mutableListOf<Request>()
        // Interceptors run in the order they are added, so this one sees the request after
        // SignInterceptor has changed it. It records that request and answers 200 itself, so no
        // socket is opened.
        val client = OkHttpClient.Builder().addInterceptor(SignInterceptor(emptyMap())).addInterceptor(Interceptor {
            sent += it.request()
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body("{}".toResponseBody()).build()
        }).build()
        fun call(request: Request.Builder) = client.newCall(request.build()).execute().close()
        // The valueless "flag" parameter is absent from the expected fields, so only name=value
        // query pairs are signed.
        call(Request.Builder().url("http://localhost/q?page=2&size=50&flag"))
        // The token is set between the first and second calls, so Authorization is empty on the
        // first request and "Bearer tok" on the second.
        PaperCache.token = "tok"
        call(Request.Builder().url("http://localhost/p").post("""{"mobile":"138","area":"86"}""".toRequestBody("application/json".toMediaType())))
        call(Request.Builder().url("http://localhost/u").post(MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("type", "x").build()))
        call(Request.Builder().url("http://localhost/e").post("".toRequestBody()))
        // These line up with the order of the calls: query pairs, JSON fields, then nothing for
        // the multipart and empty bodies.
        val fields = listOf(mapOf("page" to "2", "size" to "50"), mapOf("mobile" to "138", "area" to "86"), emptyMap(), emptyMap())
        sent.forEachIndexed { i, request ->
            val nonce = request.header("nonce")!!
            assertEquals(32, nonce.length)
            // The signature is recomputed from the same fields, this request's nonce and the same
            // key.
            assertEquals(SignUtils.generateSignature(fields[i], nonce, "YOUR_SIGN_KEY"), request.header("sign"))
            assertEquals("Android", request.header("clientType"))
            // Each header maps to whether it is present, and the set equals {true} only when all
            // five are there.
            assertEquals(listOf("androidId", "channel", "Vsn", "Uuid", "x-apiKey").map { request.header(it) != null }.toSet(), setOf(true))
        }
        assertEquals("", sent[0].header("Authorization"))
        assertEquals("Bearer tok", sent[1].header("Authorization"))
        // Each request must get its own nonce.
        assertTrue(sent[0].header("nonce") != sent[1].header("nonce"))
    }
}
