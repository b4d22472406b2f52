/*
 * Draws the first-level drug categories, one text row each, and marks which one is chosen. The
 * caller marks the choice by setting Istrue to 1 on one bean, swaps lists with
 * setDrugSortListOneBeans, and must call notifyDataSetChanged itself afterwards. getView reuses
 * the TextView kept on the row's tag and recolours every row on each bind.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.DrugSortListOneBean;

import java.util.List;

/**
 * 药品一级分类: the category names down the left of the pharmacy page. The row whose Istrue is 1
 * is the chosen one and is drawn white with blue text; the others grey.
 */
public class DrugSortListOneAdapter extends BaseAdapter {

    private Activity activity;
    private List<DrugSortListOneBean> drugSortListOneBeans;

    public DrugSortListOneAdapter(Activity activity, List<DrugSortListOneBean> drugSortListOneBeans) {
        this.activity = activity;
        this.drugSortListOneBeans = drugSortListOneBeans;
    }

    /**
     * Replaces the shown list; the caller notifies afterwards.
     */
    public void setDrugSortListOneBeans(List<DrugSortListOneBean> drugSortListOneBeans) {
        // Does not notify; until the caller does, the ListView may still ask for positions of the
        // old list.
        this.drugSortListOneBeans = drugSortListOneBeans;
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return drugSortListOneBeans == null ? 0 : drugSortListOneBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return drugSortListOneBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView text;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.drug_sort_list_one_adapter, parent, false);
            text = (TextView) convertView.findViewById(R.id.drug_sort_one_text);
            convertView.setTag(text);
        } else {
            text = (TextView) convertView.getTag();
        }
        DrugSortListOneBean item = drugSortListOneBeans.get(position);
        text.setText(item.getName());
        // Both branches set the background and text colour, because a reused row may still carry
        // the chosen look from another position; only Istrue exactly 1 counts as chosen, so 0 or 2
        // both draw grey.
        if (item.getIstrue() == 1) {
            // Opaque white background for the chosen row.
            convertView.setBackgroundColor(0xffffffff);
            text.setTextColor(activity.getResources().getColor(R.color.driving_0096ff));
        } else {
            // Opaque light grey background for every unchosen row.
            convertView.setBackgroundColor(0xfff3f3f3);
            text.setTextColor(activity.getResources().getColor(R.color.textcolor_4C4C4C));
        }
        return convertView;
    }
}
