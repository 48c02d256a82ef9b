package event

/**
 * Envelope of every server answer; code 200 means success, any other code carries msg.
 */
open class BaseResponse {
    var code: Int = 0
    var msg: String? = null
}
