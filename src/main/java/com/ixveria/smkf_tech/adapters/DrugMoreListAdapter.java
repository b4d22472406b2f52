package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.DrugMoreListBean;
import com.ixveria.smkf_tech.utils.PriceUtil;

import java.util.List;

/**
 * 药品列表: picture, name, specification, maker and price of each drug. The caller appends pages
 * to the same list and notifies. type is the list kind the caller asks for; 1 (plain drug list)
 * is the only kind in use and every kind draws the same row.
 */
public class DrugMoreListAdapter extends BaseAdapter {

    private Activity activity;
    private int type;
    private List<DrugMoreListBean> drugMoreListBeans;

    public DrugMoreListAdapter(Activity activity, int type, List<DrugMoreListBean> drugMoreListBeans) {
        this.activity = activity;
        this.type = type;
        this.drugMoreListBeans = drugMoreListBeans;
    }

    @Override
    public int getCount() {
        return drugMoreListBeans == null ? 0 : drugMoreListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return drugMoreListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.drug_more_list_adapter, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.drug_more_img);
            holder.name = (TextView) convertView.findViewById(R.id.drug_more_name);
            holder.standard = (TextView) convertView.findViewById(R.id.drug_more_standard);
            holder.factName = (TextView) convertView.findViewById(R.id.drug_more_factname);
            holder.price = (TextView) convertView.findViewById(R.id.drug_more_price);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DrugMoreListBean item = drugMoreListBeans.get(position);
        ImageLoader.getInstance().displayImage(item.getPhotoPath(), holder.img);
        holder.name.setText(item.getDrugName());
        holder.standard.setText(item.getStandard());
        holder.factName.setText(item.getFactName());
        // Price is a boxed Double and may be missing.
        holder.price.setText(item.getPrice() == null ? "" : "￥" + PriceUtil.price(item.getPrice()));
        return convertView;
    }

    class Holder {
        ImageView img;
        TextView name, standard, factName, price;
    }
}
