/*
 * Shows a web page with a title bar. Callers launch it through start, which puts a title and URL
 * into the intent extras. initView reads them back, sets the title only when one was given, and
 * loads the URL, using an empty string when the URL extra is absent. The toolbar's navigation
 * click finishes the activity.
 */
package com.jj.question.ui.web

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.jj.question.R
import com.jj.question.common.CommonViewModel
import com.jj.question.databinding.ActivityWebBinding
import com.module.common.base.BaseActivity

class WebActivity : BaseActivity<CommonViewModel, ActivityWebBinding>() {

    companion object {
        fun start(context: Context, title: String?, url: String) {
            val intent = Intent()
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.setClass(context, WebActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web
    }

    override fun getPageRootView(): View {
        return mBinding.activityWeb
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = intent.getStringExtra("title")
        val url = intent.getStringExtra("url") ?: ""
        // A null title leaves whatever text the layout already gives titleText.
        title?.let { mBinding.titleText.text = it }
        mBinding.webView.loadUrl(url)
        mBinding.toolbar.setNavigationOnClickListener { v -> finish() }
    }
}
