/*
 * Swaps a target view for an empty, loading or error layout through its own ViewReplacer, and
 * restores the content by removing the swapped-in view. The ClickBinder overrides map to these
 * states: setClickListener shows empty, detachClicks shows loading, setLongClickListener shows
 * error, and clearClickListeners restores content. shown becomes true only in clearClickListeners,
 * and hasClickListener reports it.
 */
package widget

import android.view.View
import android.widget.TextView

import common.R

class ReplaceableStatusView private constructor(
        private val viewReplacer: ViewReplacer
) : ClickBinder {
    private var shown: Boolean = false

    /**
     * Wraps the target in a new ViewReplacer, so each status view owns its own overlay state.
     */
    constructor(targetView: View) : this(ViewReplacer(targetView))

    fun showEmptyState(actionMessage: String?) {
        shown = false
        // A fresh inflation on every call means showView always swaps, since the new view never
        // equals the current one.
        val contentView = viewReplacer.inflateLayout(R.layout.layout_state_empty)
        viewReplacer.showView(contentView)
    }

    override fun hasClickListener() = shown

    /**
     * Shows the empty layout. Neither actionMessage nor onClickListener is used.
     */
    override fun setClickListener(actionMessage: String?, onClickListener: View.OnClickListener?) {
        showEmptyState(actionMessage)
    }

    // Removing the replacement view shows the original content again
    override fun clearClickListeners() {
        // Set before removal, so hasClickListener reports true even when no overlay was present.
        shown = true
        viewReplacer.removeCurrentView()
    }

    override fun detachClicks() {
        // Leaves the loading layout in place of the content.
        shown = false
        viewReplacer.showView(viewReplacer.inflateLayout(R.layout.layout_state_loading))
    }

    override fun setLongClickListener(actionMessage: String?, onClickListener: View.OnClickListener?) {
        shown = false
        val contentView = viewReplacer.inflateLayout(R.layout.layout_state_error)
        // The error layout must contain state_action. A null listener leaves the action without a
        // handler.
        val action = contentView.findViewById<TextView>(R.id.state_action)
        if (onClickListener != null) action.setOnClickListener(onClickListener)
        viewReplacer.showView(contentView)
    }
}
