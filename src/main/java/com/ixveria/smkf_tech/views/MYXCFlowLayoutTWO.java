/*
 * Flow layout that passes the value of getContentHeight to the attached fragment's setTwoaddViews
 * after each layout pass. It only calls the fragment when that value differs from the last one it
 * reported. setFragment clears that memory, so a newly attached fragment gets the height on the
 * next layout.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;

import com.ixveria.smkf_tech.fragments.personCenter.RemarkLabelSettingFragment;

/**
 * 流式布局，布局完成后把内容高度告诉 RemarkLabelSettingFragment.setTwoaddViews，由它调整外层行高。
 */
public class MYXCFlowLayoutTWO extends MYXCFlowLayout {

    private RemarkLabelSettingFragment fragment;
    /**
     * -1 means nothing has been reported yet, so the first layout after setFragment reports unless
     * the height is also -1.
     */
    private int reportedHeight = -1;

    public MYXCFlowLayoutTWO(Context context) {
        super(context);
    }

    public MYXCFlowLayoutTWO(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFragment(RemarkLabelSettingFragment fragment) {
        this.fragment = fragment;
        reportedHeight = -1;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The comparison keeps repeated layout passes with an unchanged height from calling the
        // fragment again.
        if (fragment != null && getContentHeight() != reportedHeight) {
            reportedHeight = getContentHeight();
            fragment.setTwoaddViews(reportedHeight);
        }
    }
}
