/*
 * A dialog that asks the user to accept the service terms and privacy agreement before going on.
 * initView turns off cancelling, sets the title, and makes the two bracketed titles inside the
 * body text clickable in the accent color through ClickableTextUtil. The cancel and agree views
 * share one click handler. That handler reports the choice to the optional ConfirmListener and
 * then dismisses in both cases, so callers should set the listener before the dialog is shown.
 */
package com.jj.question.view

import android.os.Bundle
import com.blankj.utilcode.util.StringUtils
import com.jj.question.R
import com.jj.question.common.CommonViewModel
import com.jj.question.databinding.DialogAgreementBinding
import com.module.common.base.BaseDialogFragment
import util.ClickableTextUtil
import widget.ClickBinder

class AgreementDialog : BaseDialogFragment<CommonViewModel, DialogAgreementBinding>() {

    private var confirmListener: ConfirmListener? = null

    fun setOnConfirmListener(onConfirmListener: ConfirmListener) {
        this.confirmListener = onConfirmListener
    }

    fun getOnConfirmListener(): ConfirmListener? {
        return confirmListener
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_agreement
    }

    override fun initView(savedInstanceState: Bundle?) {
        // With cancelling turned off, the handler below is meant to be the way out of this dialog.
        setCancelableFlag(false)
        mBinding.titleText.text = StringUtils.getString(R.string.sevice_policy)
        val contentStr = "你可以阅读《服务条款》和《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们服务"
        ClickableTextUtil.setClickableText(
            getRequiredContext(),
            mBinding.tvContent,
            contentStr,
            "《服务条款》",
            "《隐私协议》",
            R.color.colorAccent
        )

        ClickBinder.setClickListener(mBinding.tvCancel, mBinding.sureText) { view ->
            if (view.id == R.id.tv_cancel) {
                // The branch depends on the view id: any bound view other than tv_cancel, here
                // sureText, counts as agreement.
                getOnConfirmListener()?.onCancel()
            } else {
                getOnConfirmListener()?.onConfirm()
            }
            // This runs in both branches after the listener call; with no listener set, a tap only
            // closes the dialog.
            dismiss()
        }
    }

    interface ConfirmListener {
        fun onConfirm()
        fun onCancel()
    }
}
