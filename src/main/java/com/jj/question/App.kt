package com.jj.question

import com.module.common.base.BaseApplication

/**
 * The application: BaseApplication's shared setup is all it needs, so it registers no modules.
 */
class App : BaseApplication() {
    override fun initModules() {}
}
