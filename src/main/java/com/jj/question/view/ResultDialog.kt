/*
 * A dialog that says whether an answer was right, reading an explanation string and a
 * QuestionResponse.Data from its arguments under the keys explain and answer. It cannot be
 * cancelled. A result of 0 shows the error icon and a red title and hides the answer text. Any
 * other result shows the right icon, a green title and the answer. Confirm dismisses the dialog
 * and then passes the data's item to the optional ResultListener.
 */
package com.jj.question.view

import android.graphics.Color
import android.os.Bundle
import com.jj.question.R
import com.jj.question.common.CommonViewModel
import com.jj.question.databinding.DialogAnswerBinding
import com.module.common.base.BaseDialogFragment
import bean.QuestionResponse
import widget.ClickBinder
import widget.ViewUtils

class ResultDialog : BaseDialogFragment<CommonViewModel, DialogAnswerBinding>() {

    private var resultListener: ResultListener? = null

    fun setOnConfirmListener(onConfirmListener: ResultListener) {
        this.resultListener = onConfirmListener
    }

    fun getOnConfirmListener(): ResultListener? {
        return resultListener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_answer
    }

    override fun initView(savedInstanceState: Bundle?) {
        setCancelableFlag(false)
        mBinding.explainText.text = arguments?.getString("explain")
        // The cast is to a non-null type, so a missing answer argument throws here; this argument
        // is required.
        val answerBean = arguments?.getSerializable("answer") as QuestionResponse.Data
        // Only 0 counts as wrong; for example, a result of 1 or -1 both take the correct branch.
        if (answerBean.result == 0) {
            mBinding.resultIcon.setImageResource(R.mipmap.icon_error)
            mBinding.resultTitle.text = "回答错误"
            mBinding.resultTitle.setTextColor(Color.parseColor("#FF262B"))
            ViewUtils.gone(mBinding.answerText)
        } else {
            mBinding.resultIcon.setImageResource(R.mipmap.icon_right)
            mBinding.resultTitle.text = "回答正确"
            mBinding.resultTitle.setTextColor(Color.parseColor("#6DD06D"))
            mBinding.answerText.text = answerBean.answer
            ViewUtils.visible(mBinding.answerText)
        }

        ClickBinder.setClickListener(mBinding.confirmButton) {
            // dismiss is called before the listener, so the close is already requested when
            // onConfirm runs.
            dismiss()
            resultListener?.onConfirm(answerBean.item)
        }
    }

    interface ResultListener {
        fun onConfirm(itemEntity: QuestionResponse.Data.Question)
    }
}
