/*
 * Extends the flow layout to report its content height to a listener after each layout pass in
 * which that height differs from the last reported value. It passes along the outer view set by
 * setXCFRootView so the listener can resize it.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 流式布局，布局完成后把内容高度通过 OnXCFlowLayoutChangeListener 报给调用方，由它调整 setXCFRootView 给的外层视图。
 */
public class XCFlowLayout extends MYXCFlowLayout {

    private View rootView;
    private OnXCFlowLayoutChangeListener listener;
    /**
     * -1 means nothing has been reported yet; resetting it in either setter forces a report on the
     * next layout.
     */
    private int reportedHeight = -1;

    public XCFlowLayout(Context context) {
        super(context);
    }

    public XCFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setXCFRootView(View rootView) {
        this.rootView = rootView;
        reportedHeight = -1;
    }

    public void setOnXCFlowLayoutChangeListener(OnXCFlowLayoutChangeListener listener) {
        this.listener = listener;
        reportedHeight = -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Both the listener and the root view must be set; until then nothing is sent and
        // reportedHeight keeps its old value.
        if (listener != null && rootView != null && getContentHeight() != reportedHeight) {
            reportedHeight = getContentHeight();
            listener.onChildViewLayoutCompleted(this, rootView, reportedHeight);
        }
    }

    public interface OnXCFlowLayoutChangeListener {
        void onChildViewLayoutCompleted(View childView, View rootview, int lineHight);
    }
}
