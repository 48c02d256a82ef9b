/*
 * A general tip dialog that takes its title and content from the fragment arguments under the keys
 * title and content. Each text view is made visible and filled only when its string is non-empty.
 * A null or empty value, including missing arguments, hides that view instead. Cancel and confirm
 * share one click handler: only confirm calls the optional AlertConfirmListener, and both dismiss.
 */
package com.jj.question.view

import android.os.Bundle
import android.text.TextUtils
import com.jj.question.R
import com.jj.question.common.CommonViewModel
import com.jj.question.databinding.DialogAlertTipBinding
import com.module.common.base.BaseDialogFragment
import widget.ClickBinder
import widget.ViewUtils

class AlertTipDialog : BaseDialogFragment<CommonViewModel, DialogAlertTipBinding>() {

    private var confirmListener: AlertConfirmListener? = null

    fun setOnConfirmListener(onConfirmListener: AlertConfirmListener) {
        this.confirmListener = onConfirmListener
    }

    fun getOnConfirmListener(): AlertConfirmListener? {
        return confirmListener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_alert_tip
    }

    override fun initView(savedInstanceState: Bundle?) {
        val title = arguments?.getString("title")
        // TextUtils.isEmpty treats null as empty, so missing arguments take this branch too.
        if (TextUtils.isEmpty(title)) {
            ViewUtils.gone(mBinding.titleText)
        } else {
            ViewUtils.visible(mBinding.titleText)
            mBinding.titleText.text = title
        }

        val content = arguments?.getString("content")
        if (TextUtils.isEmpty(content)) {
            ViewUtils.gone(mBinding.contentText)
        } else {
            ViewUtils.visible(mBinding.contentText)
            mBinding.contentText.text = content
        }

        ClickBinder.setClickListener(mBinding.tvCancel, mBinding.sureText) { view ->
            if (view.id != R.id.tv_cancel) {
                // Cancel sends no callback; the listener only hears about confirmation.
                getOnConfirmListener()?.onConfirm()
            }
            dismiss()
        }
    }

    /**
     * Declared as a fun interface, so callers can pass a lambda.
     */
    fun interface AlertConfirmListener {
        fun onConfirm()
    }
}
