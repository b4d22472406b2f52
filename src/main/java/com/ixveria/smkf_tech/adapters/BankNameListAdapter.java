/*
 * Fills a ListView with banks, one row each showing a logo and a name. getView inflates a row
 * once, keeps its two views in a ViewHolder on the row's tag, and on reuse only rebinds them from
 * the bean at that position. The list passed in is kept as given, so changes the caller makes to
 * it show after a notify.
 */
package com.ixveria.smkf_tech.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.BankNameListBean;

import java.util.List;

/**
 * 银行列表: one row per bank with its logo and name.
 */
public class BankNameListAdapter extends BaseAdapter {

    private List<BankNameListBean> datas;

    public BankNameListAdapter(List<BankNameListBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView draws no rows instead of failing.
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
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflating with parent and false takes the parent's layout params without attaching
            // the row, which the ListView does itself.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bank_name_list_adapter, parent, false);
            vh.img = (ImageView) convertView.findViewById(R.id.bank_name_img);
            vh.name = (TextView) convertView.findViewById(R.id.bank_name_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        BankNameListBean item = datas.get(position);
        // getImageId is used as a drawable resource id, not as a URL, so no image loader is
        // involved.
        vh.img.setImageResource(item.getImageId());
        vh.name.setText(item.getBankName());
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView name;
    }
}
