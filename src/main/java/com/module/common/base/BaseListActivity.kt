/*
 * Paged list activity built on BaseActivity: it connects a RecyclerView, a BaseQuickAdapter and an
 * optional refresh layout, then loads pages through loadData. A new MutableLiveData is placed on
 * the ViewModel, and each value it delivers reaches onDataLoaded together with the current
 * pageIndex. pageIndex rises only after a full page of at least 50 items. setClickListener and
 * setLongClickListener are overridden so that on later pages they end or fail load-more, while on
 * page 1 they reset the list and page view.
 */
package com.module.common.base

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.module.common.mvvm.BaseViewModel
import widget.ItemViewProvider

abstract class BaseListActivity<VM : BaseViewModel<*>, DB : ViewDataBinding, A : BaseQuickAdapter<T, BaseViewHolder>, T> : BaseActivity<VM, DB>() {
    protected var recyclerView: RecyclerView? = null
        private set
    /**
     * Holds the page the next loadData call requests; onDataLoaded advances it.
     */
    open var pageIndex: Int = 1

    protected lateinit var mAdapter: A

    override fun onInitAfter() {
        recyclerView?.adapter = mAdapter
        mAdapter.animationEnable = true
        recyclerView?.isNestedScrollingEnabled = false
        refreshLayout?.setOnRefreshListener {
            // A pull to refresh always restarts at page 1.
            pageIndex = 1   // 刷新默认从1開始
            onRefresh()
        } ?: refreshLayout?.setEnableRefresh(false)
        mAdapter.loadMoreModule.run {
            loadMoreView = ItemViewProvider()
            // Load-more starts while four items remain before the end of the list.
            preLoadNumber = 4
            setOnLoadMoreListener {
                // pageIndex has already been advanced by onDataLoaded, so this asks for the next
                // page.
                loadData(pageIndex)
            }
        }
    }

    /**
     * Returns the opposite of BaseActivity's value.
     */
    override fun isPreloaded(): Boolean = !super.isPreloaded()

    abstract fun loadData(page: Int)

    @SuppressLint("NotifyDataSetChanged")
    override fun setClickListener(errorMsg: String?, listener: View.OnClickListener?) {
        refreshLayout?.setEnableRefresh(true)
        // On a later page this only ends load-more; on page 1 the list is either shown as an error
        // page carrying errorMsg with no listener attached, or cleared to show an empty state.
        if (pageIndex > 1) showNoMore() else {
            pageIndex = 1   // 刷新默认从1開始
            refreshLayout?.finishRefresh()
            if (isErrorOnEmpty()) getPageView()?.setClickListener(errorMsg, null) else {
                getPageView()?.clearClickListeners()
                mAdapter.setList(null)
            }
        }
    }

    /**
     * Determine if the empty list data shows an error page or an empty page
     * true: error
     * false: empty
     */
    open fun isErrorOnEmpty() = true

    override fun setLongClickListener(errorMsg: String?, listener: View.OnClickListener?) {
        // A failure on a later page marks load-more as failed; on page 1 the adapter data is
        // cleared and the page view receives the retry listener as a long click.
        if (pageIndex > 1) onLoadMoreFailed() else {
            pageIndex = 1  // 刷新默认从1開始
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.finishRefresh()
            mAdapter.data.clear()
            getPageView()?.setLongClickListener(errorMsg, listener)
        }
    }

    open fun onLoadMoreFailed() {
        mAdapter.loadMoreModule.loadMoreFail()
    }

    open fun showNoMore(gone: Boolean = false) {
        mAdapter.loadMoreModule.loadMoreEnd(gone)
    }

    override fun initView(savedInstanceState: Bundle?) {
        registerDataChange()
    }

    /**
     * Called with the data of a loaded page
     */
    open fun onDataLoaded(datas: List<T>, index: Int) {
        pageIndex = index
        refreshLayout?.setEnableRefresh(true)
        // Page size is treated as 50: with 50 items on page 1, pageIndex becomes 2 and load-more
        // stays open; with 30 items on page 2, pageIndex stays 2 and load-more ends.
        if (datas.size < 50) showNoMore() else {
            pageIndex++
            mAdapter.loadMoreModule.loadMoreComplete()
        }
        // Page 1 replaces the list and clears the page view's listeners; later pages are appended.
        if (index == 1) {
            getPageView()?.clearClickListeners()
            refreshLayout?.finishRefresh()
            mAdapter.setList(datas as MutableList<T>)
        } else mAdapter.addData(datas)
    }

    private fun registerDataChange() {
        // Replaces any LiveData already on the ViewModel; each delivered value is cast to
        // MutableList<T> and paired with the current pageIndex.
        mViewModel.liveData = MutableLiveData<Any?>()
        mViewModel.liveData?.observe(this) { onDataLoaded(it as MutableList<T>, pageIndex) }
    }
}
