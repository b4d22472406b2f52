/*
 * Renders a money-flow list in which each row shows a description, a signed amount, a date with
 * weekday and a number, with a month header above the first row of each calendar month. getView
 * compares the year-month key of a row's addTime with that of the row before it to decide whether
 * the header shows, so rows of one month must sit together or the header repeats. addTime is read
 * as epoch milliseconds by java.util.Date.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.IncomeDetailListBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 资金流水的实体adapter
 */
public class IncomeDetailListAdapter extends BaseAdapter {


    private List<IncomeDetailListBean> datas = null;

    public IncomeDetailListAdapter(List<IncomeDetailListBean> datas) {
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
        // Ids are simply positions, so they change whenever the list is reordered or shortened.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final Context context = viewGroup.getContext();
        ViewHolder vh = null;
        // No tag check is made: any recycled view is assumed to carry this adapter's ViewHolder.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_income_detail_list, null, false);
            vh.llMonth = (LinearLayout) convertView.findViewById(R.id.llMonth);
            vh.tvMonth = (TextView) convertView.findViewById(R.id.tvMonth);
            vh.tvMonthAll = (TextView) convertView.findViewById(R.id.tvMonthAll);
            vh.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            vh.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
            vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            vh.tvNo = (TextView) convertView.findViewById(R.id.tvNo);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final IncomeDetailListBean incomeDetailListBean = (IncomeDetailListBean) getItem(position);
        // The first row always opens a month group, so its header is shown without any comparison.
        if (position == 0) {
            vh.llMonth.setVisibility(View.VISIBLE);
        } else {
            IncomeDetailListBean incomeDetailListBean1 = (IncomeDetailListBean) getItem(position - 1);
            // Both timestamps are formatted in the device's default time zone, so grouping follows
            // local months: two rows with the same year-month string hide the second row's header,
            // while a change of month shows it again.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
            Date date = new Date(incomeDetailListBean1.getAddTime());
            String dateType = format.format(date);

            Date date1 = new Date(incomeDetailListBean.getAddTime());
            String dateType1 = format.format(date1);

            if (dateType.equals(dateType1)) {
                vh.llMonth.setVisibility(View.GONE);
            } else {
                vh.llMonth.setVisibility(View.VISIBLE);
            }
        }
        // Header text and month total are rewritten on every bind, even when the header is hidden,
        // so a recycled view never keeps the previous row's month.
        String time1 = DateUtil.getTimeMonth(DateTimeUtil.format2String2(incomeDetailListBean.getAddTime(), "yyyy年MM月"));
        vh.tvMonth.setText(time1);
        // A negative total already carries its own minus sign, so only non-negative totals get a
        // plus: -5 is shown as -5 followed by 元, and 5 as +5 followed by 元.
        if (incomeDetailListBean.getMonthAmtTotal() < 0) {
            vh.tvMonthAll.setText(incomeDetailListBean.getMonthAmtTotal() + "元");
        } else {
            vh.tvMonthAll.setText("+" + incomeDetailListBean.getMonthAmtTotal() + "元");
        }
        vh.tvDesc.setText(incomeDetailListBean.getIncomeDesc());
        // flowCd 0 takes its sign from the amount itself, 1 (inflow) is always shown with a plus,
        // and 2 (outflow) always with a leading minus.
        if (incomeDetailListBean.getFlowCd() == 0) {
            if (incomeDetailListBean.getAmt() < 0) {
                vh.tvMoney.setText(incomeDetailListBean.getAmt() + "元");
            } else {
                vh.tvMoney.setText("+" + incomeDetailListBean.getAmt() + "元");
            }
        } else if (incomeDetailListBean.getFlowCd() == 1) {
            vh.tvMoney.setText("+" + incomeDetailListBean.getAmt() + "元");
        } else if (incomeDetailListBean.getFlowCd() == 2) {
            vh.tvMoney.setText("-" + incomeDetailListBean.getAmt() + "元");
        }
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Date date1 = new Date(incomeDetailListBean.getAddTime());
        String time = format.format(date1);
        // The day text is month-day plus the weekday from DateTimeUtil; that helper is given
        // addTime divided by 1000, whereas format2String2 above receives the raw value.
        vh.tvTime.setText(time + "  " + DateTimeUtil.getWeek(DateTimeUtil.format2String(incomeDetailListBean.getAddTime() / 1000, "yyyy-MM-dd")));
        vh.tvNo.setText(incomeDetailListBean.getIncomeNo());
        return convertView;
    }

    class ViewHolder {
        LinearLayout llMonth;
        public TextView tvMonth;
        public TextView tvMonthAll;
        public TextView tvDesc;
        public TextView tvMoney;
        public TextView tvTime;
        public TextView tvNo;
    }
}
