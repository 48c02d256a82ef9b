package com.jj.question.ui.user.setting

import com.jj.question.common.CommonViewModel
import com.module.common.mvvm.SingleLiveEvent
import error.ErrorShowType
import m3.d0_2
import m3.y_2
import m3.z_2
import request.RequestParams
import java.io.File

class SettingViewModel : CommonViewModel() {
    val avatar = SingleLiveEvent<String>()

    private fun changeAvatar(pic: String) {
        launchUi({
            val map = RequestParams()
            map.put("photo", pic)
            api.updateAvatar(toRequestBody(map))
        }, {
            avatar.value = pic
        }, showError = ErrorShowType.TOAST)
    }

    /**
     * The upload is the first of two requests. On success the returned url goes to changeAvatar,
     * which posts avatar only after the profile update also succeeds. Upload errors are not shown,
     * while profile-update errors show a toast.
     */
    fun uploadPic(file: File) {
        val builder = z_2.a_2()
        builder.a("type", "OTC_APPEAL")
        val body = d0_2.a(file, y_2.g.b("image/jpg"))
        builder.b("file", file.name, body)
        builder.f(z_2.g)
        val part = builder.e()
        launchUi({
            api.uploadFile(part)
        }, {
            changeAvatar(it.url)
        }, showError = ErrorShowType.NULL)

    }
}
