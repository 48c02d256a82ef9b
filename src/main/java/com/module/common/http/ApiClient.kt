/*
 * Builds Retrofit service proxies for the app's API from one shared instance. Each createService
 * call assembles a new OkHttpClient: it adds a signing interceptor and then a logging interceptor,
 * applies TLS settings that defer to the platform's default certificate and hostname checks, and
 * sets timeouts. That client is then wrapped in a Retrofit with a Gson converter and a custom call
 * adapter. The only state shared across these clients is the single-thread log executor. A Gson
 * adapter that reads JSON null strings as empty strings is declared alongside.
 */
package com.module.common.http

import adapter.ApiCallAdapterFactory
import android.annotation.SuppressLint
import android.util.Log
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import com.ihsanbal.logging.Level
import com.ihsanbal.logging.LoggingInterceptor
import config.ApiConfig
import app.network.SignInterceptor
import okhttp3.OkHttpClient
import util.GlobalConfig
import java.io.IOException
import java.security.KeyStore
import java.security.SecureRandom
import java.security.cert.X509Certificate
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSession
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient {
    /**
     * The holder object is initialized on the first getInstance call, which creates the one
     * ApiClient lazily and thread-safely through JVM class initialization.
     */
    private object SingletonHolder {
        private val instance = ApiClient()
        fun getInstance(): ApiClient {
            return instance
        }
    }

    companion object {
        fun getInstance(): ApiClient {
            return SingletonHolder.getInstance()
        }
    }

    /**
     * Returns null when the TLS context cannot be built, for example if the platform offers no
     * X509 trust manager; the failure is only logged, and configureClient then leaves OkHttp's
     * default socket factory in place.
     */
    private fun createSslSocketFactory(): SSLSocketFactory? {
        var ssfFactory: SSLSocketFactory? = null
        try {
            val sc = SSLContext.getInstance("TLS")
            sc.init(null, arrayOf<TrustManager>(SystemTrustManager()), SecureRandom())
            ssfFactory = sc.socketFactory
        } catch (e : Exception) {
            LogUtils.i(e.message ?: "")
        }
        return ssfFactory
    }

    /** One logging thread for every client this instance builds. */
    private val logExecutor = Executors.newSingleThreadExecutor()

    /**
     * Interceptors run in the order added, so the logger sees each request after SignInterceptor
     * has handled it.
     */
    private fun configureClient(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // add all config action to builder
        builder.addInterceptor(SignInterceptor(GlobalConfig.get()))
        val logger = LoggingInterceptor.Builder().loggable(false)
            .setLevel(Level.BASIC)
            .log(Log.INFO) //打印的等级
            .executor(logExecutor)      // 切换到非主线程
            .request("OKHttp")
            .response("OKHttp").build()

        builder.addInterceptor(logger)

        val sslSocketFactory = createSslSocketFactory()
        // The trust manager passed here is a separate instance from the one inside the factory,
        // but both delegate to the same platform default checks.
        sslSocketFactory?.run {
            builder.sslSocketFactory(this, SystemTrustManager())
            //使用系统默认的主机名校验
            builder.hostnameVerifier(SystemHostnameVerifier())
        }

        //超时配置
        builder.connectTimeout(10, TimeUnit.SECONDS)
        // Reads and writes get half the 10 second connect limit, so a response that stalls for
        // more than 5 seconds between reads fails the call.
        builder.readTimeout(5, TimeUnit.SECONDS)
        builder.writeTimeout(5, TimeUnit.SECONDS)
        return builder
    }

    private fun configureRetrofit(builder: Retrofit.Builder): Retrofit.Builder {
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(ApiCallAdapterFactory.create())
        return builder
    }

    /**
     * Each call builds a new client and Retrofit, so separately created services share no
     * connection pool; only logExecutor is reused.
     */
    fun <T> createService(clazz: Class<T>): T {
        val builder = OkHttpClient.Builder() // create origin builder

        var client = configureClient(builder).build()
        // The base URL is read from ApiConfig on each call, so a change there applies only to
        // services created afterwards.
        val retrofitBuilder = Retrofit.Builder()
            .baseUrl(ApiConfig.getBaseUrl())
            .client(client)

        configureRetrofit(retrofitBuilder)
        var retrofit = retrofitBuilder.build()
        return retrofit.create(clazz)
    }

    private inner class NullStringToEmptyAdapterFactory : TypeAdapterFactory {
        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            // Returns null for any type other than String, so Gson falls back to its own adapter
            // for that type.
            val rawType = type.rawType as Class<T>
            return if (rawType != String::class.java) {
                null
            } else NullStringToEmptyAdapter() as TypeAdapter<T>
        }
    }

    private class NullStringToEmptyAdapter : TypeAdapter<String?>() {
        @Throws(IOException::class)
        override fun write(writer: JsonWriter, value: String?) {
            // Writing keeps null as JSON null; only reading maps null to an empty string.
            if (value == null) {
                writer.nullValue()
                return
            }
            writer.value(value)
        }

        @Throws(IOException::class)
        override fun read(reader: JsonReader): String {
            // For example, {"name":null} reads as "" instead of null, while a string value passes
            // through unchanged.
            if (reader.peek() == JsonToken.NULL) {
                reader.nextNull()
                return ""
            }
            return reader.nextString()
        }
    }

    /**
     * 使用系统默认的证书校验
     */
    @SuppressLint("CustomX509TrustManager")
    private class SystemTrustManager : X509TrustManager {
        /**
         * Initializing the factory with a null KeyStore loads the platform's default trusted
         * roots; first() throws if no X509 manager is present, which createSslSocketFactory
         * catches.
         */
        private val delegate: X509TrustManager = TrustManagerFactory
            .getInstance(TrustManagerFactory.getDefaultAlgorithm())
            .apply { init(null as KeyStore?) }
            .trustManagers
            .filterIsInstance<X509TrustManager>()
            .first()

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return delegate.acceptedIssuers
        }
    }

    /**
     * 使用系统默认的主机名校验
     */
    private class SystemHostnameVerifier : HostnameVerifier {
        override fun verify(hostname: String, session: SSLSession): Boolean {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session)
        }
    }
}
