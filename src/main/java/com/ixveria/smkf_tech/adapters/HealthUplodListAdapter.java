/*
 * Builds section-title rows for a grouped list of HealthAllListBean items, where each bean's
 * getType decides the row kind and only type 0 gets a layout here. Each title row shows the bean's
 * sort name and a More button. Tapping it opens HealthUploadMoreFragment for that group through
 * the hosting HealthUploadDoListActivity. That fragment receives the group id, the group name and
 * the poIdTT list set beforehand, and it reports back to the HealthUploadDoListFragment given to
 * the constructor as its target.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthUploadDoListActivity;
import com.ixveria.smkf_tech.beans.HealthAllListBean;
import com.ixveria.smkf_tech.fragments.healthrecord.HealthUploadDoListFragment;
import com.ixveria.smkf_tech.fragments.healthrecord.HealthUploadMoreFragment;

import java.util.ArrayList;
import java.util.List;

public class HealthUplodListAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context = null;
    private MainActivity act = null;
    public HealthUplodListAdapter(List<HealthAllListBean> datas,
                                  Context context, FragmentActivity activity, HealthUploadDoListFragment fragment) {
        this.datas = datas;
        this.context = context;
        this.activity=activity;
        this.fragment=fragment;
    }
    /**
     * Replaces the id list that the next More tap passes to the opened fragment under "PoId". It
     * is read at click time, so set it before the tap.
     */
    public void setPoIdTT(ArrayList<Integer> poIdTT) {
        this.poIdTT = poIdTT;
    }

    private List<HealthAllListBean> datas = null;
    ArrayList<Integer> poIdTT=new ArrayList<Integer>();
    FragmentActivity activity;
    HealthUploadDoListFragment fragment;
    @Override
    public int getCount() {
        // Requires a non-null list; there is no empty fallback here.
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // The bean's type is used directly as the view type.
        return datas.get(position).getType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int type = getItemViewType(position);
        ViewHolderAdView vha = null;
        // 标题行每次都重新创建
        switch (type) {
            case 0:
                vha=new ViewHolderAdView();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_upload, null);
                vha.tvTitle = (TextView) convertView.findViewById(R.id.tv_health_class_all_title);
                vha.btMore = (LinearLayout) convertView.findViewById(R.id.bt_health_class_more);
                HealthAllListBean item = (HealthAllListBean) getItem(position);
                vha.tvTitle.setText(item.getTitleBean().getSortName());
                // The adapter itself is the click listener, and the position is stored in the
                // button's tag so onClick can find the bean.
                vha.btMore.setOnClickListener(this);
                vha.btMore.setTag(position);
                convertView.setTag(vha);
                break;
            // Any other type returns convertView as passed in, without binding.
            default:
                break;
        }

        return convertView;
    }
    class ViewHolder {
        TextView tvSubtitle_right, tvSubtitle_left;
        ImageView iv_left, iv_right;
    }

    class ViewHolderAdView {
        LinearLayout btMore;
        TextView tvTitle;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_health_class_more:
                // The cast requires the activity given to the constructor to be a
                // HealthUploadDoListActivity.
                HealthUploadDoListActivity adviceActivity= (HealthUploadDoListActivity) activity;
                // The tag holds the position boxed by setTag in getView, so it unboxes back to
                // that row's index.
                int position = (Integer) v.getTag();
                HealthAllListBean item = (HealthAllListBean) getItem(position);
                int videocd_id = item.getTitleBean().getId();
                HealthUploadMoreFragment f=new HealthUploadMoreFragment();
                Bundle b=new Bundle();
                b.putInt("ID",videocd_id);
                b.putString("VIDEOCDNAME",item.getTitleBean().getSortName());
                b.putIntegerArrayList("PoId",poIdTT);
                f.setArguments(b);
                // The request code 273 identifies this fragment's result to the target fragment.
                f.setTargetFragment(fragment,273);

                adviceActivity.showFragment(f);

                break;

        }
    }
}
