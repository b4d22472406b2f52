/*
 * Shows a prescription's drug list. onInitView attaches a header and a footer to the ListView,
 * binds PrescriPtionListAdapter to drugMoreListBeans, fills that list with ten drug entries and
 * then refreshes the adapter. The header's select-all row starts hidden and appears when the
 * right-hand header button is tapped.
 */
package com.ixveria.smkf_tech.fragments.prescribe;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.adapters.PrescriPtionListAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.DrugMoreListBean;

import java.util.ArrayList;
import java.util.List;

public class PrescriPtionDetailFragment extends BaseFragment implements View.OnClickListener {
    public static final String TAG = PrescriPtionDetailFragment.class.getSimpleName();
    @InjectView(R.id.prescri_detail_right)
    private LinearLayout prescri_detail_right;

    @InjectView(R.id.prescri_ption_listview)
    private ListView prescri_ption_listview;

    private LinearLayout hearderViewLayout;
    private LinearLayout footerViewLayout;

    /**
     * Select-all row inside the list header; addHeaderView hides it and only onClick shows it.
     */
    private LinearLayout all_check_head_layou;

    private PrescriPtionListAdapter ptionListAdapter;

    private List<DrugMoreListBean> drugMoreListBeans = new ArrayList<>();

    private Activity activity;
    App app;

    @Override
    protected int onViewRes(Bundle bundle) {
        return R.layout.prescri_ption_detail_fragment;
    }

    @Override
    protected void onInitView(View view, Bundle saveInstanceState) {
        super.onInitView(view, saveInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();

        prescri_detail_right.setOnClickListener(this);

        // Header and footer are added before setAdapter, which older ListView versions require.
        addHeaderView();
        addFooterView();

        // The list is passed to the adapter while still empty; the loop below fills it, and
        // notifyDataSetChanged then asks the ListView to redraw.
        ptionListAdapter=new PrescriPtionListAdapter(activity,1,drugMoreListBeans);
        prescri_ption_listview.setAdapter(ptionListAdapter);


        for (int i = 0; i < 10; i++) {
            DrugMoreListBean bean = new DrugMoreListBean();
            // Ids run from 1 to 10, while the drug names end in the index 0 to 9.
            bean.setId(i + 1);
            bean.setPhotoPath("http://image.360kad.com/group1/M00/07/77/CgAgEFWKQ12AT2meAAJn1FmQa7c905.jpg");
            bean.setStandard("10ml*10支");
            bean.setPrice(120.0);
            bean.setFactName("湖北午时药业股份有限公司");
            bean.setDrugName("安药 抗病毒口服液"+i);
            drugMoreListBeans.add(bean);
        }

        ptionListAdapter.notifyDataSetChanged();
    }

    private void addHeaderView() {
        hearderViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.prescri_ption_detail_head_layout, null);
        prescri_ption_listview.addHeaderView(hearderViewLayout);
        all_check_head_layou = (LinearLayout) hearderViewLayout.findViewById(R.id.all_check_head_layou);
        all_check_head_layou.setVisibility(View.GONE);
    }

    private void addFooterView() {
        footerViewLayout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.prescri_ption_detail_footer_layout, null);
        prescri_ption_listview.addFooterView(footerViewLayout);

        LinearLayout layout = (LinearLayout) footerViewLayout.findViewById(R.id.add_user_certificate);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.prescri_detail_right:
                // Shows the select-all row; nothing in this class hides it again.
                all_check_head_layou.setVisibility(View.VISIBLE);
                break;
        }
    }
}
