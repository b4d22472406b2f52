/*
 * Shows a fixed list of sixteen banks, each with a logo drawable and a name, and hands the tapped
 * bank's name back to the activity that opened this screen. onInitView wires the back button,
 * turns pull-to-refresh off, builds the list and attaches the adapter and an item listener. A tap
 * puts the name into the result intent and closes the host activity. The back button closes it
 * without setting a result.
 */
package com.ixveria.smkf_tech.fragments.income;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.BankNameListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.BankNameListBean;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshBase;
import com.ixveria.smkf_tech.pulltorefresh.PullToRefreshListView;
import com.ixveria.smkf_tech.utils.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：收益模块的选择结算银行列表页面Fragment
 */
public class IncomeChooseBankFragment extends BaseFragment implements View.OnClickListener {
    private static final String Tag = IncomeChooseBankFragment.class.getSimpleName();
    @InjectView(R.id.back)
    private ImageView back;
    @InjectView(R.id.lvData)
    private PullToRefreshListView lvData;
    /**
     * Both fields stay null until onInitView builds them, so nothing may read them before the view
     * is created.
     */
    private BankNameListAdapter adapter = null;
    private List<BankNameListBean> data = null;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_income_choose_bank;
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        onClick();
        // Refresh gestures are turned off because the list is filled once from local data and
        // never reloaded.
        lvData.setMode(PullToRefreshBase.Mode.DISABLED);
        // Entries are added in display order, and the item listener indexes this same list by row
        // position.
        data = new ArrayList<>();
        data.add(new BankNameListBean(R.drawable.gongshang,"中国工商银行"));
        data.add(new BankNameListBean(R.drawable.nonghang,"中国农业银行"));
        data.add(new BankNameListBean(R.drawable.zhonghang,"中国银行"));
        data.add(new BankNameListBean(R.drawable.jianshe,"中国建设银行"));
        data.add(new BankNameListBean(R.drawable.jiaotong,"交通银行"));
        data.add(new BankNameListBean(R.drawable.youzheng,"中国邮政储蓄银行"));
        data.add(new BankNameListBean(R.drawable.zhongxin,"中信银行"));
        data.add(new BankNameListBean(R.drawable.guangda,"中国光大银行"));
        data.add(new BankNameListBean(R.drawable.zhaoshang,"招商银行"));
        data.add(new BankNameListBean(R.drawable.xingye,"兴业银行"));
        data.add(new BankNameListBean(R.drawable.minsheng,"中国民生银行"));
        data.add(new BankNameListBean(R.drawable.pufa,"浦发银行"));
        data.add(new BankNameListBean(R.drawable.huaxia,"华夏银行"));
        data.add(new BankNameListBean(R.drawable.pingan,"平安银行"));
        data.add(new BankNameListBean(R.drawable.zheshang,"浙商银行"));
        data.add(new BankNameListBean(R.drawable.guangfa,"广发银行"));
        adapter = new BankNameListAdapter(data);
        lvData.setAdapter(adapter);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps that KeyboardUtil.isFastDoubleClick flags are ignored, so a quick second
                // tap does not run the result-and-finish step again.
                if (!KeyboardUtil.isFastDoubleClick()) {
                    Intent intent = new Intent();
                    // The list reports one row ahead of the data, so position 1 reads data index
                    // 0, the first bank added.
                    intent.putExtra("bankName",data.get(position - 1).getBankName());
                    // The caller receives result code 22 together with the bankName extra, and
                    // finish then returns control to it.
                    getActivity().setResult(22, intent);
                    getActivity().finish();
                }
            }
        });
    }

    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
    }

    /**
     * This no-argument overload is separate from onClick(View). It registers the fragment as the
     * back button's listener, so it must run after the views are injected in onInitView.
     */
    private void onClick() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!KeyboardUtil.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.back:
                    getActivity().finish();
                    break;
            }
        }
    }
}
