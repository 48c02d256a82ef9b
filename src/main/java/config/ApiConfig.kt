package config

import com.blankj.utilcode.util.Utils
import com.module.common.R

object ApiConfig {
    /**
     * The server's address comes from the base_url setting (res/values/config.xml).
     */
    fun getBaseUrl(): String = Utils.getApp().getString(R.string.base_url)
}
