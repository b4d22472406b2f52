/*
 * Builds a home-screen section of recovery videos by inflating a layout with a title, a "more"
 * button and a grid, and hands the root to a parent through getView. setData fills the title and
 * grid from a RecoveryVideoHomeBean. Both click handlers read that same bean and list to open the
 * more-list or detail activity, so setData must run before any click.
 */
package com.ixveria.smkf_tech.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.HealthClassMoreActivity;
import com.ixveria.smkf_tech.adapters.RecoveryVideoAdapter;
import com.ixveria.smkf_tech.beans.HealthAllListBaseBean;
import com.ixveria.smkf_tech.beans.HealthOutBean;
import com.ixveria.smkf_tech.beans.RecoveryVideoHomeBean;

import java.util.List;

public class RecoveryVideoView implements View.OnClickListener, AdapterView.OnItemClickListener {

    private Context context;
    private View view;
    private MyGridView myGridView;
    private TextView tv_health_class_all_title;
    private TextView bt_health_class_more;
    private List<HealthAllListBaseBean> data;
    private RecoveryVideoAdapter adapter;
    private RecoveryVideoHomeBean bean;

    public RecoveryVideoView(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.view_recovery_video, null);
        myGridView = (MyGridView) view.findViewById(R.id.myGridView);
        bt_health_class_more = (TextView) view.findViewById(R.id.bt_health_class_more);
        tv_health_class_all_title = (TextView) view.findViewById(R.id.tv_health_class_all_title);

        bt_health_class_more.setOnClickListener(this);
        myGridView.setOnItemClickListener(this);
    }


    public void setData(RecoveryVideoHomeBean bean){
        this.bean = bean;
        // The adapter and onItemClick share this list, so grid positions index straight into it.
        data = bean.HostList.getList();

        // The more button shows only when the list holds four or more items.
        if (data.size() >= 4){
            bt_health_class_more.setVisibility(View.VISIBLE);
        } else {
            bt_health_class_more.setVisibility(View.GONE);
        }
        tv_health_class_all_title.setText(bean.Name);

        // A new adapter is built on each setData call, replacing whatever the grid showed before.
        adapter = new RecoveryVideoAdapter(context, data);
        myGridView.setAdapter(adapter);

    }

    public View getView(){
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_health_class_more:
                Intent it_more = new Intent(context, HealthClassMoreActivity.class);
                // Both ID and FeeFlag carry the id of the bean's HostList, and VIDEOtype is fixed
                // at 1.
                HealthOutBean item = bean.HostList;
                int videocd_id = item.getId();
                Bundle bundle = new Bundle();
                bundle.putInt("ID",videocd_id);
                bundle.putInt("VIDEOtype", 1);
                bundle.putInt("FeeFlag", item.getId());
                bundle.putString("VIDEOCDNAME", bean.Name);
                it_more.putExtras(bundle);
                context.startActivity(it_more);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(context, HealthClassDetailActivity.class);
        Bundle bundle = new Bundle();
        // Passes the tapped item's id, plus the section name under the key lastPage.
        bundle.putInt("VIDEO_ID", data.get(position).getId());
        bundle.putString("lastPage", bean.Name);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

}
