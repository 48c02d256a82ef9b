/*
 * Robolectric tests for the splash screen. They cover the agreement dialog on first launch, its
 * links and cancel button, later launches that skip the dialog and route by stored token, and a
 * splash that is not the task root. Storage is cleared before each test so agreement and token
 * start unset. launch() creates the activity and advances the main looper by two seconds, so
 * delayed steps posted within that span run.
 */
package com.jj.question

import android.os.Looper
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.main.MainActivity
import com.jj.question.ui.splash.SplashActivity
import com.jj.question.ui.web.WebActivity
import java.time.Duration
import media.PaperCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    /**
     * Paper storage survives between Robolectric tests, so without this an earlier agreement or
     * token would change the flow.
     */
    @Before
    fun setUp() = TestSupport.clearStorage()

    private fun launch(): SplashActivity {
        val activity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // idleFor moves the looper clock forward and runs every task due within two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return activity
    }

    private fun agreement(activity: SplashActivity) =
        activity.supportFragmentManager.findFragmentByTag("agreement") as DialogFragment?

    private fun nextActivity(activity: SplashActivity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstLaunchAgreesThenOpensLogin() {
        val activity = launch()
        val dialog = agreement(activity)!!.requireView()
        assertEquals(activity.getString(R.string.sevice_policy), dialog.findViewById<TextView>(R.id.title_text).text)
        val content = dialog.findViewById<TextView>(R.id.tv_content).text as Spanned
        // The agreement text holds two clickable links, and the second opens the privacy page.
        assertEquals(2, content.getSpans(0, content.length, ClickableSpan::class.java).size)
        dialog.findViewById<TextView>(R.id.sure_text).performClick()
        assertTrue(PaperCache.isAgreed)
        assertEquals(LoginActivity::class.java.name, nextActivity(activity))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun agreementLinkOpensItsPage() {
        val activity = launch()
        val content = agreement(activity)!!.requireView().findViewById<TextView>(R.id.tv_content)
        val text = content.text as Spanned
        // Index 1 is the second link, the privacy agreement.
        text.getSpans(0, text.length, ClickableSpan::class.java)[1].onClick(content)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(WebActivity::class.java.name, intent.component?.className)
        assertEquals("隐私协议", intent.getStringExtra("title"))
    }

    @Test
    fun cancelClosesTheApp() {
        val activity = launch()
        agreement(activity)!!.requireView().findViewById<TextView>(R.id.tv_cancel).performClick()
        assertTrue(activity.isFinishing)
        // Cancel must not record agreement, and must start no activity.
        assertTrue(!PaperCache.isAgreed)
        assertNull(nextActivity(activity))
    }

    @Test
    fun laterLaunchSkipsTheDialog() {
        // With agreement stored but no token, the splash goes straight to login without the
        // dialog.
        PaperCache.isAgreed = true
        var activity = launch()
        assertNull(agreement(activity))
        assertEquals(LoginActivity::class.java.name, nextActivity(activity))
        // The same stored state is read by the second launch, now with a token, which routes to
        // MainActivity.
        PaperCache.token = "stored"
        activity = launch()
        assertEquals(MainActivity::class.java.name, nextActivity(activity))
    }

    @Test
    fun splashNotAtTaskRootJustCloses() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java)
        // Set before setup so the activity's creation already sees that it is not the task root.
        shadowOf(controller.get()).setIsTaskRoot(false)
        val activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(activity.isFinishing)
        assertNull(agreement(activity))
    }
}
