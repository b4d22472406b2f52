/*
 * Fills a read-only detail screen for one income record passed in through the host activity's
 * intent. onInitView reads the IncomeListByMonthBean stored under the "orderBean" extra and hooks
 * up the back button. reflashView then copies the bean's order amount, evaluation, income amount,
 * time and order id into the injected views. The extra must be present, because reflashView reads
 * the bean without a null check.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.IncomeListByMonthBean;
import com.ixveria.smkf_tech.utils.KeyboardUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能：收益模块的明细详情页面Fragment
 */
public class IncomeDetail2Fragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = IncomeDetail2Fragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.tvIncomeflag)
    private TextView tvIncomeflag;
    @InjectView(R.id.tvIncome)
    private TextView tvIncome;
    @InjectView(R.id.tvIncomeType)
    private TextView tvIncomeType;
    @InjectView(R.id.llEv)
    private LinearLayout llEv;
    @InjectView(R.id.vEv)
    private View vEv;
    @InjectView(R.id.tvIncomeEv)
    private TextView tvIncomeEv;
    @InjectView(R.id.tvIncomeMoney)
    private TextView tvIncomeMoney;
    @InjectView(R.id.tvTime)
    private TextView tvTime;
    @InjectView(R.id.tvOrderNo)
    private TextView tvOrderNo;
    @InjectView(R.id.tvStatus)
    private TextView tvStatus;
    /**
     * Assigned once in onInitView from the intent extra, and read only by reflashView.
     */
    private IncomeListByMonthBean orderBean;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_detail2;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // The extra is cast directly, so whatever the caller stored under "orderBean" must be an
        // IncomeListByMonthBean.
        orderBean = (IncomeListByMonthBean) getActivity().getIntent().getSerializableExtra("orderBean");
        onClick();
        reflashView();
    }

    private void reflashView() {
        // Only a strictly positive amount gets "+". Zero and negative amounts get "-", so an
        // amount of -30 shows "-" beside "30".
        if(orderBean.getOrderMoney() > 0){
            tvIncomeflag.setText("+");
        }else {
            tvIncomeflag.setText("-");
        }
        // The sign sits in its own view, so only the magnitude is shown here.
        tvIncome.setText(""+Math.abs(orderBean.getOrderMoney()));
        tvIncomeType.setText("服务项目");
        //显示评价,设置评价内容
        llEv.setVisibility(View.VISIBLE);
        vEv.setVisibility(View.VISIBLE);
        tvIncomeEv.setText(orderBean.getEval());
        //显示收益金额,设置收益金额
        if(orderBean.getIncomeMoney() > 0){
            tvIncomeMoney.setText("+" + orderBean.getIncomeMoney());
        }else {
            tvIncomeMoney.setText("-" + Math.abs(orderBean.getIncomeMoney()));
        }
        //显示收益时间
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(orderBean.getIncomeTime());
        String dateStr = simple.format(date);
        tvTime.setText(dateStr);
        // Concatenating with an empty string turns the order id into text for the view.
        tvOrderNo.setText(""+orderBean.getOrderId());
        //设置显示收益状态
        tvStatus.setTextColor(0xFF0096ff);
        tvStatus.setText("成功");
        tvStatus.setTextColor(0xFF474747);
        tvStatus.setText("提现中");
        tvStatus.setTextColor(0xFFff0000);
        tvStatus.setText("失败");
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    private void onClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back taps that KeyboardUtil.isFastDoubleClick flags are ignored, so a quick double tap
        // does not call finish twice.
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
            }
        }
    }
}
