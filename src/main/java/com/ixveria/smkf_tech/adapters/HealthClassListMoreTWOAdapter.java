/*
 * Binds a list of HealthClassListMoreBean videos to rows of item_view_fragment_health_more_two,
 * each showing a cover image, a name, and either a view count or a learning-progress line. The
 * adapter-wide mytype switches every row between these two forms, so setMytype must be called
 * before the list draws, or be followed by notifyDataSetChanged. Row views are recycled through a
 * ViewHolder kept in the view's tag, so every visibility and text is set on each bind rather than
 * only on inflation.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.HealthClassListMoreBean;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.List;

public class HealthClassListMoreTWOAdapter extends BaseAdapter {

    private Context context = null;
    private int deilboo=0;
    public HealthClassListMoreTWOAdapter(List<HealthClassListMoreBean> datas,
                                         Context context) {
        this.datas = datas;
        this.context = context;
    }
    /**
     * Only the value 1 is tested. It shows the progress row and always shows the price, whatever
     * the fee flag. Any other value gives the view-count form.
     */
    public void setMytype(int mytype) {
        this.mytype = mytype;
    }

    private List<HealthClassListMoreBean> datas = null;
    private int mytype=0;

    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are not reached for it.
        return datas == null ? 0 : datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = parent.getContext();
        int type = getItemViewType(position);
        ViewHolder vh = null;
        // A convertView whose tag is not this adapter's ViewHolder is inflated again rather than
        // cast, which keeps the cast in the else branch from failing.
        if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_view_fragment_health_more_two, null);
            vh.tvSubtitle_left = (TextView) convertView.findViewById(R.id.tv_health_class_all_subtitle_left);
            vh.iv_left = (ImageView) convertView.findViewById(R.id.iv_health_class_all_left);
            vh.my_buy_item_time=(LinearLayout) convertView.findViewById(R.id.my_buy_item_time);
            vh.item_look_num_lay=(LinearLayout) convertView.findViewById(R.id.item_look_num_lay);
            vh.fee_flag_two_lay=(LinearLayout) convertView.findViewById(R.id.fee_flag_two_lay);
            vh.browse_num_text=(TextView) convertView.findViewById(R.id.browse_num_text);
            vh.fee_flag_one_text=(TextView) convertView.findViewById(R.id.fee_flag_one_text);
            vh.fee_flag_two_text=(TextView) convertView.findViewById(R.id.fee_flag_two_text);
            vh.my_buy_item_time_text=(TextView) convertView.findViewById(R.id.my_buy_item_time_text);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Both layouts are set in each branch because a recycled row may still carry the
        // visibility from its previous mode.
        if(mytype==1){
            vh.item_look_num_lay.setVisibility(View.GONE);
            vh.my_buy_item_time.setVisibility(View.VISIBLE);
        }else{
            vh.item_look_num_lay.setVisibility(View.VISIBLE);
            vh.my_buy_item_time.setVisibility(View.GONE);
        }

        // The placeholder is set before the URL is handled, so a recycled row does not keep the
        // previous item's picture.
        vh.iv_left.setImageResource(R.drawable.vedio_pic);
        HealthClassListMoreBean item = (HealthClassListMoreBean) getItem(position);
        String url = item.getPhotoPath();
        if (!StringUtil.isEmpty(url)) {
            ImageUILUtils.displayImage(url,vh.iv_left);
        } else {
            vh.iv_left.setImageResource(R.drawable.vedio_pic);
        }

        // With an empty name the title is cleared.
        if (!StringUtil.isEmpty(item.getVideoName())) {
            vh.tvSubtitle_left.setText(item.getVideoName());
        } else {
            vh.tvSubtitle_left.setText("");
        }
        // The count is followed by the character 次, so 12 gives "12次".
        vh.browse_num_text.setText(item.getBrowseNum()+"次");
        //付费类型，1为付费视频
        if (item.getFeeFlag()==1){
            vh.fee_flag_two_lay.setVisibility(View.VISIBLE);
            vh.fee_flag_one_text.setVisibility(View.GONE);
            vh.fee_flag_two_text.setText(""+item.getPrice());

        }else {
            vh.fee_flag_one_text.setVisibility(View.VISIBLE);
            vh.fee_flag_two_lay.setVisibility(View.GONE);

        }
        // This block runs after the fee branch and overrides it, so in mytype 1 the price layout
        // is shown even for free videos.
        if(mytype==1){
            vh.fee_flag_two_lay.setVisibility(View.VISIBLE);
            vh.fee_flag_one_text.setVisibility(View.GONE);
            vh.fee_flag_two_text.setText(""+item.getPrice());
            // watchDura is compared with videoDura and divided by 60 * 1000, so both are treated
            // as milliseconds.
            if(item.getWatchDura()==0){
                vh.my_buy_item_time_text.setText("还没开始学习哦");
            }else{
                // Reaching or passing the video length counts as finished, so a watched time
                // slightly above the length still shows the finished text.
                if(item.getWatchDura()>=item.getVideoDura()){
                    vh.my_buy_item_time_text.setText("已学习完");
                }else{
                    // Integer division floors the result. 150000 ms gives 2 minutes, and anything
                    // above zero but under 60000 ms gives 0 minutes.
                    int fenz=item.getWatchDura()/(60 * 1000);
                    vh.my_buy_item_time_text.setText("已学习到"+fenz+"分钟");
                }

            }

        }
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        TextView tvSubtitle_left;
        ImageView iv_left;
        LinearLayout my_buy_item_time,item_look_num_lay,fee_flag_two_lay;
        TextView    browse_num_text,fee_flag_one_text,fee_flag_two_text,my_buy_item_time_text;
    }
}
