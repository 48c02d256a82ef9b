package util

object GlobalConfig {
    /**
     * Parameters shared by every request.
     */
    fun get(): Map<String, String> = mapOf("clientType" to "Android")
}
