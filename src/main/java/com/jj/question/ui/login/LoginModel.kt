/*
 * Backs the login screen with three network calls used in order: fetch a captcha, request an SMS
 * code with the captcha answer, then log in with that code. Results are published as observable
 * values: the decoded bitmap, a code-sent flag, the remaining countdown and the login result. The
 * captcha id from the first call is kept for the second.
 */
package com.jj.question.ui.login

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.CountDownTimer
import android.util.Base64
import androidx.lifecycle.MutableLiveData
import bean.LoginResult
import com.jj.question.common.CommonViewModel
import com.module.common.mvvm.SingleLiveEvent
import enums.ShowType
import params.RequestParams

class LoginModel : CommonViewModel() {
    val userLiveData = MutableLiveData<LoginResult>()
    val countdownEvent = SingleLiveEvent<Long>()
    val codeSentEvent = SingleLiveEvent<Boolean>()
    val captchaBitmapEvent = SingleLiveEvent<Bitmap>()
    /**
     * Empty until getCaptchaImage succeeds; each refresh replaces it with the id of the newly
     * shown image.
     */
    var captchaId = ""
    /**
     * Lasts 60000 ms, ticking about every 1000 ms with the milliseconds left; onFinish posts 0 to
     * mark the end.
     */
    private val countDownTimer = object : CountDownTimer(60 * 1000, 1000) {
        override fun onTick(l: Long) {
            countdownEvent.value = l
        }

        override fun onFinish() {
            countdownEvent.value = 0
        }
    }

    /**
     * Cancelling here stops the timer from posting after the model is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        countDownTimer.cancel()
    }

    private fun startCountdown() {
        countDownTimer.start()
    }

    /**
     * The image arrives as Base64 text and is decoded to bytes, then to a Bitmap.
     */
    fun getCaptchaImage() {
        launchOnlyResult(
            {
                api.getCaptcha()
            }, success = { data ->
                captchaId = data.captchaId
                val bytes = Base64.decode(data.image, Base64.DEFAULT)
                captchaBitmapEvent.value = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            },
            complete = {},
            type = ShowType.NULL
        )
    }

    /**
     * The code-sent event and the countdown start only after the request succeeds.
     */
    fun getAuthCode(areaCode: String, phone: String, answer: String) {
        launchOnlyResult(
            {
                val map = RequestParams()
                map.put("area", areaCode)
                map.put("mobile", phone)
                map.put("captchaId", captchaId)
                map.put("captcha", answer)
                api.sendAuthCode(toRequestBody(map))
            }, success = {
                codeSentEvent.value = true
                startCountdown()
            },
            complete = {},
            type = ShowType.TOAST
        )
    }

    /**
     * The result is force-unwrapped, so a null success payload throws instead of being posted.
     */
    fun login(areaCode: String, phone: String, code: String) {
        launchOnlyResult(
            {
                val map = RequestParams()
                map.put("area", areaCode)
                map.put("mobile", phone)
                map.put("code", code)
                api.login(toRequestBody(map))
            },
            success = {
                userLiveData.value = it!!
            },
            type = ShowType.TOAST
        )
    }
}
