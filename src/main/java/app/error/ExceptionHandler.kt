/*
 * Maps any throwable from a network call to an ErrorInfo that carries a numeric code and a
 * user-facing message. The single entry point, toErrorInfo, tests conditions in a fixed order:
 * connectivity first, then Retrofit HTTP errors, then the app's ApiException, then a when over
 * parse, connection, TLS, certificate, timeout, cast and null-pointer types, with a catch-all
 * last. Most branches take their message from ErrorStrings through StringUtils. Unmapped HTTP
 * statuses, ApiException and the catch-all pass the throwable's own message through instead.
 */
package app.error

import app.resources.ErrorStrings
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.StringUtils
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.security.cert.CertPathValidatorException
import java.text.ParseException
import javax.net.ssl.SSLHandshakeException
import org.apache.http.conn.ConnectTimeoutException
import retrofit2.HttpException
import com.google.gson.JsonParseException
import org.json.JSONException

/**
 * @des 一切异常处理
 */
object ExceptionHandler {
    /**
     * Each branch assigns info exactly once, which lets it stay a val. The final else of the when
     * makes the chain exhaustive, so the return below always has a value.
     */
    fun toErrorInfo(e: Throwable): ErrorInfo {
        val info: ErrorInfo
        // Only the HttpException branch assigns this. Its else returns early, so every path that
        // reaches the shared setMessage has already set it.
        var errorStringId: Int
        // This check comes first: whenever NetworkUtils.isConnected() is false, every throwable, even an
        // HttpException or ApiException, gets code 1000.
        if (!NetworkUtils.isConnected()) {
            info = ErrorInfo(e, 1000)
            info.setMessage(
                StringUtils.getString(
                    ErrorStrings.NO_NETWORK
                )
            )
        } else if (e is HttpException) {
            // 1003 is only provisional, because both the mapped and the unmapped paths overwrite
            // it with the HTTP status. For example, a 404 ends as code 404 with the NOT_FOUND
            // string.
            info = ErrorInfo(e, 1003)
            when (e.code()) {
                302 -> errorStringId = ErrorStrings.REDIRECT
                401 -> errorStringId = ErrorStrings.UNAUTHORIZED
                408 -> errorStringId = ErrorStrings.REQUEST_TIMEOUT
                417 -> errorStringId = ErrorStrings.EXPECTATION_FAILED
                500 -> errorStringId = ErrorStrings.SERVER_ERROR
                403 -> errorStringId = ErrorStrings.FORBIDDEN
                404 -> errorStringId = ErrorStrings.NOT_FOUND
                502 -> errorStringId = ErrorStrings.BAD_GATEWAY
                503 -> errorStringId = ErrorStrings.SERVICE_UNAVAILABLE
                504 -> errorStringId = ErrorStrings.GATEWAY_TIMEOUT
                else -> {
                    // Statuses without a string of their own, such as 400, keep the exception's
                    // message and code 400. They return here, before the shared setMessage below.
                    info.setMessage(e.message)
                    info.setCode(e.code())
                    return info
                }
            }
            info.setMessage(
                StringUtils.getString(
                    errorStringId
                )
            )
            info.setCode(e.code())
        } else if (e is ApiException) {
            // The code comes from the ApiException itself, so codes defined by the server reach
            // callers unchanged.
            info = ErrorInfo(e, e.getCode())
            info.setMessage(e.message)
        } else when (e) {
            is JsonParseException,
            is JSONException,
            is ParseException
                -> {
                info = ErrorInfo(e, 1001)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.PARSE_ERROR
                    )
                )
            }
            is ConnectException -> {
                info = ErrorInfo(e, 1002)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.CONNECT_ERROR
                    )
                )
            }
            is SSLHandshakeException -> {
                info = ErrorInfo(e, 1005)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.SSL_ERROR
                    )
                )
            }
            is CertPathValidatorException -> {
                info = ErrorInfo(e, 1007)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.CERT_ERROR
                    )
                )
            }
            is ConnectTimeoutException -> {
                // Connect and socket timeouts share code 1006 and the TIMEOUT string, so callers
                // cannot tell them apart by code.
                info = ErrorInfo(e, 1006)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.TIMEOUT
                    )
                )
            }
            is SocketTimeoutException -> {
                info = ErrorInfo(e, 1006)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.TIMEOUT
                    )
                )
            }
            is ClassCastException -> {
                info = ErrorInfo(e, 1008)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.CLASS_CAST
                    )
                )
            }
            is NullPointerException -> {
                // NullPointerException is the only mapped case with a negative code, -100.
                info = ErrorInfo(e, -100)
                info.setMessage(
                    StringUtils.getString(
                        ErrorStrings.NULL_POINTER
                    )
                )
            }
            else -> {
                // Any throwable not matched above, such as an IllegalStateException, gets 1009
                // with its localized message.
                info = ErrorInfo(e, 1009)
                info.setMessage(e.localizedMessage)
            }
        }
        return info
    }
}
