/*
 * Hosts the app's three main tabs, each a fragment in the R.id.ff_main container, and switches
 * between them from a bottom bar. initView builds the fragment list first, then fills the bar and
 * restores the last tab, then wires the bar's clicks, then listens for the "login_out" event. The
 * bar's icons and the fragment list share one index order. A tab switch hides the current fragment
 * and shows the target in one transaction. The last tab and the last back-press time sit in the
 * companion object, so every MainActivity in the process shares them and they outlive a single
 * instance.
 */
package com.jj.question.ui.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ActivityUtils
import com.gyf.immersionbar.ImmersionBar
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jj.question.R
import com.jj.question.common.CommonViewModel
import com.jj.question.databinding.ActivityMainBinding
import com.jj.question.ui.board.BoardFragment
import com.jj.question.ui.home.HomeFragment
import com.jj.question.ui.login.LoginActivity
import com.jj.question.ui.user.UserFragment
import com.jj.question.view.BottomBar
import com.module.common.base.BaseActivity

class MainActivity : BaseActivity<CommonViewModel, ActivityMainBinding>() {

    companion object Launcher {
        /**
         * Reacts to a "login_out" event: the payload o is ignored, the login screen opens and this
         * activity finishes, so Back does not return to the tabs.
         */
        private fun onLoginOut(activity: MainActivity, o: Any?) {
            LoginActivity.start(activity.getActivity())
            activity.finish()
        }

        private fun dispatchItemSelect(activity: MainActivity, position: Int): Boolean {
            return activity.selectTab(position)
        }

        /**
         * Starts the activity with an explicit intent and no extra flags or data.
         */
        fun start(context: Context) {
            val intent = Intent()
            intent.setClass(context, MainActivity::class.java)
            context.startActivity(intent)
        }

        /**
         * Index of the selected tab. selectTab writes it and onSaveInstanceState reads it;
         * setupBottomBar overwrites it from saved state when there is one.
         */
        private var lastPosition = 0

        /**
         * Epoch milliseconds of the back press that last showed the exit toast. It starts at 0, so
         * the first press shows the toast.
         */
        private var lastBackPressTime = 0L

    }

    /** The shown tab's fragment; it belongs to this instance's FragmentManager. */
    private var currentFragment: Fragment? = null

    /** Fragment 集合 */
    private val fragments: MutableList<Fragment> = mutableListOf()
    override fun getLayoutId() = R.layout.activity_main

    override fun getPageRootView(): View  = mBinding.mainActivity

    override fun initView(savedInstanceState: Bundle?) {
        initFragments()
        setupBottomBar(savedInstanceState)
        setupBottomBarListener()
        observeLoginOut()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Hides the shown fragment and shows the target in one transaction; a fragment not yet in the
     * manager is first added under tag. currentFragment is updated before the commit.
     * commitAllowingStateLoss lets a switch go through even after state is saved, though such a
     * change is then not kept in the saved state.
     */
    private fun showFragment(targetFragment: Fragment, tag: String) {
        // 判断：若点击的是当前的Fragment，则直接返回
        if (currentFragment === targetFragment) return
        // 开启FragmentManager事务
        val fmTransaction = supportFragmentManager.beginTransaction()
        // 有上一个显示的Fragment
        currentFragment?.let {
            // 隐藏当前显示的Fragment
            fmTransaction.hide(it)
        }
        // 判断，若目标Fragment未添加，则进行添加
        if (!targetFragment.isAdded) {
            fmTransaction.add(R.id.ff_main, targetFragment, tag)
        }
        // 显示目标Fragment
        if (targetFragment.isHidden) {
            fmTransaction.show(targetFragment)
        }
        // 更新当前显示的Fragment
        currentFragment = targetFragment
        // 提交事务
        fmTransaction.commitAllowingStateLoss()
    }

    private fun setupBottomBar(savedInstanceState: Bundle?) {
        // The bar's labels come from R.array.bottom_item; the icon arrays below follow the same
        // order as fragments: home, board, user.
        val bottomText = StringUtils.getStringArray(R.array.bottom_item)
        val iconUnselectIds =
            arrayOf(
                R.mipmap.icon_home_normal,
                R.mipmap.icon_top_normal,
                R.mipmap.icon_me_normal,
            )
        val iconSelectIds =
            arrayOf(
                R.mipmap.icon_home_selected,
                R.mipmap.icon_top_selected,
                R.mipmap.icon_me_selected,
            )
        mBinding.bottomBar.setData(bottomText, iconUnselectIds, iconSelectIds)
        // 恢复上次选中的 tab
        savedInstanceState?.let {
            // getInt returns 0 when the key is missing, so a bundle without it falls back to the
            // first tab.
            lastPosition = it.getInt("lastPosition")
        }
        // Example: a saved position of 2 hides HomeFragment, shows UserFragment and then marks
        // item 2 on the bar. With 0, showFragment returns at once because fragments[0] is already
        // current.
        restoreSelectedTab(lastPosition)
    }

    private fun setupBottomBarListener() {
        // Attached only after the first selection is restored; the Boolean handed back to the bar
        // is selectTab's result.
        mBinding.bottomBar.setOnBottomBarItemClickListener { position ->
            return@setOnBottomBarItemClickListener dispatchItemSelect(this, position)
        }
    }

    private fun observeLoginOut() {
        // The observer is tied to this activity's lifecycle through observe(this).
        LiveEventBus.get<Any>("login_out")
            .observe(this) {
                onLoginOut(this, it)
            }
    }

    private fun initFragments() {
        fragments.clear()
        fragments.add(HomeFragment.newInstance())
        fragments.add(BoardFragment.newInstance())
        fragments.add(UserFragment.newInstance())
        // Adds all three fragments to the container at once and passes index 0 as the one to show.
        // currentFragment must then point at that fragment, so the first showFragment call hides
        // the right one.
        FragmentUtils.add(supportFragmentManager, fragments, R.id.ff_main, 0)
        currentFragment = fragments[0]
    }

    /**
     * 根据 position 选中对应 tab 的 fragment
     */
    private fun selectTab(position: Int): Boolean {
        // position must be 0..2; any other value throws from fragments[position].
        showFragment(fragments[position], "fragment" + position)
        lastPosition = position
        // Always true, so the check in restoreSelectedTab always passes.
        return true
    }

    /**
     * 恢复/切换选中的 tab
     * @param position 对应的 tab position
     */
    private fun restoreSelectedTab(position: Int) {
        if (selectTab(position)) {
            mBinding.bottomBar.setSelect(position)
        }
    }

    override fun onBackPressed() {
        // Example: a press at 10000 ms after one at 9000 gives 1000, which is not over 2000, so
        // every activity is finished. A press at 12000 after one at 9000 shows the toast and
        // records 12000. A gap of exactly 2000 also exits.
        val currentTime = System.currentTimeMillis()
        // 两次间隔在2秒内，直接退出
        if (currentTime - lastBackPressTime > 2000) {
            showToast(R.string.out_tip)
            lastBackPressTime = currentTime
        } else {
            // Closes every activity the utility tracks, not just this one, before the default back
            // handling runs.
            ActivityUtils.finishAllActivities()
            super.onBackPressed()
        }
    }

    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored after super, so the bundle carries the tab that setupBottomBar reads back on
        // recreation.
        outState.putInt("lastPosition", lastPosition)
    }

}
