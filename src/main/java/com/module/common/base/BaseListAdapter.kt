/*
 * Abstract adapter that implements LoadMoreModule, so BaseQuickAdapter gives its subclasses a
 * load-more module; its data list is empty by default.
 */
package com.module.common.base

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.chad.library.adapter.base.module.LoadMoreModule

abstract class BaseListAdapter<T> : BaseQuickAdapter<T, BaseViewHolder>, LoadMoreModule {

    constructor(layoutResId: Int, data: MutableList<T>? = ArrayList()) : super(layoutResId, data)

}
