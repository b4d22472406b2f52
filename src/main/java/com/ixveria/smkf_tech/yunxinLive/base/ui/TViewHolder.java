/*
 * Base class for list-row holders, used in two steps. getView inflates the layout from getResId,
 * records the context and root view, then calls inflate so a subclass can look up its child views
 * with findView. bind relies on the view and context that getView stored, so bind must only be
 * called after getView.
 */
package com.ixveria.smkf_tech.yunxinLive.base.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

/**
 * 列表项的 ViewHolder：getView 加载 getResId 布局并调用 inflate 取控件，bind 刷新数据
 */
public abstract class TViewHolder {

    protected Context context;

    protected View view;

    public View getView(LayoutInflater inflater) {
        context = inflater.getContext();
        // A null parent means the layout is inflated without being attached to any container.
        view = inflater.inflate(getResId(), null);
        inflate();
        return view;
    }

    /**
     * 用 item 刷新本项；list 为整个列表，livenum 为房间类型（1 会议，其他为直播课程）
     */
    public <T> void bind(Object item, List<T> list, int livenum) {
        // Runs the refresh that needs only this item first, then the refresh that also gets the
        // whole list and the room kind.
        refresh(item, context);
        refresh(item, list, livenum);
    }

    protected abstract int getResId();

    protected abstract void inflate();

    /**
     * 只依赖本项数据的刷新
     */
    protected abstract void refresh(Object item, Context context);

    /**
     * 需要整个列表的刷新
     */
    protected abstract <T> void refresh(Object item, List<T> objectList, int livenum);

    protected View findView(int resId) {
        return view.findViewById(resId);
    }
}
