/*
 * Robolectric tests of the leaderboard. Each test seeds players or a login on the test server and
 * sets PaperCache.token before building the screen, so requests carry a user. It then polls with
 * waitFor until the adapter holds the expected rows. The tests cover ordering by score,
 * pull-to-refresh, paging and the empty page. With 51 players the first load returns 50 rows and
 * leaves load-more Complete; the next load returns 1 row and marks it End. A BaseListActivity
 * subclass is checked against the same paging.
 */
package com.jj.question

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import bean.BoardItem
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.jj.question.TestSupport.player
import com.jj.question.TestSupport.waitFor
import com.jj.question.databinding.BoardFragmentBinding
import com.jj.question.ui.board.BoardAdapter
import com.jj.question.ui.board.BoardFragment
import com.jj.question.ui.board.BoardViewModel
import com.jj.question.ui.main.MainActivity
import com.module.common.base.BaseListActivity
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import media.PaperCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BoardTest {
    /**
     * Runs once per test instance, since JUnit builds a new instance for each test method.
     */
    private val server = TestSupport.server()

    /**
     * Root view of the board fragment, kept by board() so a test can reach the refresh layout
     * later; null until board() runs.
     */
    private var page: View? = null

    private fun board(): BoardAdapter {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Takes the BoardFragment from the fragments MainActivity has attached; requireView throws
        // if its view does not exist.
        page = main.supportFragmentManager.fragments.first { it is BoardFragment }.requireView()
        return page!!.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter as BoardAdapter
    }

    @Test
    fun listsThePlayersByScore() {
        player("13900000001", 1)
        player("13900000002", 3)
        // The seeded counts 1, 3 and 2 should give the order 0002, 0003, 0001; the last call's
        // return value becomes the login token.
        PaperCache.token = player("13900000003", 2)
        val adapter = board()
        waitFor { adapter.data.size == 3 }
        assertEquals(listOf("用户0002", "用户0003", "用户0001"), adapter.data.map { it.nickname })
        assertEquals(listOf(1, 2, 3), adapter.data.map { it.rank })
        // The top row is the player seeded with 3.
        assertEquals(30, adapter.data[0].score)
        player("13900000009", 4)
        // A fourth player with a higher count joins after the first load, and a refresh must bring
        // that player to the top.
        page!!.findViewById<SmartRefreshLayout>(R.id.refresh_layout)!!.autoRefresh()
        // idleFor advances the paused main looper by two seconds of virtual time, which runs the
        // delayed callbacks of the refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitFor { adapter.data.size == 4 }
        assertEquals("用户0009", adapter.data[0].nickname)
    }

    @Test
    fun aFullPageLoadsTheNextOneAndAShortOneEnds() {
        (10..60).forEach { PaperCache.token = player("139000000$it", 0) }
        val adapter = board()
        waitFor { adapter.data.size == 50 }
        // Complete means more pages may follow.
        assertEquals(LoadMoreStatus.Complete, adapter.loadMoreModule.loadMoreStatus)
        // Asks for the next page directly, as reaching the list end would.
        adapter.loadMoreModule.loadMoreToLoading()
        waitFor { adapter.data.size == 51 }
        // The second page holds one row, fewer than a full page, so load-more ends.
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
    }

    @Test
    fun anEmptyBoardShowsTheEmptyPage() {
        PaperCache.token = server.login("13900000004")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val page = main.supportFragmentManager.fragments.first { it is BoardFragment }.requireView()
        waitFor { page.findViewByText(main.getString(R.string.no_data)) != null }
        // The empty page has no action button, unlike the error page, whose state_action runs its
        // listener.
        assertNull(page.findViewById<View>(R.id.state_action))
    }

    /** The activity twin of the board, with its own paging. */
    class PagedActivity : BaseListActivity<BoardViewModel, BoardFragmentBinding, BoardAdapter, BoardItem>() {
        /**
         * Returned by isErrorOnEmpty; one test sets it to false before the activity starts.
         */
        var errorOnEmpty = true
        override fun getLayoutId() = R.layout.board_fragment
        override fun getPageRootView(): View = mBinding.flBoard
        override fun isErrorOnEmpty() = errorOnEmpty
        /**
         * Supplies the adapter and refresh layout that the base class pages with.
         */
        override fun onInitBefore() {
            mAdapter = BoardAdapter()
            refreshLayout = mBinding.refreshLayout
        }
        /**
         * The base class passes the page number, and the view model fetches that page of the
         * board.
         */
        override fun loadData(page: Int) = mViewModel.loadBoard(page)
        fun adapter() = mAdapter
    }

    @Test
    fun listActivityPagesTheSameWay() {
        (10..60).forEach { PaperCache.token = player("139000000$it", 0) }
        val activity = Robolectric.buildActivity(PagedActivity::class.java).setup().get()
        activity.loadData(1)
        waitFor { activity.adapter().data.size == 50 }
        // After one full page pageIndex points at page 2, the page the next load-more requests.
        assertEquals(2, activity.pageIndex)
        activity.adapter().loadMoreModule.loadMoreToLoading()
        waitFor { activity.adapter().data.size == 51 }
        assertEquals(LoadMoreStatus.End, activity.adapter().loadMoreModule.loadMoreStatus)
    }

    @Test
    fun listActivityWithoutErrorPageKeepsAnEmptyList() {
        PaperCache.token = server.login("13900000005")
        val controller = Robolectric.buildActivity(PagedActivity::class.java).create()
        // The flag is changed between create() and start(), so it holds before the activity
        // resumes and before the test calls loadData itself.
        controller.get().errorOnEmpty = false
        val activity = controller.start().resume().get()
        activity.loadData(1)
        // Per ClickBinder, hasClickListener turns true once the content is shown again instead of
        // a status page.
        waitFor { activity.getPageView()!!.hasClickListener() }
        assertNull(activity.findViewById<View>(R.id.fl_board)!!.findViewByText(activity.getString(R.string.no_data)))
        // The empty result leaves the list empty instead of showing the no-data text.
        assertEquals(0, activity.adapter().data.size)
    }

    /**
     * Depth-first search for a TextView whose text equals the string; it returns the first match
     * in child order, or null.
     */
    private fun View.findViewByText(text: String): View? {
        if (this is TextView && this.text.toString() == text) return this
        // forEach and let are inline, so return v leaves findViewByText itself at the first hit.
        if (this is android.view.ViewGroup) (0 until childCount).forEach { getChildAt(it).findViewByText(text)?.let { v -> return v } }
        return null
    }
}
