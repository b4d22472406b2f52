package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixveria.smkf_tech.beans.RecoveryVideoHomeBean;
import com.ixveria.smkf_tech.views.RecoveryVideoView;

import java.util.List;

/**
 * 康复视频首页: one section per row (title, "more" button and a grid of videos), each drawn by a
 * RecoveryVideoView kept in the row's tag so recycled rows are refilled, not rebuilt.
 */
public class RecoveryVideoHomeAdapter extends BaseAdapter {

    private Activity activity;
    private List<RecoveryVideoHomeBean> datas;

    public RecoveryVideoHomeAdapter(Activity activity, List<RecoveryVideoHomeBean> datas) {
        this.activity = activity;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RecoveryVideoView section;
        if (convertView == null) {
            section = new RecoveryVideoView(activity);
            convertView = section.getView();
            convertView.setTag(section);
        } else {
            section = (RecoveryVideoView) convertView.getTag();
        }
        section.setData(datas.get(position));
        return convertView;
    }
}
