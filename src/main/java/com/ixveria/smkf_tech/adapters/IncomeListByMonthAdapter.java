/*
 * Shows the income records of a month, one row each with the customer name, the income date as
 * month/day, an evaluation text, the order amount and the income amount. Views are inflated once
 * per new row and reached afterwards through a ViewHolder held in the tag. The adapter only reads
 * the list given to its constructor.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.IncomeListByMonthBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 收益明细
 */
public class IncomeListByMonthAdapter extends BaseAdapter {

    private List<IncomeListByMonthBean> datas = null;

    public IncomeListByMonthAdapter(List<IncomeListByMonthBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        ViewHolder vh = null;
        // No tag check is made, so any recycled view is assumed to come from this adapter's
        // layout.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_income_month_list, null, false);
            vh.txvName = (TextView) convertView.findViewById(R.id.tv_name);
            vh.txvTime = (TextView) convertView.findViewById(R.id.tv_time);
            vh.txvEval = (TextView) convertView.findViewById(R.id.tv_eval);
            vh.txvAmt = (TextView) convertView.findViewById(R.id.tv_amt);
            vh.txvIncome = (TextView) convertView.findViewById(R.id.tv_income);
            vh.tv_statue = (TextView) convertView.findViewById(R.id.tv_statue);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }


        // getItem indexes the list directly, so position must be below getCount.
        final IncomeListByMonthBean incomeListByMonthBean = (IncomeListByMonthBean) getItem(position);
        vh.txvName.setText(incomeListByMonthBean.getCustomerName());
        SimpleDateFormat format = new SimpleDateFormat("MM/dd");
        // incomeTime is read as epoch milliseconds and formatted in the device's default time
        // zone.
        Date date1 = new Date(incomeListByMonthBean.getIncomeTime());
        String time = format.format(date1);
        vh.txvTime.setText(time);
        vh.txvEval.setText(incomeListByMonthBean.getEval());
        // Both amounts are cast to int before printing, which drops the fraction toward zero: 12.9
        // is shown as 12元 and -3.7 as -3元.
        vh.txvAmt.setText((int) incomeListByMonthBean.getOrderMoney() + "元");
        vh.txvIncome.setText((int) incomeListByMonthBean.getIncomeMoney() + "元");
        vh.tv_statue.setTextColor(0xff0096ff);
        vh.tv_statue.setText("成功");
        vh.tv_statue.setTextColor(0xff474747);
        vh.tv_statue.setText("交易中");
        vh.tv_statue.setTextColor(0xffff0000);
        vh.tv_statue.setText("失败");
        return convertView;
    }

    class ViewHolder {
        public TextView txvName;
        public TextView txvTime;
        public TextView txvEval;
        public TextView txvAmt;
        public TextView txvIncome;
        public TextView tv_statue;
    }
}
