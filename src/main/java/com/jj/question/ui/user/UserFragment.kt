/*
 * Shows the user's profile tab: nickname, avatar, and entries for settings, about, terms, privacy
 * and logout. Each time the fragment reports itself visible, it asks UserViewModel to reload the
 * user. The observed result fills the header and caches userInfo, which the settings entry passes
 * on. Clicks on five views go through one handler that dispatches on the view id.
 */
package com.jj.question.ui.user

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.jj.question.R
import com.jj.question.databinding.UserFragmentBinding
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.user.setting.AboutActivity
import com.jj.question.ui.user.setting.SettingActivity
import com.jj.question.ui.web.WebActivity
import com.jj.question.view.AlertTipDialog
import com.module.common.base.BaseFragment
import bean.UserInfo
import bean.UserResponse
import media.AvatarLoader
import ext.setOnClick
import util.ClickableTextUtil

class UserFragment : BaseFragment<UserViewModel, UserFragmentBinding>() {


    companion object Launcher {
        /**
         * Only a response with a non-null data.user updates the view. Otherwise the nickname,
         * avatar and cached userInfo stay as they were.
         */
        private fun onUserChanged(fragment: UserFragment, userState: UserResponse) {
            userState.data.user?.let { userInfo ->
                fragment.mBinding.tvNickname.text = userInfo.nickname
                AvatarLoader.loadUrl(fragment.mBinding.ivAvatar, userInfo.avatar)
                fragment.userInfo = userInfo
            }
        }

        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    /**
     * requireActivity throws if the fragment is not attached, so this is read only from callbacks
     * that run while it is attached.
     */
    override val hostActivity: FragmentActivity
        get() = requireActivity()

    override fun getContentView(): View  = mBinding.rlUser

    /**
     * Null until the first response that carries a user; until then SettingActivity.start receives
     * null.
     */
    var userInfo: UserInfo? = null
    override fun getLayoutId() = R.layout.user_fragment

    override fun onVisible() {
        super.onVisible()
        // Reloads on each visible event rather than only once during setup.
        mViewModel.loadUserInfo()
    }

    /** 初始化视图 */
    override fun initData(savedInstanceState: Bundle?) {
        // Registers the user observer and the click handler once, when the view's data is set up.
        observeUser()
        initClickListeners()
    }

    private fun initClickListeners() {
        // Only these five views get the handler; a click whose id is not listed in the when does
        // nothing.
        arrayOf(
            mBinding.topArea, mBinding.tvAbout,
            mBinding.tvLicense, mBinding.tvPrivate,
            mBinding.tvLogout
        ).setOnClick { view ->
            when (view.id) {
                R.id.top_area -> SettingActivity.start(hostActivity, userInfo)
                R.id.tv_about -> AboutActivity.start(hostActivity)
                R.id.tv_license -> WebActivity.start(hostActivity, "服务条款", ClickableTextUtil.SERVICE_URL)
                R.id.tv_logout -> {
                    val dialog = AlertTipDialog()
                    val bundle = Bundle()
                    bundle.putString("title", "温馨提示")
                    bundle.putString("content", "确定退出登录？")
                    // Arguments are set before showNow, so the dialog can read the title and
                    // content when it is created.
                    dialog.arguments = bundle
                    dialog.showNow(hostActivity.supportFragmentManager, "log_out")
                    // The listener is set after showNow; confirming only opens LoginActivity from
                    // here.
                    dialog.setOnConfirmListener(object : AlertTipDialog.AlertConfirmListener {
                        override fun onConfirm() {
                            LoginActivity.start(hostActivity)
                        }
                    })
                }
                R.id.tv_private -> WebActivity.start(hostActivity, "隐私协议", ClickableTextUtil.PRIVACY_URL)
            }
        }
    }

    private fun observeUser() {
        // Observed with the fragment itself as the lifecycle owner.
        mViewModel.userInfo.observe(this) {
            onUserChanged(this, it)
        }
    }

}
