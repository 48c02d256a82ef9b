/*
 * Drives a paged list screen: a subclass loads each page in loadData, the result comes back
 * through the view model's liveData, and onDataLoaded either replaces or appends the adapter's
 * items. lazyInit wires the adapter, pull-to-refresh and load-more, so refresh resets page to 1
 * before onRefresh, and load-more calls loadData with the current page. The page counter advances
 * only when a full page of 50 items arrives. It is shared state read by load-more, refresh and
 * both error hooks, which use it to decide whether a failure ends paging or resets the first page.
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

abstract class BaseListFragment<VM : BaseViewModel<*>, DB : ViewDataBinding, A :
BaseQuickAdapter<T, BaseViewHolder>, T> : BaseFragment<VM, DB>() {

    /**
     * @属性: page为当前务所在的页数， 默认从1开始
     */
    protected lateinit var adapter: A
    /**
     * Holds the next page to request: onDataLoaded raises it only after a full page, while
     * refresh, onFirstVisible and first-page errors reset it to 1.
     */
    protected var page = 1
    protected var recyclerView: RecyclerView? = null

    private fun registerDataChange() {
        // A fresh MutableLiveData replaces the view model's field on every call, so only values
        // set on this new instance after initData reach the observer below.
        mViewModel.liveData = MutableLiveData<Any?>()
        mViewModel.liveData?.observe(viewLifecycleOwner) {
            onLoadingChanged(false)
            // Each emission is cast to a list of T and treated as the result for whatever page
            // currently holds.
            onDataLoaded(it as MutableList<T>, page)
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        registerDataChange()
    }

    open fun onDataLoaded(datas: List<T>, pageNo: Int) {
        page = pageNo
        refreshLayout?.setEnableRefresh(true)
        // Fewer than 50 items marks the end. For example, pageNo 1 with 50 items leaves page at 2
        // for the next load-more, while 30 items ends loading and keeps page at 1.
        if (datas.size < 50) {
            setNoMore()
        } else {
            page += 1
            adapter.loadMoreModule.loadMoreComplete()
        }
        // Page 1 replaces all items, so a refresh drops earlier pages; any later page is appended.
        if (pageNo == 1) {
            statusView?.clearClickListeners()
            refreshLayout?.finishRefresh()     //下拉刷新成功
            adapter.setList(datas as MutableList<T>)
        } else {
            adapter.addData(datas)
        }
    }

    open fun onLoadingChanged(loading: Boolean) {}

    override fun lazyInit() {
        recyclerView?.adapter = adapter
        adapter.animationEnable = true
        recyclerView?.isNestedScrollingEnabled = false
        val listener = refreshLayout?.setOnRefreshListener{
            page = 1
            onRefresh()
        }
        // listener is null when refreshLayout is absent or the call yields null, and in that case
        // pull-to-refresh is switched off.
        if(listener == null) {
            refreshLayout?.setEnableRefresh(false) // 没有下拉的需求
        }
        adapter.loadMoreModule.loadMoreView = ItemViewProvider()
        // Load-more fires when the list is scrolled within 4 items of its end, and it requests
        // page as last advanced by onDataLoaded.
        adapter.loadMoreModule.preLoadNumber = 4
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(page)
        }
    }

    abstract fun loadData(pageNo: Int)

    open fun shouldShowErrorPage(): Boolean {
        return true
    }

    open fun loadMoreFailed() {
        adapter.loadMoreModule.loadMoreFail()
    }

    override fun isLazy(): Boolean {
        // Inverts whatever the base class answers.
        return !super.isLazy()
    }

    override fun onFirstVisible() {
        super.onFirstVisible()
        // 回退到首个页面的时候
        page = 1
    }

    open fun setNoMore(noMore: Boolean = false) {
        adapter.loadMoreModule.loadMoreEnd(noMore)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setClickListener(text: String?, listener: View.OnClickListener?) {
        refreshLayout?.setEnableRefresh(true)
        // A page above 1 means a load-more failed, so paging ends and the items already shown
        // stay; otherwise the first page failed and the refresh state is reset.
        if (page > 1) {
            setNoMore()
        } else {
            page = 1
            refreshLayout?.finishRefresh()  //下拉刷新
            if (shouldShowErrorPage()) {
                statusView?.setClickListener(text, listener = null)
            } else {
                statusView?.clearClickListeners()
                adapter.setList(null)
            }
        }
    }

    override fun setLongClickListener(text: String?, listener: View.OnClickListener?) {
        // Uses the same page split as setClickListener, but a later-page failure goes through
        // loadMoreFailed, and a first-page failure empties the adapter's data list before the
        // status view is shown.
        if (page > 1) {
            loadMoreFailed()
        } else {
            page = 1
            refreshLayout?.setEnableRefresh(true)
            refreshLayout?.finishRefresh() //下拉刷新
            adapter.data.clear()
            statusView?.setLongClickListener(text, listener)
        }
    }
}
