/*
 * Shows HospitalandDepBean entries as one text line in a freshly inflated item_hosdep_layout1
 * view, choosing the hospital, department or post name by each bean's flag. Because convertView is
 * never reused, the background and text set for one row cannot carry over to another.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HospitalandDepBean;

import java.util.List;

public class HosDepAdapter1 extends BaseAdapter {
    Context context;
    List<HospitalandDepBean>   mchieseMListData;
    Bitmap  bitmap;
    public HosDepAdapter1(Context mContext, List<HospitalandDepBean> InstusdefinentListData) {
        context=mContext;
        mchieseMListData=InstusdefinentListData;
    }
    int flag;
    /**
     * Stores a flag on the adapter, but getView reads each bean's flag, not this one.
     */
    public void  setflag(int f){
        this.flag=f;
    }
    @Override
    public int getCount() {
        return mchieseMListData.size();
    }
    @Override
    public Object getItem(int position) {
        return mchieseMListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
         // The holder is filled, stored in the tag and read straight back, with no view reuse.
         Holder  holder=new Holder();
         View  view1=LayoutInflater.from(context).inflate(R.layout.item_hosdep_layout1,null);
         holder.item_text_name=(TextView)view1.findViewById(R.id.item_text);
        holder.item_hosd_layout=(LinearLayout)view1.findViewById(R.id.item_hosd_layout);
         view1.setTag(holder);
        Holder  holder1=(Holder)view1.getTag();
        final HospitalandDepBean doctor=mchieseMListData.get(position);
        // Flag 0 shows the hospital name, 1 the department name, and any other value the post
        // name. So flag 3 shows getPostName() and also gets the white background below.
        if(doctor.getFlag()==0) {
            holder1.item_text_name.setText(doctor.getHospName());
        }else  if(doctor.getFlag()==1) {
            holder1.item_text_name.setText(doctor.getDepName());
        }else{
            holder1.item_text_name.setText(doctor.getPostName());
        }
        // Rows with other flags keep the layout's default background since each row is newly
        // inflated.
        if(doctor.getFlag()==3){
            holder1.item_hosd_layout.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return view1;
    }
    class  Holder{
        TextView   item_text_name;
        LinearLayout   item_hosd_layout;
    }
}
