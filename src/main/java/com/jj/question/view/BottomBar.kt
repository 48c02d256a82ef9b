/*
 * A horizontal tab bar that builds one BottomBarItem per label from parallel arrays of texts,
 * normal icons and selected icons. Each item gets an equal share of the width. When an item is
 * tapped, the bar asks the OnItemClickListener whether to select it. Only on true does it clear
 * all items and select the tapped one; with no listener, taps change nothing. setSelect selects in
 * code, and currentPosition tracks the selection for both paths.
 */
package com.jj.question.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import entity.BottomBarEntity

class BottomBar @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null
) : LinearLayout(mContext, attrs) {

    private val items = mutableListOf<BottomBarItem>()
    private var itemClickListener: OnItemClickListener? = null
    /**
     * -1 means nothing is selected yet, so the first setSelect(0) is not skipped by the equality
     * check.
     */
    var currentPosition: Int = -1

    init {
        init()
    }

    private fun init() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * The lambda captures position, so each item reports its own index to the listener.
     */
    private fun addItem(position: Int, entity: BottomBarEntity) {
        val item = BottomBarItem(mContext)
        item.setEntity(entity)
        items.add(item)
        item.setOnClickListener {
            itemClickListener?.let { listener ->
                if (listener.onItemClick(position)) {
                    items.forEach { barItem ->
                        barItem.setSelect(false)
                    }
                    item.setSelect(true)
                    currentPosition = position
                }
            }
        }

        addView(item)
        // The params are read after addView, because addView without params assigns default
        // LinearLayout.LayoutParams, which makes this cast valid.
        val layoutParams = item.layoutParams as LinearLayout.LayoutParams
        // Weight 1 with width 0 splits the width evenly; for example, four items each get a
        // quarter.
        layoutParams.weight = 1f
        layoutParams.width = 0
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        item.layoutParams = layoutParams
    }

    /**
     * This rebuilds all items. normalIcons and selectIcons must be at least as long as
     * bottomTexts, or indexing throws.
     */
    fun setData(bottomTexts: Array<String>, normalIcons: Array<Int>, selectIcons: Array<Int>) {
        removeAllViews()
        items.clear()

        bottomTexts.forEachIndexed { index, text ->
            val entity = BottomBarEntity().apply {
                this.text = text
                normalIcon = normalIcons[index]
                selectIcon = selectIcons[index]
            }
            addItem(index, entity)
        }
    }

    fun setSelect(selectIndex: Int) {
        // Reselecting the current index does nothing. An out-of-range index deselects every item
        // but is still stored.
        if (selectIndex == currentPosition) {
            return
        }
        items.forEachIndexed { index, item ->
            item.setSelect(index == selectIndex)
        }
        currentPosition = selectIndex
    }

    fun setOnBottomBarItemClickListener(itemClickListener: OnItemClickListener?) {
        this.itemClickListener = itemClickListener
    }

    fun interface OnItemClickListener {
        /**
         * @return 是否选中该项
         */
        fun onItemClick(position: Int): Boolean
    }
}
