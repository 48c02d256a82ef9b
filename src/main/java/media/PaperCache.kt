/*
 * Persists the login token and the agreement flag in the Paper book "common.paperdb". Every
 * property access reads or writes storage directly, with no copy kept in memory.
 */
package media

import android.text.TextUtils

import io.paperdb.Paper

object PaperCache {
    fun hasToken() = !TextUtils.isEmpty(token)

    fun clearToken() = Paper.book("common.paperdb").delete("token")

    /**
     * A missing token reads as an empty string, so hasToken is false after clearToken.
     */
    var token: String
        get() = Paper.book("common.paperdb").read<String?>("token").orEmpty()
        set(value) {
            Paper.book("common.paperdb").write("token", value)
        }

    /**
     * An absent key reads as false.
     */
    var isAgreed: Boolean
        get() = Paper.book("common.paperdb").read<Boolean?>("agreement") == true
        set(value) {
            Paper.book("common.paperdb").write("agreement", value)
        }
}
