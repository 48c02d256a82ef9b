package com.jj.question.ui.user.nickname

import com.module.common.mvvm.BaseViewModel
import com.module.common.mvvm.SingleLiveEvent
import error.ErrorShowType
import network.ApiService
import request.RequestParams

class NicknameModel : BaseViewModel<ApiService>() {

    /**
     * Set only when the update request succeeds. A failed request shows a toast instead and leaves
     * this unchanged.
     */
    val nickname = SingleLiveEvent<String>()

    fun submit(nickname: String) {
        launchUi({
            val map = RequestParams()
            map.put("nickname", nickname)
            api.updateNickname(toRequestBody(map))
        }, {
            this.nickname.value = nickname
        }, showError = ErrorShowType.TOAST)
    }
}
