/*
 * Robolectric tests for the settings and nickname screens against the shared server. They check
 * the shown profile, avatar upload from the camera or the gallery, the path to app settings when
 * permissions are denied, a nickname change, and refusal of empty or emoji nicknames. Property
 * initializers and init run in declaration order: the server reset comes first, then the login
 * token, then SettingActivity, so the activity is created already logged in. Results are checked
 * on both sides, in the activity's views and in what TestSupport.userInfo reads back from the
 * server.
 */
package com.jj.question

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.UtilsTransActivity
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.TestSupport.toast
import com.jj.question.TestSupport.waitFor
import com.jj.question.ui.user.nickname.NicknameActivity
import com.jj.question.ui.user.setting.SettingActivity
import java.io.File
import java.io.FileOutputStream
import media.PaperCache
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import util.CommonUtils

@RunWith(RobolectricTestRunner::class)
class SettingTest {
    private val server = TestSupport.server()
    private val phone = "13800000007"

    /**
     * This must stay between the server at 211, whose reset clears storage, and the activity at
     * 218, which needs the token at creation.
     */
    init {
        PaperCache.token = server.login(phone)
    }

    private val setting = Robolectric.buildActivity(SettingActivity::class.java).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    /**
     * The avatar test grants these; the denial test does not, so its click goes to the permission
     * request.
     */
    private val permissions = arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.CAMERA)

    @Test
    fun showsTheProfileThenChangesTheAvatarToATakenOrChosenImage() {
        // The server's default nickname ends in the phone's last four digits, 0007.
        waitFor { text(setting, R.id.phone_text) == phone }
        assertEquals("用户0007", text(setting, R.id.nickname_text))
        var posted: String? = null
        // The change_avatar post carries the uploaded file's URL, which is what the upload waits
        // for.
        LiveEventBus.get("change_avatar", String::class.java).observeForever { posted = it }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*permissions)
        // Clicks the avatar row, picks item `choice` in the dialog, checks the started intent's
        // action and feeds back `result`. It then checks the posted URL against the server's
        // stored avatar, and the newest avatar_ file in cacheDir against the downloaded bytes.
        fun upload(choice: Int, action: String, result: (Intent) -> Intent) {
            // Cleared so the second upload waits for its own post, not the first one's.
            posted = null
            setting.findViewById<View>(R.id.ll_avatar)!!.performClick()
            (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, choice, choice.toLong())
            val request = shadowOf(setting).nextStartedActivityForResult
            assertEquals(action, request.intent.action)
            shadowOf(setting).receiveResult(request.intent, Activity.RESULT_OK, result(request.intent))
            waitFor { posted != null }
            assertTrue(posted!!.startsWith("http://localhost:8686/files/"))
            TestSupport.userInfo(PaperCache.token).let { assertEquals(posted, it.avatar) }
            // The avatar_ file whose name sorts last is taken as this upload's file.
            val saved = setting.cacheDir.listFiles()!!.filter { it.name.startsWith("avatar_") }.maxBy { it.name }
            assertArrayEquals(saved.readBytes(), TestSupport.download(posted!!))
        }
        // The camera writes its photo to the file behind the content uri that it was handed.
        upload(0, MediaStore.ACTION_IMAGE_CAPTURE) {
            val photo = File(setting.externalCacheDir, it.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.lastPathSegment!!)
            FileOutputStream(photo).use { out -> image(20, 10, Color.RED).compress(Bitmap.CompressFormat.JPEG, 90, out) }
            // The camera result carries no data; the app reads the file it handed out.
            Intent()
        }
        upload(1, Intent.ACTION_PICK) {
            val chosen = File(setting.cacheDir, "chosen.png")
            FileOutputStream(chosen).use { out -> image(8, 8, Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, out) }
            // A gallery result names the chosen image through the intent's data URI.
            Intent().setData(Uri.fromFile(chosen))
        }
    }

    private fun image(width: Int, height: Int, color: Int) =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }

    @Test
    fun deniedPermissionsOfferTheAppSettings() {
        // No permissions are granted here, so the click opens UtilsTransActivity to ask for them.
        setting.findViewById<View>(R.id.ll_avatar)!!.performClick()
        val request = shadowOf(setting).nextStartedActivity
        // Robolectric does not start activities itself, so the transfer activity is built from the
        // captured intent to run the request.
        val trans = Robolectric.buildActivity(UtilsTransActivity::class.java, request).setup().get()
        val asked = shadowOf(trans).lastRequestedPermission
        trans.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // The denial is handled through the main looper, so it must run before the to_set dialog
        // exists.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = setting.supportFragmentManager.findFragmentByTag("to_set")!!
        assertEquals(setting.getString(R.string.go_set_tips), dialog.requireView().findViewById<TextView>(R.id.content_text)!!.text)
        dialog.requireView().findViewById<View>(R.id.sure_text)!!.performClick()
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(setting).nextStartedActivity.action)
    }

    @Test
    fun changesTheNickname() {
        setting.findViewById<View>(R.id.ll_nickname)!!.performClick()
        // NicknameActivity is built from the intent that settings started, as the real launch
        // would be.
        val nickname = Robolectric.buildActivity(NicknameActivity::class.java, shadowOf(setting).nextStartedActivity).setup().get()
        nickname.findViewById<EditText>(R.id.code_edit)!!.setText("答题王")
        nickname.findViewById<View>(R.id.tv_submit)!!.performClick()
        // The activity finishes only after the server accepts the name.
        waitFor { nickname.isFinishing }
        assertEquals(setting.getString(R.string.up_success), toast())
        assertEquals("答题王", text(setting, R.id.nickname_text))
        assertEquals("答题王", TestSupport.userInfo(PaperCache.token).nickname)
    }

    @Test
    fun refusesAnEmptyNicknameOrOneWithEmoji() {
        // Built without an intent, so the field starts empty and the first submit is refused.
        val nickname = Robolectric.buildActivity(NicknameActivity::class.java).setup().get()
        nickname.findViewById<View>(R.id.tv_submit)!!.performClick()
        assertEquals(nickname.getString(R.string.input_nickname), toast())
        nickname.findViewById<EditText>(R.id.code_edit)!!.setText("答题\uD83D\uDE00")
        nickname.findViewById<View>(R.id.tv_submit)!!.performClick()
        assertEquals(nickname.getString(R.string.not_support_emoji), toast())
        assertFalse(nickname.isFinishing)
        // Single symbols, a symbol with a variation selector and surrogate-pair sequences all
        // count as emoji.
        assertTrue(listOf("☀", "❤\uFE0F", "\uD83D\uDC4D", "\uD83C\uDDE8\uD83C\uDDF3").all(CommonUtils::containsEmoji))
        // CJK text, an underscore, a middle dot and a full-width exclamation mark do not count.
        assertFalse(listOf("小明_01", "Tom·李", "答题王！").any(CommonUtils::containsEmoji))
    }
}
