/*
 * Shows the summary screen after a video session ends, built from a LiveRadioEndBens read from the
 * host activity's intent extra "liveRadioEndBens". onArguments stores that bean, and
 * onFragmentCreated then wires the two clickable views and runs initData, which depends on the
 * bean already being set. initData broadcasts the session duration, closes the floating window and
 * fills the duration, attendee count and fee texts, splitting the total into the platform share
 * and the remainder. The back button closes the activity, and the money row opens the income
 * screen.
 */
package com.ixveria.smkf_tech.fragments.vedios;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.math.BigDecimal;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.IncomeMoneyActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.LiveRadioEndBens;
import com.ixveria.smkf_tech.utils.FloatViewUtil;

/**
 * Function: 视频结束界面
 */
public class VedioEndFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.back)
    private ImageView back;

    @InjectView(R.id.Difference)
    private TextView Difference;
    @InjectView(R.id.JoinNum)
    private TextView JoinNum;
    @InjectView(R.id.baoming_price)
    private TextView baoming_price;
    @InjectView(R.id.total_price)
    private TextView total_price;
    @InjectView(R.id.money)
    private TextView money;
    @InjectView(R.id.my_money_layout)
    private LinearLayout my_money_layout;

    /**
     * Platform share of the total, set in initData as totalAmt times percent.
     */
    private double platformPrice;

    private LiveRadioEndBens bean;
    @Override protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_vedio_end;
    }

    @Override protected void onArguments(Bundle savedInstanceState) {
        super.onArguments(savedInstanceState);
        bean = (LiveRadioEndBens) getActivity().getIntent().getSerializableExtra("liveRadioEndBens");
    }

    @Override protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        back.setOnClickListener(this);
        my_money_layout.setOnClickListener(this);
    }

    private void initData() {
        // Broadcasts action "tech_ExitVedio" with the duration in the "Time" extra, then cancels
        // the floating view before the texts are filled.
        Intent ii = new Intent();
        ii.setAction("tech_ExitVedio");
        ii.putExtra("Time",bean.getDifference());
        App.getInstance().getApplicationContext().sendBroadcast(ii);
        FloatViewUtil.getInstance(App.getInstance()).Cancle();
        Difference.setText(bean.getDifference()+"分钟");
        JoinNum.setText(bean.getJoinNum() + "人");
        baoming_price.setText(bean.getTotalAmt() + "元");
        // BigDecimal.valueOf goes through the decimal string form, so a percent of 0.2 stays
        // exactly 0.2. For example, a total of 100 and a percent of 0.2 give a platform share of
        // 20, so total_price shows "80元" and the formula shows 20% and "=20元". stripTrailingZeros
        // with toPlainString keeps "20" from printing as "2E+1".
        BigDecimal totalAmt = BigDecimal.valueOf(bean.getTotalAmt());
        BigDecimal percent = BigDecimal.valueOf(bean.getPercent());
        BigDecimal platform = totalAmt.multiply(percent);
        platformPrice = platform.doubleValue();
        total_price.setText(totalAmt.subtract(platform).stripTrailingZeros().toPlainString()+"元");
        money.setText(bean.getTotalAmt()+"元*"+percent.movePointRight(2).stripTrailingZeros().toPlainString()+"%="+platform.stripTrailingZeros().toPlainString()+"元");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().finish();
                break;
            case R.id.my_money_layout:
                int type;
                App app = (App) getActivity().getApplication();
                // An account code of 3 sends type 0 to IncomeMoneyActivity, and any other code
                // sends type 1.
                if(app.getLoginUser().getAcctCd() == 3){
                    type = 0;
                }else {
                    type = 1;
                }
                startActivity(new Intent(getActivity(), IncomeMoneyActivity.class).putExtra("type",type));
                break;
        }
    }

}
