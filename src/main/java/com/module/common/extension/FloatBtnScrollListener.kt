/*
 * Hides a floating action button once the watched list is scrolled back to the top; this listener
 * never shows the button again.
 */
package com.module.common.extension

import android.annotation.SuppressLint
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton

class FloatBtnScrollListener: RecyclerView.OnScrollListener() {

    /**
     * Both fields must be assigned before the first scroll event, because onScrolled reads them
     * and an unset lateinit field throws.
     */
    lateinit var recyclerView: RecyclerView
    lateinit var floatingButton: FloatingActionButton;
    @SuppressLint("RestrictedApi")
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // 列表已回到顶部时隐藏按钮
        if (!this.recyclerView.canScrollVertically(-1)) {
            floatingButton.visibility = View.INVISIBLE
        }
    }
}
