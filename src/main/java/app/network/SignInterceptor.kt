/*
 * OkHttp interceptor that stamps every outgoing request with device, app and auth headers, then
 * signs its parameters. intercept rebuilds the request with the common headers and a Bearer token
 * from PaperCache. It collects a parameter map from the URL query for GET, or from a JSON body for
 * POST, and passes that map with a fresh nonce and signKey to SignUtils.generateSignature. The
 * nonce and the resulting sign are added as headers on the request handed to chain.proceed.
 */
package app.network

import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import java.io.IOException
import java.nio.charset.Charset
import com.google.gson.Gson
import media.PaperCache
import media.SignUtils
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

class SignInterceptor(private val params: Map<String, String>) : Interceptor {

    private val signKey = "YOUR_SIGN_KEY"

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // The token is read on every request, so a token saved to PaperCache applies to the next
        // call without rebuilding the client.
        val token = PaperCache.token

        val original: Request = chain.request()

        val builder = original.newBuilder()

        // 加入公共参数

        val androidId = DeviceUtils.getAndroidID()
        val channel = DeviceUtils.getManufacturer()

        val version = AppUtils.getAppVersionName()
        val uuid = DeviceUtils.getUniqueDeviceId()

        builder.addHeader("androidId", androidId)
        builder.addHeader("channel", channel)

        builder.addHeader("Vsn", version)
        builder.addHeader("Uuid", uuid)

        builder.addHeader("clientType", "Android")
        builder.addHeader("x-apiKey", "YOUR_API_KEY")

        // With no cached token, the Authorization header is still sent, but with an empty value.
        val bToken: String = if (token.isEmpty()) {
            ""
        } else {
            "Bearer $token"
        }
        builder.addHeader("Authorization", bToken)

        val request: Request = builder.build()
        val method: String = request.method

        // Methods other than GET and POST, such as PUT or DELETE, leave this map empty and are
        // signed over an empty map.
        val queryParams = HashMap<String, Any?>()

        when (method) {
            "GET" -> {
                // GET 请求
                val query = request.url.query
                if (!TextUtils.isEmpty(query)) {
                    if (query!!.contains("&")) {
                        // For example, the query a=1&b=2 becomes {a=1, b=2}. A piece without =,
                        // such as flag, is skipped, and a repeated key keeps its last value.
                        val queryList = query.split("&")
                        queryList.forEach {
                            if (it.contains("=")) {
                                val list = it.split("=")
                                queryParams[list[0]] = list[1]
                            }
                        }
                    } else if (query.contains("=")) {
                        // A single pair such as id=7 contains no & and is handled here.
                        val list = query.split("=")
                        queryParams[list[0]] = list[1]
                    }
                }
            }

            "POST" -> {
                // POST 请求
                val body = request.body
                if (body != null) {
                    // A multipart body adds nothing to the signed map.
                    val reqBody: RequestBody? = if (body is MultipartBody) {
                        null
                    } else {
                        body
                    }

                    if (reqBody != null) {
                        // 解析json为参数
                        val params = readBody(reqBody)
                        // The target is a raw HashMap, so Gson builds its values untyped: JSON
                        // numbers arrive as Double and nested objects as maps.
                        val gson = Gson()
                        // An empty or unreadable body parses to null and adds nothing.
                        queryParams.putAll(gson.fromJson(params, queryParams::class.java) ?: emptyMap())
                    }
                }
            }
        }

        // 加入签名
        val nonce = SignUtils.generateNonceStr()
        // The same nonce value goes into this header and into generateSignature, so the two must
        // stay in step.
        val request1 = request.newBuilder().addHeader("nonce", nonce)
        val sign = SignUtils.generateSignature(queryParams, nonce, signKey)

        val finalRequest = request1.addHeader("sign", sign).build()
        return chain.proceed(finalRequest)
    }

    /**
     * Writes the body into an in-memory okio Buffer and decodes it as UTF-8. An IOException while
     * writing yields an empty string, which the caller's parse then turns into no parameters.
     */
    private fun readBody(requestBody: RequestBody): String {
        return try {
            val requestBuffer = Buffer()
            requestBody.writeTo(requestBuffer)
            requestBuffer.readString(Charset.forName("utf-8"))
        } catch (e: IOException) {
            e.printStackTrace()
            ""
        }
    }
}
