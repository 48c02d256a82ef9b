/*
 * Shows and edits the user's profile: avatar, nickname and phone. It first fills the views from a
 * UserInfo passed in the intent, then asks the view model for fresh data and repaints when that
 * arrives. Tapping the avatar row runs a permission check, then a camera or gallery pick. The
 * picked image is decoded, saved to a file, shown at once and uploaded, and the view model's
 * avatar event then reloads the image from its URL and rebroadcasts it. Nickname changes come back
 * over the change_nickname bus channel from NicknameActivity.
 */
package com.jj.question.ui.user.setting

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.IntentUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.StringUtils
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.R
import com.jj.question.databinding.ActivitySettingBinding
import com.jj.question.ui.user.nickname.NicknameActivity
import com.jj.question.view.AlertTipDialog
import com.module.common.base.BaseActivity
import ext.setOnClick
import media.AvatarLoader
import media.ImagePicker
import bean.UserInfo
import util.CommonUtils

class SettingActivity : BaseActivity<SettingViewModel, ActivitySettingBinding>() {
    override fun getLayoutId(): Int = R.layout.activity_setting

    /**
     * Created in initData before any click can reach it; while it is null, the ?. calls below do
     * nothing.
     */
    private var imagePicker: ImagePicker? = null

    override fun getPageRootView(): View = mBinding.consSetting

    override fun initView(savedInstanceState: Bundle?) {
        initData()
        initClickListeners()
        observeData()
    }

    private fun getCurrentActivity(): SettingActivity = this

    @SuppressLint("SetTextI18n")
    private fun initData() {
        initImagePicker()
        // The extra is optional, because start accepts a null info; in that case the views stay
        // empty until loadUserInfo answers.
        val bean = intent.getSerializableExtra("bean")
        bean?.let { showUserInfo(it as UserInfo) }
        mViewModel.loadUserInfo()
    }

    private fun initClickListeners() {
        mBinding.toolbar.setNavigationOnClickListener { finish() }

        // One listener serves both rows and picks the action by view id.
        arrayOf<View>(mBinding.llAvatar, mBinding.llNickname).setOnClick {
            when (it.id) {
                R.id.ll_avatar -> requestPermissions()
                R.id.ll_nickname -> NicknameActivity.start(this)
            }
        }
    }

    private fun observeData() {
        mViewModel.userInfo.observe(this) {
            // A response without a user leaves the current views as they are.
            it.data.user?.let { user -> showUserInfo(user) }
        }
        mViewModel.avatar.observe(this) {
            // The URL is rebroadcast so other screens on change_avatar can update, and the local
            // view switches from the picked bitmap to the server copy.
            LiveEventBus.get<String>("change_avatar").post(it)
            AvatarLoader.loadUrl(mBinding.ivAvatar, it)
        }
        // NicknameActivity posts the new name here just before it finishes.
        LiveEventBus.get("change_nickname", String::class.java).observe(this) {
            mBinding.nicknameText.text = it
        }
    }

    private fun requestPermissions() {
        // Both permission groups must be granted; a partial grant takes the else branch.
        PermissionUtils
            .permission("STORAGE", "CAMERA")
            .callback { allGranted, _, _, _ ->
                if (allGranted) {
                    AlertDialog.Builder(this)
                        .setItems(StringUtils.getStringArray(R.array.photo_take)) { _, i ->
                            imagePicker?.setFileName("avatar")
                            // Index 0 of the photo_take items takes a photo, and any other index
                            // chooses an existing one.
                            if (i == 0) imagePicker?.takePhoto(this)
                            else imagePicker?.choosePhoto(this)
                        }
                        .show()
                } else {
                    // On denial, a tip dialog offers to open this app's system details page so the
                    // permissions can be granted by hand.
                    val dialog = AlertTipDialog()
                    val args = Bundle()
                    args.putString("content", StringUtils.getString(R.string.go_set_tips))
                    dialog.arguments = args
                    dialog.showNow(getCurrentActivity().supportFragmentManager, "to_set")
                    dialog.setOnConfirmListener {
                        dialog.startActivity(IntentUtils.getLaunchAppDetailsSettingsIntent(getContext().packageName))
                    }
                }
            }.request()
    }

    private fun initImagePicker() {
        imagePicker = ImagePicker(object : ImagePicker.Callback {
            override fun onCancel() {}
            override fun onSuccess(uri: Uri?) {
                // A null Uri, or one with an empty path, is ignored like a cancel.
                if (uri != null && !TextUtils.isEmpty(uri.path)) {
                    try {
                        val input = getContext().contentResolver.openInputStream(uri)
                        // use closes the stream once decoding finishes.
                        val bitmap = input.use { BitmapFactory.decodeStream(it) }
                        val file = CommonUtils.saveBitmap(bitmap)
                        // The preview is set from the bitmap before the upload, so the new avatar
                        // shows while the request runs.
                        if (!file.exists()) {
                            ToastUtils.showShort(R.string.file_not_exit)
                        } else {
                            AvatarLoader.loadBitmap(mBinding.ivAvatar, bitmap)
                            mViewModel.uploadPic(file)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private fun showUserInfo(user: UserInfo) {
        AvatarLoader.loadUrl(mBinding.ivAvatar, user.avatar)
        mBinding.nicknameText.text = user.nickname
        mBinding.phoneText.text = user.phone
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are forwarded, so a cancelled camera or gallery screen never
        // reaches the picker.
        if (resultCode == RESULT_OK) {
            imagePicker?.onActivityResult(this, requestCode, resultCode, data)
        }
    }

    companion object SettingLauncher {
        fun start(context: Context, info: UserInfo?) {
            val intent = Intent()
            // When info is null, getSerializableExtra later returns null and initData skips the
            // initial fill.
            intent.putExtra("bean", info)
            intent.setClass(context, SettingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
