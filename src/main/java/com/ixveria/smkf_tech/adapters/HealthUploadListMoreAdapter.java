/*
 * Shows HealthClassListMoreBean videos in rows that, depending on the adapter-wide deilboo mode,
 * can be toggled for selection or deleted. Mode 1 reveals a checkbox and makes both it and the row
 * container flip the bean's addtype between 1 and 0. Mode 2 reveals a delete control that asks for
 * confirmation. A confirmed delete removes the bean from the adapter's own list, hands that list
 * to the UploadDoctorAdviceAdapters instance given to the constructor, and redraws. Selection
 * lives in the beans, so callers read it back through getDatas.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class HealthUploadListMoreAdapter extends BaseAdapter {

    private Context context = null;
    private MainActivity act = null;
    private int deilboo=0;
    public HealthUploadListMoreAdapter(List<HealthClassListMoreBean> datas,
                                       Context context, FragmentActivity activity, UploadDoctorAdviceAdapters uploadDoctorAdviceAdapters) {
        this.datas = datas;
        this.context = context;
        this.activity=activity;
        this.uploadDoctorAdviceAdapters=uploadDoctorAdviceAdapters;
    }
    /**
     * 1 enables selection, 2 enables deletion, and any other value shows neither control. Call it
     * before drawing or follow it with notifyDataSetChanged.
     */
    public void setDeilboo(int deilboo) {
        this.deilboo = deilboo;
    }
    private List<HealthClassListMoreBean> datas = null;
    private FragmentActivity activity;
    /**
     * Receives the list after each confirmed delete so that it matches this adapter's rows.
     */
    UploadDoctorAdviceAdapters uploadDoctorAdviceAdapters;

    /**
     * Returns the list the adapter holds, so the addtype flags set by row clicks are visible to
     * the caller.
     */
    public List<HealthClassListMoreBean> getDatas() {
        return datas;
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int type = getItemViewType(position);
        ViewHolder vh = null;
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_more, null);
            vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
            vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
            vh.add_video_one_checkBox = (CheckBox) convertView.findViewById(R.id.add_video_one_checkBox);
            vh.item_add_video_relay = (RelativeLayout) convertView.findViewById(R.id.item_add_video_relay);
            vh.delete_video_one_lay = (LinearLayout) convertView.findViewById(R.id.delete_video_one_lay);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        // Both controls are hidden first so a recycled row does not keep the control from an
        // earlier mode.
        vh.delete_video_one_lay.setVisibility(View.GONE);
        vh.add_video_one_checkBox.setVisibility(View.GONE);
        if(deilboo==1){
            vh.add_video_one_checkBox.setVisibility(View.VISIBLE);
            // Fresh listeners are attached on every bind so a recycled row acts on its current
            // position, not the one it was first built for.
            vh.add_video_one_checkBox.setOnClickListener(new MYonclick(position,vh));
            vh.item_add_video_relay.setOnClickListener(new MYonclick(position,vh));
        }
        if(deilboo==2){
            vh.delete_video_one_lay.setVisibility(View.VISIBLE);
            vh.delete_video_one_lay.setOnClickListener(new MyDeleteListener(position,datas,activity));
        }
        HealthClassListMoreBean item = (HealthClassListMoreBean) getItem(position);
        // The box is checked from addtype on each bind, so the checked state follows the bean
        // rather than the recycled view.
        if(item.getAddtype()==1){
            vh.add_video_one_checkBox.setChecked(true);
        }else{
            vh.add_video_one_checkBox.setChecked(false);
        }
        String url = item.getPhotoPath();
        if (!StringUtil.isEmpty(url)) {
            ImageUILUtils.displayImage(url,vh.iv_left);
        } else {
            vh.iv_left.setImageResource(R.drawable.vedio_pic);
        }

        if (!StringUtil.isEmpty(item.getVideoName())) {
            vh.tvSubtitle_left.setText(item.getVideoName());
        } else {
            vh.tvSubtitle_left.setText("");
        }

        return convertView;
    }

    class ViewHolder {
        CheckBox add_video_one_checkBox;
        TextView tvSubtitle_left;
        ImageView iv_left;
        RelativeLayout item_add_video_relay;
        LinearLayout delete_video_one_lay;
    }
    /**
     * Holds the position and list captured at bind time. The list is the adapter's own, so
     * removing from it changes what getCount sees.
     */
    private class MyDeleteListener implements View.OnClickListener {
        int position;
        List<HealthClassListMoreBean> datas;
        FragmentActivity activity;
        Dialog dialog1;
        public MyDeleteListener(int position, List<HealthClassListMoreBean> datas, FragmentActivity activity) {
            this.position=position;
            this.datas=datas;
            this.activity=activity;
        }
        @Override
        public void onClick(View v) {
            done();
        }
        private void done() {
            // A new dialog is built for each click and kept in dialog1 so the button handlers can
            // dismiss it.
            dialog1 = new Dialog(activity, R.style.NormalDialog2);
            View view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete,
                    dialog1);
            TextView tv_mes=(TextView) view.findViewById(R.id.tv_dialog_mes_title);
            tv_mes.setText("确认删除该推荐视频？");
            view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                    // Removal shifts later items down by one. The notifyDataSetChanged below
                    // rebinds every row so their listeners get the new positions.
                    datas.remove(position);
                    // The other adapter gets the same list object after the removal.
                    uploadDoctorAdviceAdapters.setVideodatas(datas);
                    HealthUploadListMoreAdapter.this.notifyDataSetChanged();
                }
            });

        }

    }
    /**
     * Shared by the checkbox and the row container, so tapping either toggles the same bean.
     */
    private class MYonclick implements View.OnClickListener {
        int position;
        ViewHolder vh;
        public MYonclick(int position, ViewHolder vh) {
            this.position = position;
            this.vh = vh;
        }
        @Override
        public void onClick(View v) {
            // The bean's addtype is the state of record and the checkbox is set to match it. A
            // click on the box, which flips the box by itself, therefore still ends in agreement
            // with the bean.
            HealthClassListMoreBean item = (HealthClassListMoreBean) getItem(position);
            if(item.getAddtype()==1){
                item.setAddtype(0);
                vh.add_video_one_checkBox.setChecked(false);
            }else{
                item.setAddtype(1);
                vh.add_video_one_checkBox.setChecked(true);
            }

        }

    }
}
