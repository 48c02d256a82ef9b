package widget

import android.view.View
import ext.setOnClick

/**
 * A page that can put a status view in place of its content:
 * hasClickListener: whether the content shows;
 * setClickListener: the empty page;
 * setLongClickListener: the error page, whose action runs the listener;
 * clearClickListeners: the content again;
 * detachClicks: the loading page.
 */
interface ClickBinder {
    fun hasClickListener(): Boolean

    fun setClickListener(text: String?, listener: View.OnClickListener?)

    fun setLongClickListener(text: String?, listener: View.OnClickListener?)

    fun clearClickListeners()

    fun detachClicks()

    companion object {
        /**
         * One click handler for several views.
         */
        fun setClickListener(vararg views: View, listener: (View) -> Unit) = views.setOnClick(listener)
    }
}
