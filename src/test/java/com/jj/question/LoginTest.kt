/*
 * Drives LoginActivity against the test server. Before asking for an SMS code, each flow waits for
 * the captcha image, ticks the agreement box and types the phone number and the captcha answer.
 * The answer comes from the server by the view model's captcha id, and the SMS code is read back
 * from the server too. The tests cover a full login that stores a token and opens MainActivity, a
 * new captcha on tap, the order of the input checks with their toasts, and a wrong SMS code.
 */
package com.jj.question

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.jj.question.TestSupport.toast
import com.jj.question.TestSupport.waitFor
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.main.MainActivity
import java.time.Duration
import media.PaperCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val server = TestSupport.server()
    private val phone = "13800000001"
    /**
     * Declared after server, so the server exists before the activity requests its first captcha.
     */
    private val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    private fun text(id: Int) = activity.findViewById<TextView>(id)!!

    private fun type(id: Int, value: String) = activity.findViewById<EditText>(id)!!.setText(value)

    /**
     * A BitmapDrawable on the image shows that the captcha has arrived and been decoded.
     */
    private fun captchaShown(): Boolean =
        activity.findViewById<ImageView>(R.id.iv_captcha)!!.drawable is BitmapDrawable

    private fun sendCode() {
        waitFor { captchaShown() }
        activity.findViewById<CheckBox>(R.id.check_box)!!.isChecked = true
        type(R.id.phone_edit, phone)
        type(R.id.answer_edit, server.captchaText(activity.mViewModel.captchaId))
        text(R.id.tv_get).performClick()
        // Waits until the server has issued a code and the button is disabled, which shows the
        // countdown has begun.
        waitFor { server.smsCode(phone) != null && !text(R.id.tv_get).isEnabled }
    }

    @Test
    fun logsInWithTheCodeFromTheServer() {
        sendCode()
        assertEquals("发送成功", toast())
        // One virtual second into the countdown, the button shows the seconds left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(text(R.id.tv_get).text.endsWith("秒后可重新获取"))
        type(R.id.code_edit, server.smsCode(phone))
        text(R.id.tv_login).performClick()
        waitFor { activity.isFinishing }
        assertTrue(PaperCache.hasToken())
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
        // After sixty seconds the countdown is over, and the button is enabled again with a resend
        // label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新发送验证码", text(R.id.tv_get).text)
        assertTrue(text(R.id.tv_get).isEnabled)
    }

    @Test
    fun captchaTapLoadsANewOne() {
        waitFor { captchaShown() }
        val first = activity.mViewModel.captchaId
        activity.findViewById<ImageView>(R.id.iv_captcha)!!.performClick()
        // The tap requests a new captcha; the id changes once it arrives, and the server knows its
        // answer.
        waitFor { activity.mViewModel.captchaId != first }
        assertNotNull(server.captchaText(activity.mViewModel.captchaId))
    }

    @Test
    fun refusesWhatTheChecksReject() {
        waitFor { captchaShown() }
        // The checks run in order: agreement first, then an empty phone, the phone format, the
        // captcha answer and the SMS code. Each toast names the first check that fails.
        text(R.id.tv_get).performClick()
        assertEquals("请先阅读并勾选", toast())
        text(R.id.tv_login).performClick()
        assertEquals("请先阅读并勾选", toast())
        activity.findViewById<CheckBox>(R.id.check_box)!!.isChecked = true
        text(R.id.tv_login).performClick()
        assertEquals(activity.getString(R.string.input_phone), toast())
        // Seven digits are rejected as a malformed phone number.
        type(R.id.phone_edit, "1380000")
        text(R.id.tv_get).performClick()
        assertEquals(activity.getString(R.string.input_right_phone), toast())
        type(R.id.phone_edit, phone)
        text(R.id.tv_get).performClick()
        assertEquals(activity.getString(R.string.input_answer_code1), toast())
        text(R.id.tv_login).performClick()
        assertEquals(activity.getString(R.string.input_auth_code), toast())
        type(R.id.answer_edit, "wrong")
        text(R.id.tv_get).performClick()
        // Only the server can reject a wrong captcha, so its toast arrives later and the button
        // stays enabled.
        waitFor { toast() == "图形验证码错误" }
        assertTrue(text(R.id.tv_get).isEnabled)
    }

    @Test
    fun refusesAWrongCode() {
        sendCode()
        // Takes 000000 unless that happens to be the real code, in which case it takes 111111, so
        // the code is always wrong.
        type(R.id.code_edit, "000000".takeIf { it != server.smsCode(phone) } ?: "111111")
        text(R.id.tv_login).performClick()
        waitFor { toast() == "短信验证码错误" }
        assertFalse(PaperCache.hasToken())
        // No token is stored and the activity stays open.
        assertFalse(activity.isFinishing)
    }
}
