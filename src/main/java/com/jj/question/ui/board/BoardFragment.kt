/*
 * Shows the leaderboard as a refreshable list. prepareLazy gives the list base class its adapter
 * and views, then the first page loads, and each refresh reloads page 1 through BoardViewModel.
 */
package com.jj.question.ui.board

import android.os.Bundle
import android.view.View
import bean.BoardItem
import com.jj.question.R
import com.jj.question.databinding.BoardFragmentBinding
import com.module.common.base.BaseListFragment

/**
 * The leaderboard: players by score, 50 a page, pull to refresh.
 */
class BoardFragment : BaseListFragment<BoardViewModel, BoardFragmentBinding, BoardAdapter, BoardItem>() {

    companion object {
        fun newInstance(): BoardFragment {
            return BoardFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.board_fragment

    override fun getContentView(): View = mBinding.flBoard

    override fun prepareLazy() {
        adapter = BoardAdapter()
        recyclerView = mBinding.recyclerView
        refreshLayout = mBinding.refreshLayout
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        loadData(1)
    }

    /**
     * A refresh always restarts from page 1 rather than the current page.
     */
    override fun onRefresh() {
        loadData(1)
    }

    override fun loadData(pageNo: Int) {
        mViewModel.loadBoard(pageNo)
    }
}
