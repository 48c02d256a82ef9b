package com.jj.question.ui.board

import com.jj.question.common.CommonViewModel

class BoardViewModel : CommonViewModel() {
    /**
     * Level 1: the list restores its content itself, so an empty first page keeps its status page.
     */
    fun loadBoard(page: Int) {
        launchOnlyResult({ api.getBoard(page, PAGE_SIZE) }, { updateList(it.data) }, reTry = { loadBoard(page) }, level = 1)
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
