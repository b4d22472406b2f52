/*
 * Lists a user's saved items in one of two layouts, chosen by CollCd. A value of 12 gives video
 * rows with a thumbnail, a view count and an optional price; any other value gives article rows
 * with an image, a title and a date. A delete control shows while delBool is false, and tapping it
 * opens a confirmation dialog. The dialog's OK button asks the MyRecoveryVideoFragment given
 * through setFragment to remove the item by its object id. The owner sets the list, the mode and
 * the delete flag, and must call notifyDataSetChanged for changes to appear.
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

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.beans.UserCollectionListBean;
import com.ixveria.smkf_tech.fragments.personCenter.MyRecoveryVideoFragment;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class UserCollectionListAdapter extends BaseAdapter {
    private Context context = null;
    private List<UserCollectionListBean> datas = null;
    /**
     * Starts as true, which hides the delete controls; setting it to false turns delete mode on.
     */
    private boolean delBool = true;
    /**
     * Defaults to 13, which gives the article layout; only 12 selects the video layout in getView
     * and the video wording in the delete dialog.
     */
    int CollCd = 13;
    private FragmentActivity activity;

    public UserCollectionListAdapter(List<UserCollectionListBean> list, Context context, FragmentActivity activity) {
        super();
        this.datas = list;
        this.context = context;
        this.activity = activity;
    }

    public void setCollCd(int collCd) {
        CollCd = collCd;
    }

    public MyRecoveryVideoFragment getFragment() {
        return fragment;
    }

    public void setFragment(MyRecoveryVideoFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Must be set before a delete is confirmed, because the dialog's OK button calls it directly.
     */
    MyRecoveryVideoFragment fragment;

    public void setDelBool(boolean delBool) {
        this.delBool = delBool;
    }

    public void setDatas(List<UserCollectionListBean> datas) {
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are shown.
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
        // Layouts are inflated with the parent's context rather than the one stored in the field.
        Context context = parent.getContext();
        getItemViewType(position);
        ViewHolder vh;
        // every row is inflated anew, convertView is not reused
        View view = null;
        UserCollectionListBean item = (UserCollectionListBean) getItem(position);

        if (CollCd == 12) {
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_more, null);
                vh.tvSubtitle_left = (TextView) view.findViewById(R.id.tv_health_class_all_subtitle_left);
                vh.iv_left = (ImageView) view.findViewById(R.id.iv_health_class_all_left);
                vh.add_video_one_checkBox = (CheckBox) view.findViewById(R.id.add_video_one_checkBox);
                vh.item_add_video_relay = (RelativeLayout) view.findViewById(R.id.item_add_video_relay);
                vh.delete_video_one_lay = (LinearLayout) view.findViewById(R.id.delete_video_one_lay);
                vh.text_price_lay = (LinearLayout) view.findViewById(R.id.text_price_lay);
                vh.text_browse_num = (TextView) view.findViewById(R.id.text_browse_num);
                vh.text_price_te = (TextView) view.findViewById(R.id.text_price_te);
                view.setTag(vh);
            }
            vh = (ViewHolder) view.getTag();

            // Both the delete control and the checkbox start hidden, and this method never shows
            // the checkbox.
            vh.delete_video_one_lay.setVisibility(View.GONE);
            vh.add_video_one_checkBox.setVisibility(View.GONE);
            // Delete mode means delBool is false; only then is the listener attached, carrying
            // this position and the current list.
            if (!delBool) {
                vh.delete_video_one_lay.setVisibility(View.VISIBLE);
                vh.delete_video_one_lay.setOnClickListener(new MyDeleteListener(position, datas, activity));
            }

            String url = item.getPhotoPath();
            // An empty or missing photo path falls back to the bundled video placeholder.
            if (!StringUtil.isEmpty(url)) {
                ImageUILUtils.displayImage(url, vh.iv_left);
            } else {
                vh.iv_left.setImageResource(R.drawable.vedio_pic);
            }

            // An empty title leaves the layout's default text, since the row has just been
            // inflated.
            if (!StringUtil.isEmpty(item.getTitle())) {
                vh.tvSubtitle_left.setText(item.getTitle());
            }


            // The count is followed by the unit 次, so a browseNum of 42 shows 42次.
            vh.text_browse_num.setText(item.getBrowseNum() + "次");

            // Only a feeFlag of 1 shows the price; any other value hides the price section.
            if (item.getFeeFlag() == 1) {

                vh.text_price_lay.setVisibility(View.VISIBLE);
                // Concatenating with an empty string turns whatever getPrice returns into its
                // string form.
                vh.text_price_te.setText(item.getPrice() + "");
            } else {
                vh.text_price_lay.setVisibility(View.GONE);
            }
        } else {
            if (view == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_information_collection, null);

                vh.image = (ImageView) view.findViewById(R.id.image);
                vh.delete_collet = (ImageView) view.findViewById(R.id.delete_collet);
                vh.title = (TextView) view.findViewById(R.id.title);
                vh.time = (TextView) view.findViewById(R.id.time);
                view.setTag(vh);

            }
            vh = (ViewHolder) view.getTag();
            if (!delBool) {
                // Unlike the video branch, this branch attaches the delete listener even while the
                // icon is hidden.
                vh.delete_collet.setVisibility(View.VISIBLE);
            } else {
                vh.delete_collet.setVisibility(View.GONE);
            }
            vh.delete_collet.setOnClickListener(new MyDeleteListener(position, datas, activity));
            vh.title.setText(item.getTitle());
            String time = DateTimeUtil.format2String2(item.getAddTime(), "yyyy-MM-dd");
            vh.time.setText(time);
            if (!StringUtil.isEmpty(item.getPhotoPath())) {
                ImageUILUtils.displayImage(item.getPhotoPath(), vh.image);
            } else {
                vh.image.setImageResource(R.drawable.vedio_pic);
            }
        }
        return view;
    }

    /**
     * Toggles an item's addtype between 1 and 0 and sets the held checkbox to match, without
     * notifying the adapter.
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
            HealthClassListMoreBean item = (HealthClassListMoreBean) getItem(position);
            if (item.getAddtype() == 1) {
                item.setAddtype(0);
                vh.add_video_one_checkBox.setChecked(false);
            } else {
                item.setAddtype(1);
                vh.add_video_one_checkBox.setChecked(true);
            }

        }
    }


    /* 控件类 */
    class ViewHolder {
        TextView tvSubtitle_left;
        ImageView iv_left;
        CheckBox add_video_one_checkBox;
        RelativeLayout item_add_video_relay;
        LinearLayout delete_video_one_lay;

        TextView text_browse_num;//浏览次数
        TextView text_price_te; //价格
        LinearLayout text_price_lay;//价格布局

        //收藏的资讯
        ImageView image;
        ImageView delete_collet;
        TextView title;
        TextView time;
    }

    /**
     * Captures the position and the list at bind time, so the item deleted is the one at that
     * index in that list when OK is tapped.
     */
    private class MyDeleteListener implements View.OnClickListener {
        Dialog dialog1;
        int position;
        List<UserCollectionListBean> datas;
        FragmentActivity activity;

        public MyDeleteListener(int position, List<UserCollectionListBean> datas, FragmentActivity activity) {
            super();
            this.position = position;
            this.datas = datas;
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            done();
        }

        private void done() {
            // A new dialog is built on every tap, and the view returned by DialogUtil is searched
            // for the title and the two buttons.
            dialog1 = new Dialog(activity, R.style.NormalDialog2);
            final View view = DialogUtil.showDialog(activity, R.layout.dialog_my_class_delete, dialog1);
            TextView title = (TextView) view.findViewById(R.id.tv_dialog_mes_title);
            // The title follows the current mode: 12 asks about deleting a video, any other value
            // about deleting an article.
            if (CollCd == 12) {
                title.setText("确认删除该推荐视频？");
            } else {
                title.setText("确认删除该资讯？");
            }
            view.findViewById(R.id.bt_dialog_cancle).setOnClickListener(new View.OnClickListener() {//取消 消失窗口
                @Override
                public void onClick(View v) {
                    dialog1.dismiss();
                }
            });
            view.findViewById(R.id.bt_dialog_mes_ok).setOnClickListener(new View.OnClickListener() {//ok
                @Override
                public void onClick(View v) {
                    // The adapter does not remove the item itself; it passes the object id to the
                    // fragment's deleteCollection and closes the dialog once that call returns.
                    fragment.deleteCollection(datas.get(position).getObjId());
                    dialog1.dismiss();

                }
            });
        }
    }

}
