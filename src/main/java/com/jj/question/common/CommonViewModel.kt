package com.jj.question.common

import androidx.lifecycle.MutableLiveData
import bean.UserResponse
import com.module.common.mvvm.BaseViewModel
import enums.ShowType
import network.ApiService

/**
 * Shared by the app's screens: the API service and the signed-in player's info.
 */
open class CommonViewModel : BaseViewModel<ApiService>() {
    val userInfo = MutableLiveData<UserResponse>()

    /**
     * Fetches the player's info quietly; a failure leaves the last value in place.
     */
    fun loadUserInfo() {
        launchOnlyResult({ api.getUserInfo() }, { userInfo.value = it }, type = ShowType.NULL)
    }
}
