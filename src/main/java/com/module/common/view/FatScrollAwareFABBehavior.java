/*
 * CoordinatorLayout behavior that hides a floating action button while content scrolls forward and
 * shows it again on scroll back. onStartNestedScroll accepts vertical nested scrolls, so
 * onNestedScroll receives their consumed deltas.
 */
package com.module.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class FatScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    public FatScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("RestrictedApi")
    @Override public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                                         final FloatingActionButton child, View target, int dxConsumed,
                                         int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed);
        // A positive dyConsumed means content scrolled down its list. The visibility checks make
        // repeated events act only on a state change: hiding sets INVISIBLE directly, while
        // showing goes through show().
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.setVisibility(View.INVISIBLE);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes) {
        // Only an axes value equal to the vertical flag is accepted here; any other value is left
        // to the superclass.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes);
    }


}
