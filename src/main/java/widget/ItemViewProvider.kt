/*
 * Supplies the load-more footer for the adapter library's BaseLoadMoreView. getRootView inflates
 * view_load_more, and each state getter looks up one child by id in a holder built on that root.
 */
package widget

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import common.R

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.util.getItemView

class ItemViewProvider : BaseLoadMoreView() {
    /**
     * The parent is only used for inflation, so layout params come from it, but the footer is not
     * attached here.
     */
    override fun getRootView(parent: ViewGroup): View {
        return parent.getItemView(R.layout.view_load_more)
    }

    /**
     * The four ids used below must all exist in view_load_more, and each should name a separate
     * child, one per load state.
     */
    override fun getLoadingView(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_loading)
    }

    override fun getLoadComplete(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_complete)
    }

    override fun getLoadEndView(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_end)
    }

    override fun getLoadFailView(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_fail)
    }
}
