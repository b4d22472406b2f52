/*
 * Fills the search-history ListView with one text row per stored keyword. Because a row holds a
 * single TextView, that view itself is stored as the row's tag, and reused rows only get their
 * text replaced. A null list shows no rows.
 */
package com.ixveria.smkf_tech.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.SearchChineseMedBean;

import java.util.List;

/**
 * 搜索历史: one row per stored keyword. The caller clears the same list and notifies to empty it.
 */
public class ChineseSearchListAdapter extends BaseAdapter {

    private List<SearchChineseMedBean> datas;

    public ChineseSearchListAdapter(List<SearchChineseMedBean> datas) {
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
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chinese_search_list_adapter, parent, false);
            text = (TextView) convertView.findViewById(R.id.search_history_text);
            // Storing the TextView as the tag saves a findViewById on every reuse; the cast in the
            // else branch relies on this.
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        // Rows show only the keyword; any other fields of the bean are ignored here.
        text.setText(datas.get(position).getKeyword());
        return convertView;
    }
}
