/*
 * Draws the second-level drug categories of the chosen first-level one, each row a title over a
 * GridView of its third-level categories. Nothing shows until the caller sets drugsorttype to 2;
 * the caller swaps lists with setDrugSortListTwoBeans and notifies itself. Each bind builds a new
 * DrugGridviewTwoAdapter for the row's grid.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.DrugSortListTwoBean;
import com.ixveria.smkf_tech.beans.DrugSortListTwoConBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 药品二级分类: for the chosen first-level category, each second-level category as its name over
 * a grid of its third-level categories. Drugsorttype 1 means no category has been chosen yet and
 * shows nothing; 2 shows the list.
 */
public class DrugSortListTwoAdapter extends BaseAdapter {

    private Activity activity;
    private List<DrugSortListTwoBean> drugSortListTwoBeans;
    /**
     * Starts at 1, so the list is empty until setDrugsorttype(2) is called.
     */
    private int drugsorttype = 1;

    public DrugSortListTwoAdapter(Activity activity, List<DrugSortListTwoBean> drugSortListTwoBeans) {
        this.activity = activity;
        this.drugSortListTwoBeans = drugSortListTwoBeans;
    }

    public void setDrugsorttype(int drugsorttype) {
        this.drugsorttype = drugsorttype;
    }

    /**
     * Replaces the shown list; the caller notifies afterwards.
     */
    public void setDrugSortListTwoBeans(List<DrugSortListTwoBean> drugSortListTwoBeans) {
        this.drugSortListTwoBeans = drugSortListTwoBeans;
    }

    @Override
    public int getCount() {
        // With drugsorttype 1, or with a null list, the count is 0, so even a list of 5 categories
        // shows no rows; only the value 2 shows them.
        if (drugsorttype != 2 || drugSortListTwoBeans == null) {
            return 0;
        }
        return drugSortListTwoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Does not check drugsorttype, so it only makes sense for positions getCount reported.
        return drugSortListTwoBeans.get(position);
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
            convertView = LayoutInflater.from(activity).inflate(R.layout.drug_sort_list_two_adapter, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.drug_sort_two_text);
            holder.grid = (GridView) convertView.findViewById(R.id.drug_sort_two_grid);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        DrugSortListTwoBean item = drugSortListTwoBeans.get(position);
        holder.name.setText(item.getName());
        List<DrugSortListTwoConBean> three = item.getDrugsThreeList();
        // A new grid adapter on every bind replaces whatever a reused row showed before; a null
        // third-level list becomes an empty one, so the grid shows no cells.
        holder.grid.setAdapter(new DrugGridviewTwoAdapter(activity,
                three == null ? new ArrayList<DrugSortListTwoConBean>() : three));
        return convertView;
    }

    class Holder {
        TextView name;
        GridView grid;
    }
}
