/*
 * Groups string resource ids, not texts: each val is an Int from the common module's R, and the
 * message is only read when code looks it up through a Context.
 */
package app.resources

import com.module.common.R

/**
 * Messages that ExceptionHandler shows for each kind of failure.
 */
object ErrorStrings {
    /**
     * Because these values are ids, the text follows the current locale: it is resolved at each
     * lookup, not when the object is first used.
     */
    val NO_NETWORK = R.string.error_no_network
    val REDIRECT = R.string.error_redirect
    val UNAUTHORIZED = R.string.error_unauthorized
    val REQUEST_TIMEOUT = R.string.error_request_timeout
    val EXPECTATION_FAILED = R.string.error_expectation_failed
    val SERVER_ERROR = R.string.error_server
    val FORBIDDEN = R.string.error_forbidden
    val NOT_FOUND = R.string.error_not_found
    val BAD_GATEWAY = R.string.error_bad_gateway
    val SERVICE_UNAVAILABLE = R.string.error_service_unavailable
    val GATEWAY_TIMEOUT = R.string.error_gateway_timeout
    val PARSE_ERROR = R.string.error_parse
    val CONNECT_ERROR = R.string.error_connect
    val SSL_ERROR = R.string.error_ssl
    val CERT_ERROR = R.string.error_cert
    val TIMEOUT = R.string.error_timeout
    val CLASS_CAST = R.string.error_class_cast
    val NULL_POINTER = R.string.error_null_pointer
}
