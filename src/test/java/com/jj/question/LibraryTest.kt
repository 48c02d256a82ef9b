/*
 * Robolectric tests of the common library's helpers and views, driven directly rather than through
 * app screens. A plain AppCompatActivity, built anew for each test, supplies the context. Views
 * are made in code, with attribute sets where needed, and the assertions read state back from
 * drawables, measured sizes, visibility, pool flags and observer lists. The two classes at the end
 * are minimal BaseActivity and BaseFragment subclasses typed with plain ViewDataBinding, used to
 * check that teardown completes.
 */
package com.jj.question

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jj.question.common.CommonViewModel
import com.jj.question.view.MaxHeightScrollView
import com.module.common.base.BaseActivity
import com.module.common.base.BaseFragment
import com.module.common.extension.FloatBtnScrollListener
import com.module.common.mvvm.SingleLiveEvent
import com.module.common.view.ExpandTextView
import com.module.common.view.FatScrollAwareFABBehavior
import com.module.common.view.ViewPagerAdapter
import java.util.concurrent.Executors
import java.util.concurrent.ThreadLocalRandom
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import pools.FactoryPools
import pools.PoolState
import random.RandomSource
import random.StoredRandomProvider
import randomlocal.ThreadLocalRandomProvider
import widget.LoadingDialog
import widget.ReplaceableStatusView

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @Test
    fun randomSourcesGiveOneRandomPerThread() {
        // Twenty draws from the shared RandomSource should not all be equal; more than one
        // distinct value is enough.
        assertTrue((1..20).map { RandomSource.nextInt() }.toSet().size > 1)
        val stored = StoredRandomProvider()
        // StoredRandomProvider returns the same Random on one thread.
        assertSame(stored.getRandom(), stored.getRandom())
        val other = Executors.newSingleThreadExecutor().submit<Any> { stored.getRandom() }.get()
        // From another thread it returns a different Random, so each thread keeps its own
        // generator.
        assertNotSame(stored.getRandom(), other)
        // The thread-local provider hands back the JDK's per-thread ThreadLocalRandom instance.
        assertSame(ThreadLocalRandom.current(), ThreadLocalRandomProvider().getRandom())
    }

    /**
     * A minimal poolable that only carries the PoolState flag the pool sets and clears.
     */
    class Item : FactoryPools.Poolable {
        private val state = PoolState()
        override fun getPoolState() = state
    }

    @Test
    fun poolsFlagAndResetWhatTheyHold() {
        var created = 0
        // A pool with room for one object; the factory counts how many objects it creates.
        val pool = FactoryPools.createSynchronizedPool(1) { created++; Item() }
        val first = pool.acquire()!!
        // An acquire from the empty pool builds a new object through the factory, and that object
        // is not flagged as pooled.
        assertFalse(first.poolState.isInPool)
        assertTrue(pool.release(first))
        assertTrue(first.poolState.isInPool)
        val second = Item()
        // The single slot is already taken, so this release is refused, yet the test still expects
        // the flag on second to turn true.
        assertFalse(pool.release(second))
        assertTrue(second.poolState.isInPool)
        // acquire returns the pooled instance and clears its flag, so the factory ran only once
        // overall.
        assertSame(first, pool.acquire())
        assertFalse(first.poolState.isInPool)
        assertEquals(1, created)
        val lists = FactoryPools.createListPool<String>(2)
        val list = lists.acquire()!!.apply { add("x") }
        lists.release(list)
        assertSame(list, lists.acquire())
        // The reused list comes back empty, so its earlier "x" was cleared between release and
        // acquire.
        assertTrue(list.isEmpty())
    }

    @Test
    fun expandTextViewDrawsItsStates() {
        // Two fill colours, two text colours and an 8px radius; each colour string parses to ARGB
        // with full alpha, so #ff0000 reads back as 0xffff0000.
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.normalColor, "#ff0000").addAttribute(R.attr.selectedColor, "#00ff00")
            .addAttribute(R.attr.normalTextColor, "#000000").addAttribute(R.attr.selectedTextColor, "#ffffff")
            .addAttribute(R.attr.cornerRadius, "8px").build()
        val view = ExpandTextView(activity, attrs)
        // With these attributes the view reports clickable, while the plain view built without
        // attributes does not.
        assertTrue(view.isClickable)
        // The background's current drawable is a layer list, and its first layer is the
        // GradientDrawable that holds the fill.
        fun fill() = ((view.background.current as LayerDrawable).getDrawable(0) as GradientDrawable).color!!.defaultColor
        assertEquals(0xffff0000.toInt(), fill())
        assertEquals(0xff000000.toInt(), view.currentTextColor)
        // Pressing switches to the selected fill and text colours.
        view.isPressed = true
        assertEquals(0xff00ff00.toInt(), fill())
        assertEquals(0xffffffff.toInt(), view.currentTextColor)
        val plain = ExpandTextView(activity)
        assertFalse(plain.isClickable)
        // Without state attributes the background is a single GradientDrawable, and setSolidColor
        // writes its colour directly.
        plain.setSolidColor(0xff0000ff.toInt())
        assertEquals(0xff0000ff.toInt(), (plain.background as GradientDrawable).color!!.defaultColor)
    }

    @Test
    fun maxHeightScrollViewStopsAtHalfTheScreen() {
        val view = MaxHeightScrollView(activity)
        // A child asking for 10,000 px would make an uncapped scroll view that tall.
        view.addView(View(activity).apply { minimumHeight = 10_000 })
        // The width is exactly 100 px and the height UNSPECIFIED, so any cap must come from the
        // view itself.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED)
        // The expected height is half the display height, for example 400 on an 800 px tall
        // display.
        assertEquals(activity.windowManager.defaultDisplay.height / 2, view.measuredHeight)
    }

    @Test
    fun floatingButtonHidesAndShowsWithTheScroll() {
        val fab = FloatingActionButton(activity)
        val parent = CoordinatorLayout(activity)
        val behavior = FatScrollAwareFABBehavior(activity, null)
        // CoordinatorLayout calls onNestedScroll only on a behaviour that accepted the nested
        // scroll here.
        assertTrue(behavior.onStartNestedScroll(parent, fab, parent, parent, ViewCompat.SCROLL_AXIS_VERTICAL))
        // dyConsumed 10, a downward scroll, hides the button; -10 shows it again.
        behavior.onNestedScroll(parent, fab, parent, 0, 10, 0, 0)
        // INVISIBLE rather than GONE, so the button keeps its place in the layout.
        assertEquals(View.INVISIBLE, fab.visibility)
        behavior.onNestedScroll(parent, fab, parent, 0, -10, 0, 0)
        assertEquals(View.VISIBLE, fab.visibility)

        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        val listener = FloatBtnScrollListener().apply { recyclerView = list; floatingButton = fab }
        // Through the scroll listener, a dy of -10 leaves the button INVISIBLE.
        listener.onScrolled(list, 0, -10)
        assertEquals(View.INVISIBLE, fab.visibility)
    }

    @Test
    fun viewPagerAdapterPairsFragmentsAndTitles() {
        val fragments = listOf(Fragment(), Fragment())
        // Fragments and titles pair up by position.
        val adapter = ViewPagerAdapter(activity.supportFragmentManager, fragments, listOf("一", "二"))
        assertEquals(2, adapter.count)
        assertSame(fragments[1], adapter.getItem(1))
        assertEquals("二", adapter.getPageTitle(1))
    }

    @Test
    fun singleLiveEventDeliversOnce() {
        val owner = object : LifecycleOwner {
            // The registry is already RESUMED, so an observer is active as soon as it subscribes.
            val registry = LifecycleRegistry(this).apply { currentState = Lifecycle.State.RESUMED }
            override val lifecycle: Lifecycle get() = registry
        }
        val event = SingleLiveEvent<String?>()
        val first = mutableListOf<String?>()
        val second = mutableListOf<String?>()
        event.observe(owner) { first += it }
        event.value = "a"
        // This observer subscribes after "a" was set.
        event.observe(owner) { second += it }
        event.clear()
        // Across both observers only "a" and a single null from clear arrived.
        assertEquals(listOf("a", null), first + second)
        owner.registry.currentState = Lifecycle.State.CREATED
        // Falling to CREATED and rising back to RESUMED makes the observers active again.
        owner.registry.currentState = Lifecycle.State.RESUMED
        // The count stays at two, so nothing is redelivered.
        assertEquals(2, first.size + second.size)
    }

    @Test
    fun loadingDialogShowsItsMessage() {
        val dialog = LoadingDialog(activity)
        // isShowing is nullable and returns null before the first show.
        assertNull(dialog.isShowing())
        dialog.show("加载中", true)
        assertTrue(dialog.isShowing()!!)
        dialog.dismiss()
        // An empty message with false still shows the dialog.
        dialog.show("", false)
        assertEquals(true, dialog.isShowing())
        assertFalse(dialog.isShowing() == false)
        dialog.dismiss()
        // After a dismiss it reports false, not null.
        assertEquals(false, dialog.isShowing())
    }

    @Test
    fun statusViewReplacesTheContent() {
        val content = FrameLayout(activity).apply { addView(TextView(activity)) }
        activity.setContentView(content)
        // The status view works on a FrameLayout that already holds one content child.
        val status = ReplaceableStatusView(content)
        // The loading page goes in as a second child beside the content.
        status.detachClicks()
        assertEquals(2, content.childCount)
        var retried = false
        status.setLongClickListener("失败", View.OnClickListener { retried = true })
        // The error page replaces the loading page, so the count stays at two.
        assertEquals(2, content.childCount)
        content.getChildAt(1).findViewById<View>(R.id.state_action)!!.performClick()
        assertTrue(retried)
        status.setClickListener(null, null)
        // With null text the empty page falls back to the no_data string.
        assertEquals(activity.getString(R.string.no_data), (content.getChildAt(1) as ViewGroup).getChildAt(0).let { (it as TextView).text })
        // hasClickListener stays false while a status page covers the content.
        assertFalse(status.hasClickListener())
        status.clearClickListeners()
        assertEquals(1, content.childCount)
        // clearClickListeners removed the status page, so only the content child remains and
        // hasClickListener turns true.
        assertTrue(status.hasClickListener())

        val row = LinearLayout(activity)
        content.addView(row)
        ReplaceableStatusView(row).detachClicks()
        // For a LinearLayout target the test expects a one-child group as the second child of the
        // activity's content frame.
        assertEquals(1, (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(1) as ViewGroup).childCount)
    }

    @Test
    fun bindingMappersReachTheCommonModule() {
        val app = com.jj.question.DataBinderMapperImpl()
        // The app's generated mapper depends on a single mapper, the common module's, which in
        // turn collects two.
        val common = app.collectDependencies().single() as com.module.common.DataBinderMapperImpl
        assertEquals(2, common.collectDependencies().size)
        // The common mapper does not know the app's layouts: it returns a null binding and a
        // layout id of 0 for them.
        assertNull(common.getDataBinder(null, View(activity), R.layout.home_fragment))
        assertEquals(0, common.getLayoutId("layout/home_fragment_0"))
        assertEquals(R.layout.home_fragment, app.getLayoutId("layout/home_fragment_0"))
        // BR id 0 is _all, which data binding reserves for a change to every property.
        assertEquals("_all", common.convertBrIdToString(0))
        val root = activity.layoutInflater.inflate(R.layout.dialog_answer, null)
        // For dialog_answer the app mapper wraps the root that was passed in, rather than
        // inflating a new view.
        assertSame(root, app.getDataBinder(null, root, R.layout.dialog_answer)!!.root)
    }

    @Test
    fun screensWithoutABindingCloseCleanly() {
        val plain = Robolectric.buildActivity(PlainActivity::class.java).setup()
        // commitNow attaches the fragment at once, so it exists when the activity is destroyed.
        plain.get().supportFragmentManager.beginTransaction().add(android.R.id.content, PlainFragment()).commitNow()
        plain.destroy()
        // Destroying the activity with the attached fragment must complete.
        assertTrue(plain.get().isDestroyed)
    }
}

/**
 * A minimal BaseActivity typed with plain ViewDataBinding and using the empty-state layout.
 */
class PlainActivity : BaseActivity<CommonViewModel, ViewDataBinding>() {
    override fun getLayoutId() = R.layout.layout_state_empty
    override fun getPageRootView(): View = findViewById(android.R.id.content)
    override fun initView(savedInstanceState: Bundle?) {}
}

/**
 * A minimal BaseFragment with the same typing and layout, added by the teardown test.
 */
class PlainFragment : BaseFragment<CommonViewModel, ViewDataBinding>() {
    override fun getLayoutId() = R.layout.layout_state_empty
    override fun getContentView(): View = requireView()
    override fun initData(savedInstanceState: Bundle?) {}
}
