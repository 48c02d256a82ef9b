/*
 * Changes the avatar with two requests in sequence. uploadPic posts the image as a multipart form
 * and, on success, changeAvatar sends the returned URL as the user's photo. Only after that second
 * call succeeds does avatar emit the URL, which SettingActivity displays and rebroadcasts.
 */
package com.jj.question.ui.user.setting

import com.jj.question.common.CommonViewModel
import com.module.common.mvvm.SingleLiveEvent
import enums.ShowType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import params.RequestParams
import java.io.File

class SettingViewModel : CommonViewModel() {
    val avatar = SingleLiveEvent<String>()

    private fun changeAvatar(pic: String) {
        launchOnlyResult({
            val map = RequestParams()
            map.put("photo", pic)
            api.updateAvatar(toRequestBody(map))
        }, {
            avatar.value = pic
        }, type = ShowType.TOAST)
    }

    fun uploadPic(file: File) {
        val builder = MultipartBody.Builder()
        // A fixed type field travels with the file part, and the file part keeps the file's own
        // name.
        builder.addFormDataPart("type", "OTC_APPEAL")
        val body = file.asRequestBody("image/jpg".toMediaType())
        builder.addFormDataPart("file", file.name, body)
        builder.setType(MultipartBody.FORM)
        val part = builder.build()
        launchOnlyResult({
            api.uploadFile(part)
        }, {
            // The server's URL, not the local file, is what gets stored as the photo.
            changeAvatar(it.url)
        }, type = ShowType.NULL)

    }
}
