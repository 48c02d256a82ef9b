/*
 * Shows and hides one undimmed loading dialog, with an optional message, for a given Context. show
 * returns early while a dialog is visible; otherwise it builds a fresh Dialog on each call.
 * dismiss hides the dialog only if it is showing.
 */
package widget

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import common.R

@Suppress("unused", "UNUSED_PARAMETER")
class LoadingDialog(
        private val context: Context
) {
    private var dialog: Dialog? = null

    fun dismiss() {
        dialog?.apply { if (isShowing) dismiss() }
    }

    /**
     * Returns null before the first show, so callers must treat null as not showing.
     */
    fun isShowing() = dialog?.isShowing

    fun show(message: String?, cancelable: Boolean) {
        // Prevents stacking a second dialog over a visible one.
        if (dialog?.isShowing == true) return

        val dialogView = View.inflate(context, R.layout.dialog_loading_progress, null)
        val textView: TextView = dialogView.findViewById(R.id.message)
        // A null or empty message hides the text view instead of leaving a blank line.
        if (!TextUtils.isEmpty(message)) {
            textView.text = message
            ViewUtils.visible(textView)
        } else {
            ViewUtils.gone(textView)
        }

        dialog = Dialog(context, R.style.FullHeightDialog).apply {
            setCancelable(cancelable)
            // Outside touches never cancel the dialog; only the back key can, and only when
            // cancelable is true.
            setCanceledOnTouchOutside(false)
            setContentView(dialogView)
            window?.setDimAmount(0f)
        }
        // The context must be an Activity for this cast. No dialog is shown on a finishing
        // Activity.
        if (dialog != null && !(context as Activity).isFinishing) dialog?.show()
    }
}
