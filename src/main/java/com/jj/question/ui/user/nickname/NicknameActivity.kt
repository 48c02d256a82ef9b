/*
 * Lets the user type a new nickname, checks it locally, and hands it to NicknameModel for
 * submission. The submit button rejects empty text and text containing emoji with a toast. Any
 * other text goes to submit, and the screen then waits on the model's nickname event. When that
 * event fires, the screen toasts success, broadcasts the new name on the change_nickname bus
 * channel, which SettingActivity listens to, and closes itself.
 */
package com.jj.question.ui.user.nickname

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.R
import com.jj.question.databinding.ActivityNicknameBinding
import com.module.common.base.BaseActivity
import ext.setOnClick
import ext.textString
import util.CommonUtils

class NicknameActivity : BaseActivity<NicknameModel, ActivityNicknameBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_nickname

    override fun getPageRootView(): View = mBinding.consNickname

    override fun initView(savedInstanceState: Bundle?) {

        // Fires only after the server accepts the change and carries the submitted name:
        // submitting "Tom" shows the toast, posts "Tom" to listeners and finishes.
        mViewModel.nickname.observe(this) {
            ToastUtils.showShort(R.string.up_success)
            LiveEventBus.get<String>("change_nickname").post(it)
            finish()
        }

        mBinding.toolbar.setNavigationOnClickListener { finish() }
        arrayOf(mBinding.tvSubmit).setOnClick {
            val nickname = mBinding.codeEdit.textString()
            // The checks run in order, so the emoji check only ever sees text that is not empty.
            when {
                TextUtils.isEmpty(nickname) -> {
                    ToastUtils.showShort(R.string.input_nickname)
                }
                CommonUtils.containsEmoji(nickname) -> {
                    ToastUtils.showShort(R.string.not_support_emoji)
                }
                else -> mViewModel.submit(nickname)
            }
        }
    }

    companion object NicknameLauncher {
        fun start(activity: Activity) {
            val intent = Intent()
            intent.setClass(activity, NicknameActivity::class.java)
            activity.startActivity(intent)
        }
    }
}
