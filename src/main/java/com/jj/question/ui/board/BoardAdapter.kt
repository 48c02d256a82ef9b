/*
 * Fills each leaderboard row from a BoardItem and loads the avatar from its url.
 */
package com.jj.question.ui.board

import bean.BoardItem
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.jj.question.R
import com.module.common.base.BaseListAdapter
import media.AvatarLoader

class BoardAdapter : BaseListAdapter<BoardItem>(R.layout.item_board) {
    override fun convert(holder: BaseViewHolder, item: BoardItem) {
        // The toString() calls matter: passing the Int directly would pick setText's
        // string-resource overload.
        holder.setText(R.id.tv_rank, item.rank.toString())
            .setText(R.id.tv_nickname, item.nickname)
            .setText(R.id.tv_score, item.score.toString())
        AvatarLoader.loadUrl(holder.getView(R.id.iv_avatar), item.avatar)
    }
}
