/*
 * A single tab of the bottom bar: a vertical, centered layout that inflates bottom_bar_item into
 * itself and keeps the normal and selected icon resources. setEntity copies the text, icons and
 * initial selection from a BottomBarEntity. setSelect then toggles the title's selected state and
 * swaps the icon. Both icon fields start at 0, so setEntity should run before setSelect.
 */
package com.jj.question.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.databinding.DataBindingUtil
import com.jj.question.R
import com.jj.question.databinding.BottomBarItemBinding
import entity.BottomBarEntity

class BottomBarItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var normalIcon = 0
    private var selectIcon = 0

    /**
     * Passing true for attachToRoot in inflate attaches the inflated layout as a child of this
     * item.
     */
    var mViewBinding: BottomBarItemBinding

    init {
        mViewBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.bottom_bar_item,
            this,
            true
        )
        init()
    }

    private fun init() {
        orientation = VERTICAL
        gravity = Gravity.CENTER
    }

    private fun setPicRes(isSelect: Boolean) {
        // Chooses between the two resource ids stored by setEntity.
        mViewBinding.iconImage.setImageResource(if (isSelect) selectIcon else normalIcon)
    }

    fun setColor(colors: ColorStateList) {
        // A ColorStateList resolves against the selected state, which setSelect and setEntity
        // toggle on titleText.
        mViewBinding.titleText.setTextColor(colors)
    }

    fun setEntity(entity: BottomBarEntity?) {
        entity?.let {
            // A null entity leaves the item as it is.
            mViewBinding.titleText.text = it.text
            mViewBinding.titleText.isSelected = it.isSelect
            normalIcon = it.normalIcon
            selectIcon = it.selectIcon
            setPicRes(it.isSelect)
        }
    }

    fun setSelect(isSelect: Boolean) {
        mViewBinding.titleText.isSelected = isSelect
        setPicRes(isSelect)
    }
}
