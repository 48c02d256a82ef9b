/*
 * Shows a splash screen for two seconds and then routes the user. If the agreement was accepted
 * before, it goes straight on; otherwise an AgreementDialog must be confirmed first, and
 * confirming records the acceptance. Routing picks MainActivity when a token is cached and
 * LoginActivity otherwise, and navigateNext finishes the splash in both cases.
 */
package com.jj.question.ui.splash

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.gyf.immersionbar.ImmersionBar
import com.jj.question.R
import com.jj.question.common.CommonViewModel
import com.jj.question.databinding.ActivitySplashBinding
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.main.MainActivity
import com.jj.question.view.AgreementDialog
import com.module.common.base.BaseActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import media.PaperCache

class SplashActivity : BaseActivity<CommonViewModel, ActivitySplashBinding>() {

    companion object {
        @JvmStatic
        fun getSelf(splashActivity: SplashActivity): SplashActivity {
            return splashActivity.self
        }

        private fun navigateNext(splashActivity: SplashActivity) {
            splashActivity.navigateNext()
        }
    }

    private val self: SplashActivity
        private get() = this

    private fun navigateNext() {
        if (PaperCache.hasToken()) {
            MainActivity.start(getActivity())
        } else {
            LoginActivity.start(getActivity())
        }
        finish()
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun getPageRootView(): View  = mBinding.activitySplash


    /** 初始化视图 */
    override fun initView(savedInstanceState: Bundle?) {
        // A splash that is not the task root was launched into an existing task, so it closes at
        // once instead of routing again.
        if (!isTaskRoot) {
            finish()
            return
        }
        lifecycleScope.launch {
            // runCatching also catches the CancellationException thrown when lifecycleScope is
            // cancelled during the wait. That turns result into a failure instead of rethrowing
            // it.
            val result = runCatching {
                delay(2000)
            }
            if (result.isSuccess) {
                if(PaperCache.isAgreed){
                    SplashActivity.navigateNext(this@SplashActivity)
                }else{
                    AgreementDialog().also {dialog ->
                        dialog.showNow(getSelf(this@SplashActivity).supportFragmentManager, "agreement")
                        // The listener is set right after showNow. Confirming saves the acceptance
                        // before routing, so later launches skip the dialog; cancelling closes the
                        // splash without routing.
                        dialog.setOnConfirmListener(object : AgreementDialog.ConfirmListener {
                            override fun onConfirm() {
                                PaperCache.isAgreed = true
                                SplashActivity.navigateNext(this@SplashActivity)
                            }
                            override fun onCancel() {
                                this@SplashActivity.finish()
                            }
                        })
                    }
                }
            }
            if (result.isFailure){
                // Reached only when the wait was cut short, which ends the splash without routing.
                finish()
            }
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }
}
