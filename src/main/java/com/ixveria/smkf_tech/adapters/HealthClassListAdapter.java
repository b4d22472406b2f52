/*
 * Feeds a health-class list that mixes section header rows (type 0) with content rows (type 1),
 * where each content row holds one or two videos from a HealthAllListBean. A header row shows the
 * category name and a "more" button whose tag is the row position. The adapter's own onClick reads
 * that tag and opens HealthClassMoreActivity for the category. A content row shows thumbnails,
 * names, prices and view counts for a left video and an optional right video. Tapping an image
 * opens HealthClassDetailActivity with that video's id.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.HealthClassMoreActivity;
import com.ixveria.smkf_tech.beans.HealthAllListBean;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

//健康课列表适配器
public class HealthClassListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * This constructor context is used only by onClick for the "more" screen; getView uses the
     * parent's context instead.
     */
    private Context context = null;
    private MainActivity act = null;
    private List<HealthAllListBean> datas = null;

    public HealthClassListAdapter(List<HealthAllListBean> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // No null guard here, so the list must be non-null whenever the list view asks for its
        // count.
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

    /**
     * The bean's own type decides the layout: 0 for a header and 1 for a content row. Any other
     * value makes getView return convertView as it was passed in.
     */
    @Override
    public int getItemViewType(int position) {
        return datas.get(position).getType();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This local shadows the field, and the anonymous click listeners below capture this
        // parent context.
        final Context context = parent.getContext();
        int type = getItemViewType(position);
        //头部
        if (type == 0) {
            // Header rows are always inflated fresh and never reuse convertView.
            ViewHolderAdView vha = new ViewHolderAdView();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_head, null);
            vha.tvTitle = (TextView) convertView.findViewById(R.id.tv_health_class_all_title);
            vha.btMore = (Button) convertView.findViewById(R.id.bt_health_class_more);
            HealthAllListBean ha = (HealthAllListBean) getItem(position);
            vha.tvTitle.setText(ha.getTitleBean().getSortName());
            vha.btMore.setOnClickListener(this);
            // The "more" button is shown only when getVideoNum() is exactly 1; any other count
            // hides it.
            if (ha.getTitleBean().getVideoNum() == 1) {
                vha.btMore.setVisibility(View.VISIBLE);
            } else {
                vha.btMore.setVisibility(View.GONE);
            }
            // The position is stored in the tag so the shared onClick can find this row's bean.
            vha.btMore.setTag(position);
            convertView.setTag(vha);
        }
        //内容
        else if (type == 1) {
            ViewHolder vh = null;
            // convertView is reused only if its tag is a ViewHolder, meaning it last showed a
            // content row. A former header carries a ViewHolderAdView tag, so it falls through to
            // a fresh inflate.
            if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                vh = (ViewHolder) convertView.getTag();
            } else {
                vh = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_twopic, null);
                vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
                vh.tvSubtitle_right = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_right);
                vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
                vh.iv_right = (ImageView) convertView.findViewById(R.id.iv_health_class_all_right);
                vh.iv_health_relay_all_right = (LinearLayout) convertView.findViewById(R.id.iv_health_relay_all_right);
                vh.price_laout_lef = (LinearLayout) convertView.findViewById(R.id.price_laout_lef);
                vh.price_laout_right = (LinearLayout) convertView.findViewById(R.id.price_laout_right);
                vh.price_text_left = (TextView) convertView.findViewById(R.id.price_text_left);
                vh.price_text_right = (TextView) convertView.findViewById(R.id.price_text_right);
                vh.browse_num_text = (TextView) convertView.findViewById(R.id.browse_num_text);
                vh.browse_num_text_two = (TextView) convertView.findViewById(R.id.browse_num_text_two);
                vh.price_laout_lef_two = (LinearLayout) convertView.findViewById(R.id.price_laout_lef_two);
                convertView.setTag(vh);
            }
            HealthAllListBean healthAllList = (HealthAllListBean) getItem(position);
            vh.price_laout_lef_two.setVisibility(View.VISIBLE);
            // A null right bean means the row holds a single video. The right slot is made
            // INVISIBLE, which still occupies layout space, and the right image and subtitle are
            // disabled.
            if (healthAllList.getRightBean() == null) {

                String url = healthAllList.getLeftBean().getPhotoPath();
                // An empty photo path falls back to the local video placeholder image.
                if (!StringUtil.isEmpty(url)) {
                    ImageUILUtils.displayImage(url, vh.iv_left);
                } else {
                    vh.iv_left.setImageResource(R.drawable.vedio_pic);
                }
                vh.tvSubtitle_left.setText(healthAllList.getLeftBean().getVideoName());
                // A view keeps only one click listener, so the anonymous listener set below is the
                // one that takes effect.
                vh.iv_left.setOnClickListener(this);
                vh.iv_right.setEnabled(false);
                vh.iv_health_relay_all_right.setVisibility(View.INVISIBLE);
                vh.tvSubtitle_right.setEnabled(false);
                // A price is shown only for FeeFlag 1, with the number turned to text by
                // concatenating it with "".
                if (healthAllList.getLeftBean().getFeeFlag() == 1) {
                    vh.price_laout_lef.setVisibility(View.VISIBLE);
                    vh.price_text_left.setText(healthAllList.getLeftBean().getPrice() + "");
                } else {
                    vh.price_laout_lef.setVisibility(View.GONE);
                }
                // The view count gets the "次" suffix, so 12 displays as "12次".
                vh.browse_num_text.setText(healthAllList.getLeftBean().getBrowseNum() + "次");

                vh.iv_left.setTag(position);
                // At click time the bean is re-read by position, and the left video's id is passed
                // as VIDEO_ID together with a lastPage label inside a Bundle.
                vh.iv_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HealthClassDetailActivity.class);
                        HealthAllListBean listBean = (HealthAllListBean) getItem(position);
                        int video_id_l = listBean.getLeftBean().getId();
                        Bundle b = new Bundle();
                        b.putInt("VIDEO_ID", video_id_l);
                        b.putString("lastPage", "健康课列表");
                        intent.putExtras(b);
                        context.startActivity(intent);
                    }
                });
            } else {
                // A two-video row restores the right slot's visibility and enabled state, because
                // a recycled view may last have shown a single-video row.
                vh.iv_health_relay_all_right.setVisibility(View.VISIBLE);
                vh.iv_right.setVisibility(View.VISIBLE);
                vh.iv_right.setEnabled(true);
                vh.tvSubtitle_right.setVisibility(View.VISIBLE);
                String l_url = healthAllList.getLeftBean().getPhotoPath();
                if (!StringUtil.isEmpty(l_url)) {
                    ImageUILUtils.displayImage(l_url, vh.iv_left);
                } else {
                    vh.iv_left.setImageResource(R.drawable.vedio_pic);
                }
                String r_url = healthAllList.getRightBean().getPhotoPath();
                if (!StringUtil.isEmpty(r_url)) {
                    ImageUILUtils.displayImage(r_url, vh.iv_right);
                } else {
                    vh.iv_right.setImageResource(R.drawable.vedio_pic);
                }
                if (healthAllList.getLeftBean().getFeeFlag() == 1) {
                    vh.price_laout_lef.setVisibility(View.VISIBLE);
                    vh.price_text_left.setText(healthAllList.getLeftBean().getPrice() + "");
                } else {
                    vh.price_laout_lef.setVisibility(View.GONE);
                }
                if (healthAllList.getRightBean().getFeeFlag() == 1) {
                    vh.price_laout_right.setVisibility(View.VISIBLE);
                    vh.price_text_right.setText(healthAllList.getRightBean().getPrice() + "");
                } else {
                    vh.price_laout_right.setVisibility(View.GONE);
                }
                vh.browse_num_text.setText(healthAllList.getLeftBean().getBrowseNum() + "次");
                vh.browse_num_text_two.setText(healthAllList.getRightBean().getBrowseNum() + "次");
                vh.tvSubtitle_left.setText(healthAllList.getLeftBean().getVideoName());
                vh.tvSubtitle_right.setText(healthAllList.getRightBean().getVideoName());
                vh.iv_left.setOnClickListener(this);
                vh.iv_right.setOnClickListener(this);
                vh.iv_left.setTag(position);
                vh.iv_right.setTag(position);
                // These extras are put straight onto the Intent, which gives the detail screen the
                // same keys as the Bundle route above.
                vh.iv_left.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HealthClassDetailActivity.class);
                        HealthAllListBean listBean = (HealthAllListBean) getItem(position);
                        int video_id_l = listBean.getLeftBean().getId();
                        intent.putExtra("VIDEO_ID", video_id_l);
                        intent.putExtra("lastPage", "健康课列表");
                        context.startActivity(intent);
                    }
                });
                // The right image launches the detail screen with the right bean's id instead of
                // the left one.
                vh.iv_right.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, HealthClassDetailActivity.class);
                        HealthAllListBean listBean = (HealthAllListBean) getItem(position);
                        int video_id_l = listBean.getRightBean().getId();
                        intent.putExtra("VIDEO_ID", video_id_l);
                        intent.putExtra("lastPage", "健康课列表");
                        context.startActivity(intent);
                    }
                });
            }
        }
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Only the header's "more" button is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.bt_health_class_more:
                Intent it_more = new Intent(context, HealthClassMoreActivity.class);
                // The tag set during header binding is the row position, unboxed from Integer.
                int position = (Integer) v.getTag();
                HealthAllListBean listBean = (HealthAllListBean) getItem(position);
                int videocd_id = listBean.getTitleBean().getId();
                Bundle b = new Bundle();
                // The category id goes in as ID, VIDEOtype is fixed at 1, and the category name is
                // passed as VIDEOCDNAME.
                b.putInt("ID", videocd_id);
                b.putInt("VIDEOtype", 1);
                b.putInt("FeeFlag", listBean.getTitleBean().getId());
                b.putString("VIDEOCDNAME", listBean.getTitleBean().getSortName());
                it_more.putExtras(b);
                context.startActivity(it_more);
                break;
        }
    }

    /**
     * Holder for header rows; it is set as the tag but never read back, since headers are always
     * re-inflated.
     */
    class ViewHolderAdView {
        TextView tvTitle;
        Button btMore;
    }

    /**
     * Holder for content rows, caching both halves of the two-video layout.
     */
    class ViewHolder {
        TextView tvSubtitle_left, tvSubtitle_right, price_text_left, price_text_right, browse_num_text, browse_num_text_two;
        LinearLayout price_laout_lef, price_laout_right, iv_health_relay_all_right, price_laout_lef_two;
        ImageView iv_left, iv_right;
    }
}
