/*
 * Runs the login screen. On start it clears any stored token, asks the model for a captcha image
 * and sets up the agreement text. Input is checked locally before being passed to LoginModel with
 * the fixed area code "86". The model's observable events drive the rest: the captcha image, a
 * sent-code toast, the resend countdown on the get-code button, and, after login, saving the token
 * and opening MainActivity.
 */
package com.jj.question.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.jj.question.R
import com.jj.question.databinding.ActivityLoginBinding
import com.jj.question.ui.main.MainActivity
import com.module.common.base.BaseActivity
import ext.setOnClick
import ext.textString
import media.PaperCache
import util.ClickableTextUtil

class LoginActivity : BaseActivity<LoginModel, ActivityLoginBinding>() {
    companion object {
        // Used to track time for double back press exit
        private var lastBackPressTime: Long = 0
        fun start(context: Context) {
            val starter = Intent().apply {
                setClass(context, LoginActivity::class.java)
            }
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_login

    override fun getPageRootView(): View = mBinding.consContent
    /**
     * Observers are attached before setupAgreementText sends the first captcha request, so the
     * returned bitmap has a receiver.
     */
    override fun initView(savedInstanceState: Bundle?) {
        observeViewModel()
        setupAgreementText()
        bindClicks()
    }

    /**
     * Besides the agreement text, this clears the cached token and loads a fresh captcha, so each
     * visit starts logged out with a new captcha id.
     */
    private fun setupAgreementText() {
        PaperCache.clearToken()
        mViewModel.getCaptchaImage()
        ClickableTextUtil.setClickableText(
            getContext(),
            mBinding.tvBoxText,
            StringUtils.getString(R.string.login_ck_tip),
            getContext().getString(R.string.service),
            getContext().getString(R.string.policy),
            R.color.colorAccent
        )
    }

    private fun bindClicks() {
        // One handler serves all three views and branches on the clicked view's id.
        arrayOf<View>(
            mBinding.tvLogin,
            mBinding.tvGet,
            mBinding.ivCaptcha
        ).setOnClick {
            when (it.id) {
                R.id.iv_captcha -> {
                    mViewModel.getCaptchaImage()
                }

                // An SMS code needs the ticked checkbox, an accepted phone and a non-empty captcha
                // answer; the model sends the answer with the id of the last fetched captcha.
                R.id.tv_get -> {
                    if (!mBinding.checkBox.isChecked) {
                        showToastMessage("请先阅读并勾选")
                        return@setOnClick
                    }
                    val args = mBinding.phoneEdit.textString()
                    // validatePhone returns true on rejection, so true means stop here.
                    if (validatePhone(args)) {
                        return@setOnClick
                    }
                    val ans = mBinding.answerEdit.textString()
                    if (ans.isEmpty()) {
                        ToastUtils.showShort(
                            R.string.input_answer_code1
                        )
                        return@setOnClick
                    }
                    mViewModel.getAuthCode("86", args, ans)
                }

                // Uses the same checkbox and phone rules, but needs the SMS code instead of the
                // captcha answer.
                R.id.tv_login -> {
                    if (!mBinding.checkBox.isChecked) {
                        showToastMessage("请先阅读并勾选")
                        return@setOnClick
                    }
                    val args = mBinding.phoneEdit.textString()
                    if (validatePhone(args)) {
                        return@setOnClick
                    }
                    val code = mBinding.codeEdit.textString()
                    if (code.isEmpty()) {
                        ToastUtils.showShort(
                            R.string.input_auth_code
                        )
                        return@setOnClick
                    }

                    mViewModel.login("86", args, code)
                }

            }
        }
    }

    private fun observeViewModel() {
        mViewModel.captchaBitmapEvent.observe(this) { bitmap ->
            mBinding.ivCaptcha.setImageBitmap(bitmap)
        }
        // The token is stored in PaperCache before MainActivity starts, and finishing this screen
        // keeps Back from returning to it.
        mViewModel.userLiveData.observe(this) { loginModel ->
            val user = loginModel.user
            val token = user.token
            PaperCache.token = token
            MainActivity.start(getActivity())
            getActivity().finish()
        }
        mViewModel.codeSentEvent.observe(this) {
            ToastUtils.showShort("发送成功")
        }
        // Values are milliseconds left on the model's 60-second timer; 0 re-enables the button.
        // For example, 45300 shows as 45 through integer division, and the button stays disabled.
        mViewModel.countdownEvent.observe(this) { number ->
            if (number == 0L) {
                mBinding.tvGet.text = "重新发送验证码"
                mBinding.tvGet.isEnabled = true
                mBinding.tvGet.setTextColor(
                    ColorUtils.getColor(
                        R.color.colorAccent
                    )
                )
            } else {
                mBinding.tvGet.text = "${number / 1000}秒后可重新获取"
                mBinding.tvGet.isEnabled = false
                mBinding.tvGet.setTextColor(
                    ColorUtils.getColor(
                        R.color.text_second
                    )
                )
            }
        }
    }

    /**
     * Returns true after a toast when the input is empty or shorter than 11 characters; longer
     * input passes, and digits are not checked.
     */
    private fun validatePhone(args: String): Boolean {
        if (args.isEmpty()) {
            ToastUtils.showShort(
                R.string.input_phone
            )
            return true
        }
        if (args.length < 11) {
            ToastUtils.showShort(
                R.string.input_right_phone
            )
            return true
        }

        return false
    }

    /**
     * A press more than 2000 ms after the last recorded one only shows a toast and records the
     * time. A second press within 2000 ms finishes all activities. For example, presses at 10000
     * and 11500 exit, while 10000 and 12500 only toast again.
     */
    override fun onBackPressed() {

        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime > 2000) {
            showToast(R.string.out_tip)
            lastBackPressTime = currentTime
        } else {
            ActivityUtils.finishAllActivities()
            super.onBackPressed()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).run {
            statusBarDarkFont(true)
            init()
        }
    }
}
