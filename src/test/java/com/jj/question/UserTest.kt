/*
 * Robolectric tests for the main screen's "me" tab, which is child 2 of the bottom bar, against
 * the shared server. They check that the profile is fetched again each time the tab shows, that
 * settings receive the current UserInfo, the about page's version text, the licence and privacy
 * web pages, the logout confirmation, and that AlertTipDialog hides an empty title or content. The
 * token is set in init, after the server reset and before MainActivity is built, so the screen
 * starts logged in.
 */
package com.jj.question

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import bean.UserInfo
import com.jj.question.TestSupport.waitFor
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.main.MainActivity
import com.jj.question.ui.user.setting.AboutActivity
import com.jj.question.ui.user.setting.SettingActivity
import com.jj.question.ui.web.WebActivity
import com.jj.question.view.AlertTipDialog
import media.PaperCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UserTest {
    private val server = TestSupport.server()

    init {
        PaperCache.token = server.login("13800000006")
    }

    /**
     * Built after init, so the activity sees the token.
     */
    private val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun tab(position: Int) {
        // Switching tabs clicks a child of bottom_bar by index, then runs the main looper so the
        // switch takes effect.
        main.findViewById<View>(R.id.bottom_bar)!!.let { (it as android.view.ViewGroup).getChildAt(position).performClick() }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun click(id: Int) = main.findViewById<View>(id)!!.performClick()

    /**
     * Each call consumes the next started intent and gives null when none is pending.
     */
    private fun next() = shadowOf(main).nextStartedActivity

    private fun nickname() = main.findViewById<TextView>(R.id.tv_nickname)!!.text.toString()

    @Test
    fun meTabFetchesTheProfileEachTimeItShows() {
        tab(2)
        waitFor { nickname() == "用户0006" }
        // The rename goes straight to the server, so the new name can only appear if switching
        // away and back fetches the profile again.
        TestSupport.rename(PaperCache.token, "新名字")
        tab(0)
        tab(2)
        waitFor { nickname() == "新名字" }
        click(R.id.top_area)
        val intent = next()
        assertEquals(SettingActivity::class.java.name, intent.component?.className)
        // The settings intent carries the profile under "bean", which must be the refetched one.
        assertEquals("新名字", (intent.getSerializableExtra("bean") as UserInfo).nickname)
    }

    @Test
    fun aboutShowsTheVersion() {
        val about = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        assertEquals("当前版本：1.0.0", about.findViewById<TextView>(R.id.update_text)!!.text)
    }

    @Test
    fun licenceAndPrivacyOpenTheirPages() {
        tab(2)
        click(R.id.tv_license)
        val intent = next()
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        // The WebActivity is built from the captured intent to check its title and the URL its
        // WebView loaded.
        val web = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()
        assertEquals("服务条款", web.findViewById<TextView>(R.id.title_text)!!.text)
        assertEquals("https://www.app-site.example/service.html", shadowOf(web.findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
        click(R.id.tv_private)
        assertEquals("隐私协议", next().getStringExtra("title"))
    }

    @Test
    fun logoutAsksThenOpensLogin() {
        tab(2)
        click(R.id.tv_logout)
        var dialog = main.supportFragmentManager.findFragmentByTag("log_out")!!.requireView()
        assertEquals("温馨提示", dialog.findViewById<TextView>(R.id.title_text)!!.text)
        assertEquals("确定退出登录？", dialog.findViewById<TextView>(R.id.content_text)!!.text)
        dialog.findViewById<View>(R.id.tv_cancel)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Cancel closes the dialog without starting anything.
        assertNull(next())
        click(R.id.tv_logout)
        // The dialog is looked up again because the second click shows a new fragment.
        dialog = main.supportFragmentManager.findFragmentByTag("log_out")!!.requireView()
        dialog.findViewById<View>(R.id.sure_text)!!.performClick()
        assertEquals(LoginActivity::class.java.name, next().component?.className)
    }

    @Test
    fun alertHidesAnEmptyTitleOrContent() {
        val dialog = AlertTipDialog()
        dialog.arguments = Bundle().apply { putString("content", "只有内容") }
        // showNow commits at once, so requireView works on the next line.
        dialog.showNow(main.supportFragmentManager, "tip")
        assertEquals(View.GONE, dialog.requireView().findViewById<View>(R.id.title_text)!!.visibility)
        assertEquals(View.VISIBLE, dialog.requireView().findViewById<View>(R.id.content_text)!!.visibility)
        val empty = AlertTipDialog()
        // With no arguments at all, the content view is hidden too.
        empty.showNow(main.supportFragmentManager, "empty")
        assertEquals(View.GONE, empty.requireView().findViewById<View>(R.id.content_text)!!.visibility)
    }
}
