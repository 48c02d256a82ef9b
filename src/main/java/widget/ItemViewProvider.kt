package widget

import android.view.View
import android.view.ViewGroup

import com.chad.library.adapter.base.viewholder.BaseViewHolder

import common.R

import n0.a_2

/**
 * Supplies the load-more footer inflated from view_load_more and its loading, complete, end and
 * fail views, looked up by id.
 */
class ItemViewProvider : a_2() {
    override fun f(parent: ViewGroup): View {
        return q0.a_2.a(parent, R.layout.view_load_more)
    }

    override fun b(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_loading)
    }

    override fun c(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_complete)
    }

    override fun d(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_end)
    }

    override fun e(helper: BaseViewHolder): View {
        return helper.getView(R.id.load_more_fail)
    }
}
