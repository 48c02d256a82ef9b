/*
 * Overlays a replacement layout on a container derived from the target view, keeping at most one
 * added view at a time. showView finds the container on first use, swaps out the previous overlay
 * and adds the new one. removeCurrentView takes the overlay away and forgets it.
 */
package widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import androidx.annotation.LayoutRes
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Layout replacement plugin
 */
class ViewReplacer(
        /**
         * View to be replaced
         */
        val replaceView: View
) {
    private var container: ViewGroup? = null

    private var currentView: View? = null

    private fun findContainer() {
        // A RelativeLayout, FrameLayout or ConstraintLayout target becomes the container itself.
        // Any other view puts the overlay in the window's android.R.id.content.
        container = (if (replaceView is RelativeLayout || replaceView is FrameLayout || replaceView is ConstraintLayout)
            replaceView
        else replaceView.rootView.findViewById(android.R.id.content)) as ViewGroup
    }

    /**
     * Inflates the layout with the given id
     */
    fun inflateLayout(@LayoutRes layoutId: Int): View {
        val context: Context = replaceView.context
        // Inflating with a null parent drops the layout's root layout_ attributes; showView
        // supplies params when adding.
        return LayoutInflater.from(context).inflate(layoutId, null, false)
    }

    fun removeCurrentView() {
        currentView?.let {
            container?.removeView(it)
            // Cleared so that a later showView does not try to remove a view that is already gone.
            currentView = null
        }
    }

    /**
     * Display new layout
     */
    fun showView(view: View) {
        if (container == null) findContainer()
        // Showing the view that is already current does nothing.
        if (currentView != view && currentView != replaceView) {
            currentView?.let { container?.removeView(it) }

            currentView = view
            // Adds the view with the container's own layoutParams, so it takes the container's
            // size settings.
            container?.addView(view, container?.layoutParams)
        }
    }


}
