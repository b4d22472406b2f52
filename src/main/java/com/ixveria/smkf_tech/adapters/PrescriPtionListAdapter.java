/*
 * Shows drug entries as recycled list rows with name, specification, price and an optional
 * picture. A tap on a row's inner layout opens a drug detail fragment in the hosting activity. The
 * tapped entry is passed to that fragment as a Serializable argument.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.DeliveryDrugListActivity;
import com.ixveria.smkf_tech.beans.DrugMoreListBean;
import com.ixveria.smkf_tech.fragments.prescribe.DrugDetailFragment;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class PrescriPtionListAdapter extends BaseAdapter {
    Context context;
    List<DrugMoreListBean> drugMoreListBeans;
    private int morelistInt = 1;

    public PrescriPtionListAdapter(Context context, int morelistInt, List<DrugMoreListBean> drugMoreListBeans) {
        this.morelistInt = morelistInt;
        this.context = context;
        this.drugMoreListBeans = drugMoreListBeans;
    }

    public void setMorelistInt(int morelistInt) {
        this.morelistInt = morelistInt;
    }

    @Override
    public int getCount() {
        // Unlike the other counts here, this one follows the list's size directly, so the list
        // must not be null.
        return drugMoreListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return drugMoreListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Rows are recycled: a new layout and holder are made only when there is no view to reuse,
        // otherwise the holder comes from the tag.
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.prescri_ption_list_adapter, null);

            holder.drug_mo_item_title = (TextView) convertView.findViewById(R.id.drug_mo_item_title);
            holder.drug_mo_item_drugstore = (TextView) convertView.findViewById(R.id.drug_mo_item_drugstore);
            holder.drug_mo_item_num = (TextView) convertView.findViewById(R.id.drug_mo_item_num);
            holder.drug_mo_item_img = (ImageView) convertView.findViewById(R.id.drug_mo_item_img);

            holder.drug_more_delayou = (LinearLayout) convertView.findViewById(R.id.drug_more_delayou);


            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Every bound field is rewritten here, so a recycled row keeps nothing from the entry it
        // showed before.
        if (drugMoreListBeans.size() > 0) {
            DrugMoreListBean moreListBean = drugMoreListBeans.get(position);
            holder.drug_mo_item_title.setText(moreListBean.getDrugName());
            holder.drug_mo_item_drugstore.setText("规格：" + moreListBean.getStandard());
            // Concatenating with an empty string hands setText text rather than a raw number.
            holder.drug_mo_item_num.setText(moreListBean.getPrice()+"");

            if (!StringUtil.isEmpty(moreListBean.getPhotoPath())) {
                ImageUILUtils.displayImage(moreListBean.getPhotoPath(),holder.drug_mo_item_img);
            } else {
                // Clearing the image stops a recycled row from showing the previous drug's
                // picture.
                holder.drug_mo_item_img.setImageDrawable(null);
            }
            // A new listener is attached on each bind so it holds the position currently shown,
            // not the one the row was first built for.
            holder.drug_more_delayou.setOnClickListener(new MDDruglayListener(position));
        }
        return convertView;
    }

    class Holder {
        TextView drug_mo_item_title;
        TextView drug_mo_item_drugstore;
        TextView drug_mo_item_num;
        ImageView drug_mo_item_img;
        LinearLayout drug_more_delayou;
    }

    private class MDDruglayListener implements View.OnClickListener {

        private int position;

        public MDDruglayListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            Bundle bl = new Bundle();
            // The detail fragment reads the bean back under the key "drugMoreListBeans".
            bl.putSerializable("drugMoreListBeans", drugMoreListBeans.get(position));
            // The adapter's context must be a DeliveryDrugListActivity; any other context makes
            // this cast throw ClassCastException on tap.
            DeliveryDrugListActivity activity = (DeliveryDrugListActivity) context;
            DrugDetailFragment fragment = new DrugDetailFragment();
            fragment.setArguments(bl);
            activity.showFragment(fragment);
        }
    }
}
