/*
 * Binds a list of PartcipantsListBean participants to rows that show name, photo, online state and
 * a gag toggle. getView reuses rows through a ViewHolder stored as the view tag and loads the
 * photo through Universal Image Loader. On every bind it also attaches a new MyOnclick, which
 * flips the bean's gag flag, repaints that row's icon and text at once, and then reports the
 * position to the optional GagBack listener. The flag is kept in the beans, so rows redrawn after
 * scrolling read the toggled state back from the data. setData only swaps the list reference and
 * does not refresh the list itself.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.List;

public class CourseVedioStudentManageAdapter extends BaseAdapter{

    private Context context;
    private List<PartcipantsListBean> data;
    private GagBack gagBack;

    public CourseVedioStudentManageAdapter(Context context,List<PartcipantsListBean> data){
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the adapter can be built before data arrives and filled
        // later through setData.
        return data == null ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder  viewHolder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_vedio_student_manage,null,false);
            viewHolder =new ViewHolder();
            viewHolder.pic_img = (RectangleImageView)convertView.findViewById(R.id.pic_img);
            viewHolder.doctor_list_fr = (RectangleImageView)convertView.findViewById(R.id.doctor_list_fr);
            viewHolder.offline_icon = (ImageView)convertView.findViewById(R.id.offline_icon);
            viewHolder.name = (TextView)convertView.findViewById(R.id.name);
            viewHolder.item_gag_layout = (LinearLayout)convertView.findViewById(R.id.item_gag_layout);
            viewHolder.item_gag_icon = (ImageView)convertView.findViewById(R.id.item_gag_icon);
            viewHolder.item_gag_text = (TextView)convertView.findViewById(R.id.item_gag_text);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        viewHolder.name.setText(data.get(position).MembName);
        ImageLoader.getInstance().displayImage(data.get(position).PhotoPath,viewHolder.pic_img);
        // A new listener is set on every bind so that a recycled row's click acts on the position
        // it currently shows, not the one it was first built for.
        viewHolder.item_gag_layout.setOnClickListener(new MyOnclick(position,viewHolder));
        // true shows gag_icon with blue text 0xff1aa1ff and false shows gag_icon_hl with grey
        // 0xff757575; MyOnclick uses the same pairs, so change both places together.
        if(data.get(position).getGagFlsg()){
            viewHolder.item_gag_icon.setImageResource(R.drawable.gag_icon);
            viewHolder.item_gag_text.setTextColor(0xff1aa1ff);
        }else{
            viewHolder.item_gag_icon.setImageResource(R.drawable.gag_icon_hl);
            viewHolder.item_gag_text.setTextColor(0xff757575);
        }

        // Only OnlineStatus 1 hides the offline icon and frame; any other value, such as 0 or 2,
        // shows them. Both branches set visibility because recycled rows keep the previous row's
        // state.
        if(data.get(position).OnlineStatus == 1){
            viewHolder.offline_icon.setVisibility(View.GONE);
            viewHolder.doctor_list_fr.setVisibility(View.GONE);

        }else{
            viewHolder.offline_icon.setVisibility(View.VISIBLE);
            viewHolder.doctor_list_fr.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    class ViewHolder{
        RectangleImageView pic_img,doctor_list_fr;
        ImageView offline_icon,item_gag_icon;
        TextView name,item_gag_text;
        LinearLayout  item_gag_layout;
    }

    /**
     * Holds the position and the row's holder captured at bind time, so a click repaints exactly
     * that row without a full refresh.
     */
    public class MyOnclick implements View.OnClickListener{

        private ViewHolder viewHolder;
        private int position;
        public MyOnclick(int position,ViewHolder viewHolder){
            this.position = position;
            this.viewHolder = viewHolder;
        }
        @Override
        public void onClick(View v) {

            // The flag is flipped in the bean first, so the repaint below and the callback both
            // see the new value.
            data.get(position).setGagFlsg(!data.get(position).getGagFlsg());
            if(data.get(position).getGagFlsg()){
                viewHolder.item_gag_icon.setImageResource(R.drawable.gag_icon);
                viewHolder.item_gag_text.setTextColor(0xff1aa1ff);
            }else{
                viewHolder.item_gag_icon.setImageResource(R.drawable.gag_icon_hl);
                viewHolder.item_gag_text.setTextColor(0xff757575);
            }
            // The callback is optional and is set through setGagBack; without it the toggle only
            // changes the bean and the row.
            if(gagBack != null){
                gagBack.GagBack(position);
            }

        }
    }

    /**
     * Receives the clicked row's position after its bean flag has already been flipped.
     */
    public interface GagBack {
        void GagBack(int position);
    }

    public void setGagBack(GagBack gagBack){
        this.gagBack = gagBack;
    }

    public void setData(List<PartcipantsListBean> data){
        this.data = data;
    }
}
