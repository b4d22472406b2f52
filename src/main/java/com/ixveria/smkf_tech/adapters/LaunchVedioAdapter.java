/*
 * Fills a list view with rows that describe live sessions, one per LaunchVedioBean. getView
 * inflates a row or reuses one through the ViewHolder tag, resets the status views, and picks
 * icons from Status and CheckStatus. It then loads the speaker photo and cover image through the
 * shared ImageLoader, using options from getDisplayImageOptions, and fills the text fields, taking
 * the time label from getTimeString.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.LaunchVedioBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.List;

public class LaunchVedioAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * Held by reference and may be null; getCount treats null as an empty list, so no row is ever
	 * requested.
	 */
	private List<LaunchVedioBean> data;

	public LaunchVedioAdapter(Context mContext,List<LaunchVedioBean> data) {
		this.mContext =mContext;
		this.data = data;
	}
	@Override
	public int getCount() {
		return data ==null ?0:data.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// With no recycled row, the layout is inflated once and every child lookup is cached in a
		// ViewHolder stored as the tag, so later binds skip findViewById.
		if (convertView == null){
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_launch_vedio,null);
			viewHolder.user_photo = (RectangleImageView) convertView.findViewById(R.id.user_photo);
			viewHolder.item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
			viewHolder.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
			viewHolder.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
			viewHolder.status_icon= (ImageView) convertView.findViewById(R.id.status_icon);
			viewHolder.image= (ImageView) convertView.findViewById(R.id.image);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.number = (TextView) convertView.findViewById(R.id.number);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.launch_icon = (ImageView) convertView.findViewById(R.id.launch_icon);
			viewHolder.launch_type = (TextView) convertView.findViewById(R.id.launch_type);
			convertView.setTag(viewHolder);
		}else {
			viewHolder =(ViewHolder) convertView.getTag();
		}
		// A recycled row keeps the visibility set for its previous item, so these three views are
		// reset to defaults before the switch changes only what each status needs.
		viewHolder.launch_icon.setVisibility(View.GONE);
		viewHolder.number.setVisibility(View.VISIBLE);
		viewHolder.status_icon.setVisibility(View.VISIBLE);
		// Status 0 swaps the count and status icon for the launch icon; 1 to 3 share one status
		// drawable, 4 and 5 each have their own, and 6 also hides the sign-up count.
		switch (data.get(position).Status){
			case 0:
				viewHolder.number.setVisibility(View.GONE);
				viewHolder.launch_icon.setVisibility(View.VISIBLE);
				viewHolder.status_icon.setVisibility(View.GONE);
				if (data.get(position).CheckStatus ==1){
					viewHolder.launch_icon.setImageResource(R.drawable.launch_seal_icon);
				}else if (data.get(position).CheckStatus ==3){
					viewHolder.launch_icon.setImageResource(R.drawable.launch_seal1_icon);
				}
				break;
			case 1:
			case 2:
			case 3:
				viewHolder.status_icon.setImageResource(R.drawable.sealicon2);
				break;
			case 4:
				viewHolder.status_icon.setImageResource(R.drawable.sealicon1);
				break;
			case 5:
				viewHolder.status_icon.setImageResource(R.drawable.sealicon4);
				break;
			case 6:
				viewHolder.status_icon.setImageResource(R.drawable.sealicon5);
				viewHolder.number.setVisibility(View.GONE);
				break;
		}
		// Each image has its own placeholder, shown while loading, for an empty path and on
		// failure.
		ImageLoader.getInstance().displayImage(data.get(position).SpeakPath,viewHolder.user_photo,getDisplayImageOptions(R.drawable.main_user_pic));
		ImageLoader.getInstance().displayImage(data.get(position).CoverPath,viewHolder.image,getDisplayImageOptions(R.drawable.pic_banner));
		viewHolder.item_text_docname.setText(data.get(position).SpeakName);
		// An empty or null name hides its view; the else branch must set VISIBLE again because the
		// recycled row may have been hidden for an earlier item.
		if (TextUtils.isEmpty(data.get(position).DepName)){
			viewHolder.tv_doc_dep.setVisibility(View.GONE);
		}else {
			viewHolder.tv_doc_dep.setVisibility(View.VISIBLE);
			viewHolder.tv_doc_dep.setText(data.get(position).DepName);
		}
		if (TextUtils.isEmpty(data.get(position).PostName)){
			viewHolder.tv_doc_post.setVisibility(View.GONE);
		}else {
			viewHolder.tv_doc_post.setVisibility(View.VISIBLE);
			viewHolder.tv_doc_post.setText(data.get(position).PostName);
		}
		// Only BrocCd 2 gets the text-and-image label in blue; every other value, including 0,
		// gets the video label in orange.
		if (data.get(position).BrocCd ==2){//图文直播
			viewHolder.launch_type.setText("图文直播");
			viewHolder.launch_type.setTextColor(0xff029fff);
		}else {//视频直播
			viewHolder.launch_type.setText("视频直播");
			viewHolder.launch_type.setTextColor(0xffff885f);
		}
		viewHolder.content.setText(data.get(position).Title);
		viewHolder.time.setText(getTimeString(data.get(position).BeiginTime,data.get(position).EndTime));
		// The join count is followed by a suffix for people signed up, so 12 gives "12人报名".
		viewHolder.number.setText(data.get(position).JoinNum +"人报名");
		return convertView;
	}
	/**
	 * Builds new options on each call: memory and disc caching, integer subsampling on decode, and
	 * the given drawable as the loading, empty-URI and failure image.
	 */
	private DisplayImageOptions getDisplayImageOptions(int DefailtIcon){
		DisplayImageOptions options = (new DisplayImageOptions.Builder())
				.cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(DefailtIcon)
				.showImageForEmptyUri(DefailtIcon)
				.showImageOnFail(DefailtIcon)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.build();
		return options;

	}

	class ViewHolder{
		public RectangleImageView user_photo; //头像
		public TextView item_text_docname; //名字
		public TextView tv_doc_dep;// 科室
		public TextView tv_doc_post;//职位

		public ImageView status_icon;//状态
		public ImageView image;// 图片
		public TextView content; // 文字描述
		public TextView number;// 人数
		public TextView time; // 时间
		public ImageView launch_icon;
		public TextView launch_type; // 视频直播类型

	}
	/**
	 * Both times are formatted as HH:mm and appended to the date pattern, so 09:30 and 11:00 give
	 * the pattern "yyyy-MM-dd   09:30-11:00" applied to BeiginTime; the date part comes only from
	 * the start time.
	 */
	private String getTimeString(long BeiginTime,long EndTime){
		String start = DateTimeUtil.format2String2(BeiginTime,"HH:mm");
		String end = DateTimeUtil.format2String2(EndTime,"HH:mm");
		String time = "直播时间：";
		// the formatted start/end times are placed into the date pattern
		return time + DateTimeUtil.format2String2(BeiginTime,"yyyy-MM-dd   "+ start +"-"+ end);
	}
}
