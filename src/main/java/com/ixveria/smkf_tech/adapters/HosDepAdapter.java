/*
 * Shows HospitalandDepBean entries as a single text line, picking the hospital, department or post
 * name by each bean's own flag. A fresh item_hosdep_layout_two view is inflated for every row, so
 * nothing carries over between rows.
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

public class HosDepAdapter extends BaseAdapter {
    Context context;
    List<HospitalandDepBean>   mchieseMListData;
    Bitmap  bitmap;
    public HosDepAdapter(Context mContext, List<HospitalandDepBean> InstusdefinentListData) {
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
         // convertView is ignored and a new view is built on each call.
         Holder  holder=new Holder();
         View  view1=LayoutInflater.from(context).inflate(R.layout.item_hosdep_layout_two,null);
         holder.item_text_name=(TextView)view1.findViewById(R.id.item_text);
        holder.item_hosd_layout=(LinearLayout)view1.findViewById(R.id.item_hosd_layout);
         view1.setTag(holder);
        Holder  holder1=(Holder)view1.getTag();
        final HospitalandDepBean doctor=mchieseMListData.get(position);
        // Flag 0 shows the hospital name, 1 and 3 show the department name, and any other value
        // shows the post name, so flag 2 shows getPostName().
        if(doctor.getFlag()==0) {
            holder1.item_text_name.setText(doctor.getHospName());
        }else  if(doctor.getFlag()==1) {
            holder1.item_text_name.setText(doctor.getDepName());
        }else  if(doctor.getFlag()==3) {
            holder1.item_text_name.setText(doctor.getDepName());
        }else{
            holder1.item_text_name.setText(doctor.getPostName());
        }
        // Only flag 3 rows get a white background. The others keep the layout's own background
        // because each row is freshly inflated.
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
