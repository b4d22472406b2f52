package com.ixveria.smkf_tech.ronglianyun.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items.
 */
public abstract class CCPListAdapter<T> extends BaseAdapter {

    /**
     * Implemented by list screens that want to hear when the shown data (e.g. unread counts) changed.
     */
    public interface OnListAdapterCallBackListener {
        void OnListAdapterCallBack();
    }

    private final List<T> mData = new ArrayList<T>();

    public void setData(List<T> data) {
        mData.clear();
        mData.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
