/*
 * Fits a GridView into the pull-to-refresh container: PullToRefreshBase obtains the grid from
 * createRefreshableView. The adapter and item-click setters pass straight through to that grid via
 * getRefreshableView.
 */
package com.ixveria.smkf_tech.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新 / 上拉加载的 GridView（没有头部行，position 即数据下标）。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs is not passed on, so layout attributes set on this control do not reach the inner
        // GridView.
        return new GridView(context);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }
}
