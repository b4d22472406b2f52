/*
 * Shows drug subcategories in a grid, with each cell holding a name and an optional photo. Photos
 * are loaded through ImageUILUtils only when the photo path is non-empty.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.DrugSortListTwoConBean;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class DrugGridviewTwoAdapter extends BaseAdapter {
    Context context;
    List<DrugSortListTwoConBean> twoConBeans;
    public DrugGridviewTwoAdapter(Context context, List<DrugSortListTwoConBean> twoConBeans){
        this.context = context;
        this.twoConBeans = twoConBeans;
    }
    @Override
    public int getCount() {
        // The cell count follows the list passed in; the list is never replaced after
        // construction.
        return twoConBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return twoConBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every cell reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        // A fresh view is inflated on every call and convertView is never reused. Because of this,
        // no text or image carries over between cells.
        convertView = LayoutInflater.from(context).inflate(R.layout.drug_sort_gridview_two_adapter,null);
        holder.drug_gridview_two_text = (TextView)convertView.findViewById(R.id.drug_gridview_two_text);
        holder.drug_gridview_two_img = (ImageView)convertView.findViewById(R.id.drug_gridview_two_img);
        convertView.setTag(holder);

        // The holder is read back through the tag it was just stored in, so holder1 is the same
        // object as holder.
        Holder holder1 = (Holder)convertView.getTag();
        DrugSortListTwoConBean conBean = twoConBeans.get(position);
        holder1.drug_gridview_two_text.setText(conBean.getName());
        // With an empty path the image view keeps whatever the layout gives it, which is safe
        // because the view was freshly inflated.
        if (!StringUtil.isEmpty(conBean.getPhotoPath())){
            ImageUILUtils.displayImage(conBean.getPhotoPath(), holder1.drug_gridview_two_img);
        }

        return convertView;
    }
    class Holder{
        ImageView drug_gridview_two_img;
        TextView drug_gridview_two_text;
    }
}
