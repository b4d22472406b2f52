/*
 * Builds one row per IncomeListAllBean in the given list. Rows are inflated from
 * income_list_all_adapter using the parent's context, since no Context is passed in. Recycled rows
 * keep their three TextViews in a ViewHolder tag. Each bind formats the month, the amount through
 * PriceUtil.price with a 元 suffix, and the rank as 排名第N名.
 */
package com.ixveria.smkf_tech.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.IncomeListAllBean;
import com.ixveria.smkf_tech.utils.PriceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收益汇总: one row per month with the month (from IncomeTime, ms), that month's income and its
 * ranking.
 */
public class IncomeListAllAdapter extends BaseAdapter {

    private List<IncomeListAllBean> datas;

    public IncomeListAllAdapter(List<IncomeListAllBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list reports no rows, but getView reads datas directly.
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
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.income_list_all_adapter, parent, false);
            vh.month = (TextView) convertView.findViewById(R.id.income_all_month);
            vh.money = (TextView) convertView.findViewById(R.id.income_all_money);
            vh.rank = (TextView) convertView.findViewById(R.id.income_all_rank);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        IncomeListAllBean item = datas.get(position);
        // IncomeTime in epoch milliseconds becomes a month in the device's default time zone, so a
        // time near a month boundary can fall in a different month on another zone; MM zero-pads,
        // so March shows as 03月. A new formatter is built for each row.
        vh.month.setText(new SimpleDateFormat("yyyy年MM月").format(new Date(item.getIncomeTime())));
        // Formatting of the amount is left to PriceUtil.price; only the 元 unit is added here.
        vh.money.setText(PriceUtil.price(item.getIncomeMoney()) + "元");
        // The rank is concatenated as is, e.g. rank 3 reads 排名第3名.
        vh.rank.setText("排名第" + item.getIncomeRank() + "名");
        return convertView;
    }

    class ViewHolder {
        TextView month;
        TextView money;
        TextView rank;
    }
}
