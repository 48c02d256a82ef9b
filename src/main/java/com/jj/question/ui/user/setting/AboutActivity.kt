/*
 * Shows a static about page: the installed app's version name in the update text view, and a
 * toolbar whose back arrow closes the page. It is typed on SettingViewModel but makes no calls on
 * it. start opens it from any Context.
 */
package com.jj.question.ui.user.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.AppUtils
import com.jj.question.R
import com.jj.question.databinding.ActivityAboutBinding
import com.module.common.base.BaseActivity

class AboutActivity : BaseActivity<SettingViewModel, ActivityAboutBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_about

    override fun getPageRootView(): View = mBinding.consContent

    override fun initView(savedInstanceState: Bundle?) {
        showVersion()
        initToolbar()
        initExtras()
    }

    @SuppressLint("SetTextI18n")
    private fun showVersion() {
        // A fixed label is followed by the version name, which is read from the installed package
        // each time the page is built.
        mBinding.updateText.text = "当前版本：${AppUtils.getAppVersionName()}"
    }

    private fun initToolbar() {
        mBinding.toolbar.setNavigationOnClickListener { finish() }
    }

    private fun initExtras() {

    }

    companion object AboutLauncher {
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, AboutActivity::class.java)
            context.startActivity(intent)
        }
    }
}
