/*
 * Lists videos in one of three modes chosen by deilboo: plain, selectable, or deletable. In
 * selectable mode, a checkbox or a tap on the row toggles the bean's addtype between 0 and 1. In
 * deletable mode, a delete button asks for confirmation, removes the item, hands the shortened
 * list to UploadDoctorAdviceAdapters and refreshes. The selection lives in the beans, so every
 * bind re-derives the checkbox state from addtype. setDeilboo and setDatas only store values, so
 * the view changes after the next notifyDataSetChanged.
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
import com.ixveria.smkf_tech.fragments.personCenter.MyRecoveryVideoFragment;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

/**
 * @Description 健康课列表更多适配器
 */

public class HealthClassListMoreAdapter extends BaseAdapter {

    private Context context = null;
    private MainActivity act = null;
    /**
     * Mode switch: 1 shows selection checkboxes, 2 shows delete buttons, and any other value shows
     * neither.
     */
    private int deilboo = 0;
    private List<HealthClassListMoreBean> datas = null;
    private FragmentActivity activity;
    /**
     * Receives the updated list after each confirmed delete.
     */
    UploadDoctorAdviceAdapters uploadDoctorAdviceAdapters;
    MyRecoveryVideoFragment fragment;

    public HealthClassListMoreAdapter(List<HealthClassListMoreBean> datas, Context context,
                                      FragmentActivity activity, UploadDoctorAdviceAdapters uploadDoctorAdviceAdapters) {
        this.datas = datas;
        this.context = context;
        this.activity = activity;
        this.uploadDoctorAdviceAdapters = uploadDoctorAdviceAdapters;
    }

    public void setDeilboo(int deilboo) {
        this.deilboo = deilboo;
    }

    public MyRecoveryVideoFragment getFragment() {
        return fragment;
    }

    public void setFragment(MyRecoveryVideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Replaces the list reference without refreshing the view.
     */
    public void setDatas(List<HealthClassListMoreBean> datas) {
        this.datas = datas;
    }

    public List<HealthClassListMoreBean> getDatas() {
        return datas;
    }

    private boolean delBool = true;

    public void setDelBool(boolean delBool) {
        this.delBool = delBool;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return null == datas ? 0 : datas.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        getItemViewType(position);
        ViewHolder vh = null;
        // A view tagged with a ViewHolder is reused; otherwise a new one is inflated and its
        // children are cached.
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            vh = (ViewHolder) convertView.getTag();
        } else {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_more, null);
            vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
            vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
            vh.add_video_one_checkBox = (CheckBox) convertView.findViewById(R.id.add_video_one_checkBox);
            vh.item_add_video_relay = (RelativeLayout) convertView.findViewById(R.id.item_add_video_relay);
            vh.delete_video_one_lay = (LinearLayout) convertView.findViewById(R.id.delete_video_one_lay);
            vh.text_browse_num_lay = (LinearLayout) convertView.findViewById(R.id.text_browse_num_lay);
            vh.text_price_lay = (LinearLayout) convertView.findViewById(R.id.text_price_lay);
            vh.text_browse_num = (TextView) convertView.findViewById(R.id.text_browse_num);
            vh.text_price_te = (TextView) convertView.findViewById(R.id.text_price_te);
            convertView.setTag(vh);
        }

        // The placeholder image is restored and both mode controls are hidden before the current
        // mode is applied, since a recycled row keeps its previous state.
        vh.iv_left.setImageResource(R.drawable.vedio_pic);
        vh.delete_video_one_lay.setVisibility(View.GONE);
        vh.add_video_one_checkBox.setVisibility(View.GONE);
        if (deilboo == 1) {
            vh.add_video_one_checkBox.setVisibility(View.VISIBLE);
            // The checkbox and the whole row get new toggle listeners bound to this position and
            // holder. Because each bind replaces the old listeners, a recycled row never toggles
            // the item it showed before.
            vh.add_video_one_checkBox.setOnClickListener(new MYonclick(position, vh));
            vh.item_add_video_relay.setOnClickListener(new MYonclick(position, vh));
        }
        if (deilboo == 2) {
            vh.delete_video_one_lay.setVisibility(View.VISIBLE);
            //删除
            vh.delete_video_one_lay.setOnClickListener(new MyDeleteListener(position, datas, activity));
        }
        HealthClassListMoreBean allList = (HealthClassListMoreBean) getItem(position);
        // The checkbox is checked only for addtype 1; this runs in every mode, so the state stays
        // correct even while the checkbox is hidden.
        if (allList.getAddtype() == 1) {
            vh.add_video_one_checkBox.setChecked(true);
        } else {
            vh.add_video_one_checkBox.setChecked(false);
        }
        String url = allList.getPhotoPath();
        if (!StringUtil.isEmpty(url)) {
            ImageUILUtils.displayImage(url, vh.iv_left);
        } else {
            vh.iv_left.setImageResource(R.drawable.vedio_pic);
        }
        // An empty name still sets "" so that a recycled row does not keep an old title.
        if (!StringUtil.isEmpty(allList.getVideoName())) {
            vh.tvSubtitle_left.setText(allList.getVideoName());
        } else {
            vh.tvSubtitle_left.setText("");
        }
        vh.text_browse_num.setText(allList.getBrowseNum() + "次");
        // A price is shown only for FeeFlag 1.
        if (allList.getFeeFlag() == 1) {
            vh.text_price_lay.setVisibility(View.VISIBLE);
            vh.text_price_te.setText(allList.getPrice() + "");
        } else {
            vh.text_price_lay.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows a confirmation dialog and, on confirm, removes the item at the captured position.
     */
    private class MyDeleteListener implements View.OnClickListener {
        int position;
        List<HealthClassListMoreBean> datas;
        Dialog dialog1;
        FragmentActivity activity;

        public MyDeleteListener(int position, List<HealthClassListMoreBean> datas, FragmentActivity activity) {
            this.position = position;
            this.datas = datas;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {

            done();//确认删除课程

        }

        //删除课程的提示框
        private void done() {
            // DialogUtil.showDialog displays the dialog with the given layout and returns its
            // content view so the title and buttons can be wired up.
            dialog1 = new Dialog(activity, R.style.NormalDialog2);
            View view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete, dialog1);
            TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
            title.setText("确认删除该推荐视频？");
            view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For example, confirming on position 2 of 5 items leaves 4, and
                    // notifyDataSetChanged rebinds every row so each listener picks up its new
                    // position.
                    dialog1.dismiss();
                    datas.remove(position);
                    uploadDoctorAdviceAdapters.setVideodatas(datas);
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Toggles the selection of one item.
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
            // The bean is the source of truth. Even though a CheckBox flips itself when clicked,
            // the listener sets the checked state explicitly from the new addtype, so a tap on the
            // row and a tap on the box give the same result.
            HealthClassListMoreBean itembean = (HealthClassListMoreBean) getItem(position);
            if (itembean.getAddtype() == 1) {
                itembean.setAddtype(0);
                vh.add_video_one_checkBox.setChecked(false);
            } else {
                itembean.setAddtype(1);
                vh.add_video_one_checkBox.setChecked(true);

            }

        }
    }

    /**
     * Holder caching the views of one video row.
     */
    class ViewHolder {
        TextView tvSubtitle_left, text_browse_num, text_price_te;
        LinearLayout delete_video_one_lay, text_browse_num_lay, text_price_lay;
        ImageView iv_left;
        CheckBox add_video_one_checkBox;
        RelativeLayout item_add_video_relay;
    }
}
