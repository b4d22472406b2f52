/*
 * Lists HelpServiceListBean entries, each with a name and a checkbox whose state mirrors the
 * bean's isSelected value. Tapping a box flips isSelected between 1 and 0 and then calls
 * AddServerOk on the fragment set through setFragmnet, so that fragment must be set before any row
 * is tapped.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HelpServiceListBean;
import com.ixveria.smkf_tech.fragments.myBenefitFund.AddHelpServiceListFragmnet;

import java.util.ArrayList;
import java.util.List;

public class HelpServiceListAdapters extends BaseAdapter {
    List<HelpServiceListBean> beanList=new ArrayList<>();
    Context context;
    AddHelpServiceListFragmnet fragmnet;
    public HelpServiceListAdapters(Context context,List<HelpServiceListBean> beanList) {
      this.beanList=beanList;
      this.context=context;
    }
    public void setFragmnet(AddHelpServiceListFragmnet fragmnet) {
        this.fragmnet = fragmnet;
    }
    /**
     * Only swaps the reference; the list shows the new data after notifyDataSetChanged.
     */
    public void setBeanList(List<HelpServiceListBean> beanList) {
        this.beanList = beanList;
    }

    @Override
    public int getCount() {
        return beanList.size();
    }
    @Override
    public Object getItem(int position) {
        return beanList.get(position);
    }
    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder=null;
        // A non-null convertView is assumed to carry a Holder from an earlier inflation.
        if(convertView==null){
            holder=new Holder();
            convertView= LayoutInflater.from(context).inflate(R.layout.help_service_list_adapters,null);
            holder.server_add_name=(TextView) convertView.findViewById(R.id.server_add_name);
            holder.server_add_check=(CheckBox) convertView.findViewById(R.id.server_add_check);
            convertView.setTag(holder);
        }else{
            holder=(Holder) convertView.getTag();
        }
       HelpServiceListBean serviceListBean=beanList.get(position);
        // Any value other than 1 counts as unselected.
        if(serviceListBean.getIsSelected()==1){
            holder.server_add_check.setChecked(true);
        }else{
            holder.server_add_check.setChecked(false);
        }
        // A new listener on each bind keeps a recycled checkbox tied to its current position.
        holder.server_add_check.setOnClickListener(new CheckAddListen(position));
        holder.server_add_name.setText(serviceListBean.getName());

        return convertView;
    }
    class Holder{
        TextView server_add_name;
        CheckBox server_add_check;
    }

    private class CheckAddListen  implements View.OnClickListener {
        int pos;
        public CheckAddListen(int position) {
            pos=position;
        }

        @Override
        public void onClick(View v) {
            // The bean is flipped before AddServerOk runs, so the fragment sees the new state.
            if(beanList.get(pos).getIsSelected()==1){
                beanList.get(pos).setIsSelected(0);
            }else {
                beanList.get(pos).setIsSelected(1);
            }
            fragmnet.AddServerOk();
        }
    }
}
