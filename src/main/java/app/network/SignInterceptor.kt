package app.network

import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.DeviceUtils
import java.io.IOException
import java.nio.charset.Charset
import m3.c0_2
import m3.d0_2
import m3.e0_2
import m3.x_2
import m3.z_2
import media.PaperCache
import media.SignUtils
import okio.Buffer
import u0.f_2

/**
 * Passes fixed client values and the token to the request builder, then signs with a nonce over
 * the GET query pairs or the POST JSON fields.
 */
class SignInterceptor(private val params: Map<String, String>) : x_2 {

    private val signKey = "YOUR_SIGN_KEY"

    @Throws(IOException::class)
    override fun intercept(chain: x_2.a_2): e0_2 {

        val token = PaperCache.instance.getToken()

        val original: c0_2 = chain.request()

        val builder = original.h()

        // 加入公共参数

        val androidId = DeviceUtils.getAndroidID()
        val channel = DeviceUtils.getManufacturer()

        val version = AppUtils.getAppVersionName()
        val uuid = DeviceUtils.getUniqueDeviceId()

        builder.a("androidId", androidId)
        builder.a("channel", channel)

        builder.a("Vsn", version)
        builder.a("Uuid", uuid)

        builder.a("clientType", "Android")
        builder.a("x-apiKey", "YOUR_API_KEY")

        // An empty token still sends the Authorization name, with an empty value, rather than
        // leaving it out.
        val bToken: String = if (token.isEmpty()) {
            ""
        } else {
            "Bearer $token"
        }
        builder.a("Authorization", bToken)

        val request: c0_2 = builder.b()
        val method: String = request.g()

        val queryParams = HashMap<String, Any?>()

        // Only GET and POST feed the signature. Any other method signs an empty map.
        when (method) {
            "GET" -> {
                // GET 请求
                val query = request.j().f()
                if (!TextUtils.isEmpty(query)) {
                    // Pairs without '=' are skipped. Only the text between the first and second
                    // '=' is kept, so "a=b=c" gives a -> b. A repeated name keeps its last value.
                    if (query!!.contains("&")) {
                        val queryList = query.split("&")
                        queryList.forEach {
                            if (it.contains("=")) {
                                val list = it.split("=")
                                queryParams[list[0]] = list[1]
                            }
                        }
                    } else if (query.contains("=")) {
                        val list = query.split("=")
                        queryParams[list[0]] = list[1]
                    }
                }
            }

            "POST" -> {
                // POST 请求
                val body = request.a()
                if (body != null) {
                    // A body of type z_2 adds nothing to the signed map.
                    val reqBody: d0_2? = if (body is z_2) {
                        null
                    } else {
                        body
                    }

                    if (reqBody != null) {
                        // 解析json为参数
                        val params = readBody(reqBody)
                        val gson = f_2()
                        queryParams.putAll(gson.i(params, queryParams::class.java))
                    }
                }
            }
        }

        // 加入签名
        val nonce = SignUtils.generateNonceStr()
        // The same nonce goes into the request and into the signature, so both must use this one
        // value.
        val request1 = request.h().a("nonce", nonce)
        val sign = SignUtils.generateSignature(queryParams, nonce, signKey)

        val finalRequest = request1.a("sign", sign).b()
        return chain.proceed(finalRequest)
    }

    private fun readBody(requestBody: d0_2): String {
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
