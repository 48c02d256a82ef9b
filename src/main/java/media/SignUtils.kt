package media

import com.blankj.utilcode.util.EncryptUtils
import random.RandomSource

object SignUtils {
    private const val CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

    /**
     * 32 random letters and digits.
     */
    fun generateNonceStr(): String {
        return (1..32).map { CHARS[Math.floorMod(RandomSource.nextInt(), CHARS.length)] }.joinToString("")
    }

    /**
     * MD5, upper case, of the fields sorted by name as "k=v&…" (empty values left out), then
     * "nonce=…&key=…".
     */
    fun generateSignature(params: Map<String, Any?>, nonce: String, key: String): String {
        val text = params.toSortedMap()
            .filter { it.value != null && it.value.toString().isNotEmpty() }
            .map { "${it.key}=${it.value}&" }
            .joinToString("")
        return EncryptUtils.encryptMD5ToString("${text}nonce=$nonce&key=$key")
    }
}
