/*
 * Switches a view between VISIBLE and GONE, which frees its layout space.
 */
package widget

import android.view.View

object ViewUtils {
    fun visible(view: View) {
        view.visibility = View.VISIBLE
    }

    fun gone(view: View) {
        view.visibility = View.GONE
    }
}
