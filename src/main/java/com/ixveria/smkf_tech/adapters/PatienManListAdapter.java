/*
 * Binds patient list rows in a RecyclerView: onCreate inflates one row layout per holder, and
 * onBind fills it from a PatientManListBean with a display name, an optional remark, a photo and
 * up to three labels. Each row's root view must be a SwipeMenuLayout, because onBind casts
 * itemView to it. A tap on a row's delete button is forwarded to the ConsultClickBack registered
 * through setConsultClickBack. The callback receives the bound position, the swipe layout and the
 * holder, so the owner decides how removal is done.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.PatientManageActivity;
import com.ixveria.smkf_tech.beans.PatientManListBean;
import com.ixveria.smkf_tech.fragments.personCenter.PatientManPerDataFragment;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

public class PatienManListAdapter extends BaseRecyclerAdapter<PatientManListBean> {
    int AAwidth = 0;
    int BBwidth = 0;
    protected Context mContext;

    public PatienManListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false gives the row layout params taken from
        // the RecyclerView, while the RecyclerView itself attaches the row later.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.patien_man_two_adapter, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBind(RecyclerView.ViewHolder viewHolder, final int RealPosition, final PatientManListBean data) {
        if (viewHolder instanceof ViewHolder) {
            final int position = RealPosition;
            final ViewHolder vh = (ViewHolder) viewHolder;
            // The cast requires the root of patien_man_two_adapter to be a SwipeMenuLayout; that
            // layout is handed to the delete callback together with the holder.
            final SwipeMenuLayout itemView = (SwipeMenuLayout) viewHolder.itemView;
            // Falls back to the telephone when StringUtil reports the nickname empty, so a patient
            // without a nickname still shows an identifier.
            if (StringUtil.isEmpty(data.getNickName())) {
                vh.patien_item_name.setText(data.getTelephone());
            } else {
                vh.patien_item_name.setText(data.getNickName());
            }
            // Both branches set visibility because holders are reused across rows; GONE rather
            // than INVISIBLE makes an empty remark take no space.
            if (!StringUtil.isEmpty(data.getRemark())) {
                vh.patien_item_remark.setVisibility(View.VISIBLE);
                vh.patien_item_remark.setText(data.getRemark());
            } else {
                vh.patien_item_remark.setVisibility(View.GONE);
            }
            // With no photo path the default user picture is set explicitly, otherwise a recycled
            // holder would keep the previous patient's image.
            if (!StringUtil.isEmpty(data.getPhotoPath())) {
                ImageUILUtils.displayImage(data.getPhotoPath(), 100, vh.patien_item_img);
            } else {
                vh.patien_item_img.setImageResource(R.drawable.main_user_pic);
            }
            // The listener is replaced on every bind and captures the position, holder and layout
            // of this bind; with no callback registered a tap does nothing.
            vh.del_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mConsultClickBack != null) {
                        mConsultClickBack.onDelBack(position, itemView, vh);
                    }
                }
            });
            // All three label slots are hidden first so a reused holder that showed three labels
            // earlier shows only as many as this row has; e.g. a one-label list leaves slots two
            // and three hidden.
            vh.item_label_one_lay.setVisibility(View.GONE);
            vh.item_label_two_lay.setVisibility(View.GONE);
            vh.item_label_three_lay.setVisibility(View.GONE);
            if (data.getPattLabelList() != null) {
                // At most three labels are shown, and entries from index 3 on match no case and
                // are skipped. Each element must be a LabelListBean or reading its name fails.
                for (int i = 0; i < data.getPattLabelList().size(); i++) {
                    switch (i) {
                        case 0:
                            vh.item_label_one_lay.setVisibility(View.VISIBLE);
                            vh.patien_item_label_one.setText(data.getPattLabelList().get(i).getName());
                            break;
                        case 1:
                            vh.item_label_two_lay.setVisibility(View.VISIBLE);
                            vh.patien_item_label_two.setText(data.getPattLabelList().get(i).getName());
                            break;
                        case 2:
                            vh.item_label_three_lay.setVisibility(View.VISIBLE);
                            vh.patien_item_label_three.setText(data.getPattLabelList().get(i).getName());

                            break;
                    }
                }
            }
        }
    }

    /**
     * Optional receiver of delete taps; it stays null until setConsultClickBack is called, and
     * onBind checks for that.
     */
    private ConsultClickBack mConsultClickBack;

    public interface ConsultClickBack {
        public void onDelBack(int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder vh);
    }

    public void setConsultClickBack(ConsultClickBack consultClickBack) {
        mConsultClickBack = consultClickBack;
    }

    //监听患者顾问图标点击
    private class MyItemImgListener implements View.OnClickListener {
        PatientManListBean bean;
        Context mContext;

        public MyItemImgListener(PatientManListBean bean, Context mContext) {
            this.bean = bean;
            this.mContext = mContext;
        }

        @Override
        public void onClick(View v) {
            // The stored context must be a PatientManageActivity, or this cast throws
            // ClassCastException; the new fragment gets type 0 and the customer id as a string
            // under userId.
            PatientManageActivity c = (PatientManageActivity) mContext;
                Fragment f = new PatientManPerDataFragment();
                final Bundle bundl = new Bundle();
                bundl.putInt("type", 0);
                bundl.putString("userId", bean.getCustId() + "");
                f.setArguments(bundl);
                c.showFragment(f);
        }
    }

    /**
     * Looks up each child view once in the constructor so binding only sets values; the lookups
     * assume these ids exist in the row layout.
     */
    class ViewHolder extends BaseRecyclerAdapter<PatientManListBean>.Holder {
        private TextView del_btn;
        private TextView patien_item_name;
        private TextView patien_item_remark;
        private ImageView patien_item_img;
        private LinearLayout patien_item_img_lay;
        private LinearLayout item_label_one_lay;
        private LinearLayout item_label_two_lay;
        private LinearLayout item_label_three_lay;
        private TextView patien_item_label_one;
        private TextView patien_item_label_two;
        private TextView patien_item_label_three;
        private LinearLayout item_label_foru_lay;

        public ViewHolder(View convertView) {
            super(convertView);
            del_btn = (TextView) convertView.findViewById(R.id.del_btn);
            patien_item_name = (TextView) convertView.findViewById(R.id.patien_item_name);
            patien_item_remark = (TextView) convertView.findViewById(R.id.patien_item_remark);
            patien_item_img = (ImageView) convertView.findViewById(R.id.patien_item_img);
            patien_item_img_lay = (LinearLayout) convertView.findViewById(R.id.patien_item_img_lay);
            item_label_one_lay = (LinearLayout) convertView.findViewById(R.id.item_label_one_lay);
            item_label_two_lay = (LinearLayout) convertView.findViewById(R.id.item_label_two_lay);
            item_label_three_lay = (LinearLayout) convertView.findViewById(R.id.item_label_three_lay);
            patien_item_label_one = (TextView) convertView.findViewById(R.id.patien_item_label_one);
            patien_item_label_two = (TextView) convertView.findViewById(R.id.patien_item_label_two);
            patien_item_label_three = (TextView) convertView.findViewById(R.id.patien_item_label_three);
            item_label_foru_lay = (LinearLayout) convertView.findViewById(R.id.item_label_foru_lay);
        }
    }
}
