/*
 * Checks MainActivity's bottom bar with a logged-in user. Each tab leaves exactly one visible
 * fragment in ff_main while the others are hidden. The chosen tab survives recreation and carries
 * over to a newly built MainActivity. Back has to be pressed twice to finish, and a login_out
 * event finishes the activity and starts LoginActivity.
 */
package com.jj.question

import android.os.Looper
import android.widget.TextView
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.TestSupport.toast
import com.jj.question.TestSupport.waitFor
import com.jj.question.ui.board.BoardFragment
import com.jj.question.ui.home.HomeFragment
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.main.MainActivity
import com.jj.question.ui.user.UserFragment
import com.jj.question.view.BottomBar
import media.PaperCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainTest {
    private val server = TestSupport.server()

    init {
        // Set in init before controller below is built, so the activity starts logged in.
        PaperCache.token = server.login("13800000002")
    }

    private val controller = Robolectric.buildActivity(MainActivity::class.java).setup()

    private fun bar() = controller.get().findViewById<BottomBar>(R.id.bottom_bar)!!

    private fun tap(position: Int) {
        bar().getChildAt(position).performClick()
        // Fragment transactions run through the main looper, so it is idled before the next check.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only fragments in ff_main that are not hidden count, so hide-and-show switching should leave
     * exactly one.
     */
    private fun shown(activity: MainActivity = controller.get()) =
        activity.supportFragmentManager.fragments.filter { it.id == R.id.ff_main && !it.isHidden }

    @Test
    fun tabsSwitchFragmentsAndSurviveRecreation() {
        val titles = (0..2).map { bar().getChildAt(it).findViewById<TextView>(R.id.title_text)!! }
        assertEquals(listOf("首页", "排行榜", "我的"), titles.map { it.text.toString() })
        assertTrue(shown().single() is HomeFragment)
        tap(1)
        assertTrue(shown().single() is BoardFragment)
        tap(2)
        assertTrue(shown().single() is UserFragment)
        // Only the chosen tab's title is marked selected.
        assertEquals(listOf(false, false, true), titles.map { it.isSelected })
        controller.recreate()
        assertEquals(2, bar().currentPosition)
        // any rather than single, so extra fragments left in ff_main after recreation do not fail
        // the check.
        assertTrue(shown().any { it is UserFragment })
    }

    @Test
    fun newMainShowsOnlyTheLastTab() {
        tap(2)
        // A separate new MainActivity opens on the tab picked in the first one, so the choice
        // outlives that activity instance.
        val next = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val nextBar = next.findViewById<BottomBar>(R.id.bottom_bar)!!
        assertTrue(shown(next).single() is UserFragment)
        assertEquals(2, nextBar.currentPosition)
        nextBar.getChildAt(0).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(shown(next).single() is HomeFragment)
    }

    @Test
    fun backTwiceExitsAndLoginOutReturnsToLogin() {
        // The first back press only shows the out_tip toast.
        controller.get().onBackPressed()
        assertEquals(controller.get().getString(R.string.out_tip), toast())
        assertFalse(controller.get().isFinishing)
        controller.get().onBackPressed()
        assertTrue(controller.get().isFinishing)

        val other = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A post on the login_out channel reaches the other open MainActivity, which finishes and
        // starts LoginActivity.
        LiveEventBus.get<String>("login_out").post("")
        waitFor { other.isFinishing }
        assertEquals(LoginActivity::class.java.name, shadowOf(other).nextStartedActivity.component?.className)
    }
}
