package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 九宫格：不滚动、按全部内容高度显示的 GridView（列数由调用方 setNumColumns 设定）。
 */
public class SodukuGridView extends MyGridView {

    public SodukuGridView(Context context) {
        super(context);
    }

    public SodukuGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
