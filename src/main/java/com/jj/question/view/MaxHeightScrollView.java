/*
 * A nested scroll view whose measured height is capped at half the display height. Every
 * constructor ends in the three-argument one, which stores the context. onMeasure then uses that
 * context to read the display and swaps in an AT_MOST height spec before delegating to the
 * superclass. For example, a 1920-pixel-tall display gives a 960-pixel cap.
 */
package com.jj.question.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.WindowManager;

import androidx.core.widget.NestedScrollView;

public class MaxHeightScrollView extends NestedScrollView {

    private Context context;

    public MaxHeightScrollView(Context context) {
        this(context, null);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs,
                               int defStyle) {
        super(context, attrs, defStyle);
        setContext(context);
    }

    private void setContext(Context context) {
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // If the window service or display lookup throws, the trace is printed and the caller's
        // original spec is kept, so the view measures without any cap.
        try {
            WindowManager manager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
            //获取屏幕高度的一半
            int height = manager.getDefaultDisplay().getHeight() / 2;
            //设置显示最大高度
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
