/*
 * Lists course participants from PartcipantsListBean. Each row shows the member name and a photo
 * loaded through Universal Image Loader's shared ImageLoader. An offline icon and an overlay frame
 * appear unless OnlineStatus is 1. Rows are recycled: a holder is created only when a view is
 * inflated, and it is read back from the tag on every bind.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.PartcipantsListBean;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.List;

public class CourseVedioStudentAdapter extends BaseAdapter{
	private List<PartcipantsListBean> data;
	private Context context;
	
	public CourseVedioStudentAdapter(Context context,List<PartcipantsListBean> data){
		this.context=context;
		this.data=data;
	}
	@Override
	public int getCount() {
		// A null list counts as empty rather than throwing.
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem always returns null, so callers read participants from their own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.item_course_vedio_student, null,false);
			ViewHolder viewHolder=new ViewHolder();
			viewHolder.pic_img=(RectangleImageView) convertView.findViewById(R.id.pic_img); 
			viewHolder.doctor_list_fr=(RectangleImageView) convertView.findViewById(R.id.doctor_list_fr); 
			viewHolder.offline_icon=(ImageView) convertView.findViewById(R.id.offline_icon);
			viewHolder.name=(TextView) convertView.findViewById(R.id.name);
			convertView.setTag(viewHolder);
		}
		// The tag is read on both paths, so the holder stored for a new view is the same one used
		// for recycled views.
		ViewHolder viewHolder=(ViewHolder) convertView.getTag();
		viewHolder.name.setText(data.get(position).MembName);
		// The shared ImageLoader must already be configured with init, or displayImage throws.
		ImageLoader.getInstance().displayImage(data.get(position).PhotoPath, viewHolder.pic_img);
		// Any status other than 1 counts as offline, for example 0 or 2. Both views are set on
		// every bind because a recycled row keeps its previous visibility.
		if(data.get(position).OnlineStatus==1){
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
		TextView name;
		ImageView offline_icon;
	}
}
