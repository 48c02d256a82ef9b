/*
 * Sends a nickname change to the API. Once the call succeeds, it emits the submitted name through
 * the single-shot nickname event that NicknameActivity observes.
 */
package com.jj.question.ui.user.nickname

import com.module.common.mvvm.BaseViewModel
import com.module.common.mvvm.SingleLiveEvent
import enums.ShowType
import network.ApiService
import params.RequestParams

class NicknameModel : BaseViewModel<ApiService>() {

    val nickname = SingleLiveEvent<String>()

    fun submit(nickname: String) {
        launchOnlyResult({
            val map = RequestParams()
            map.put("nickname", nickname)
            api.updateNickname(toRequestBody(map))
        }, {
            this.nickname.value = nickname
        }, type = ShowType.TOAST)
    }
}
