/*
 * Binds a list of VedioListBean items to item_vedio_list rows, reusing each row's child views
 * through a ViewHolder kept in the row's tag. For one bean per position, getView loads the speaker
 * photo and cover through the shared ImageLoader singleton. It fills in the speaker name,
 * department, post, broadcast-type label, title, time and price. It uses Status to choose the icon
 * and which of the price, time and sign-up rows are shown. The list is held by the reference
 * passed in, and a null list gives zero rows.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.VedioListBean;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.List;

public class VedioListAdapter extends BaseAdapter {

	private Context mContext;
	
	/**
	 * The list is held as given. getCount treats null as empty, but getView indexes it directly,
	 * so getView relies on being called only for positions below getCount.
	 */
	private List<VedioListBean> data;
	
	
	public VedioListAdapter(Context context, List<VedioListBean> list) {
		mContext = context;
		data = list;
	}
	
	@Override
	public int getCount() {
		return data == null ? 0 :data.size();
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
		
		ViewHolder mViewHolder;
		// A null convertView means there is no row to recycle, so the layout is inflated and every
		// child lookup is cached in the tag once. Otherwise the cached holder is reused, so every
		// branch below must set each visibility it depends on, or a row keeps the state of the
		// item it last showed.
		if (convertView == null) {
			mViewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_vedio_list, null);
			mViewHolder.user_photo = (RectangleImageView) convertView.findViewById(R.id.user_photo);
			mViewHolder.item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
			mViewHolder.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
			mViewHolder.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
			mViewHolder.status_icon = (ImageView) convertView.findViewById(R.id.status_icon);
			mViewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			mViewHolder.content = (TextView) convertView.findViewById(R.id.content);
			mViewHolder.number = (TextView) convertView.findViewById(R.id.number);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.price_layout = (LinearLayout) convertView.findViewById(R.id.price_layout);
			mViewHolder.price = (TextView) convertView.findViewById(R.id.price);
			mViewHolder.time_layout = (LinearLayout) convertView.findViewById(R.id.time_layout);
			mViewHolder.launch_type = (TextView) convertView.findViewById(R.id.launch_type);
			convertView.setTag(mViewHolder);
		}  else {
			mViewHolder = (ViewHolder) convertView.getTag();
		}
		
		//处理状态情况
		switch (data.get(position).Status) {
			// Statuses 1 to 3 share one icon and show the price and time rows. Statuses 4, 5 and 6
			// each get their own icon, hide price and time, and show the sign-up count instead.
			case 1:
			case 2:
			case 3:
				mViewHolder.status_icon.setImageResource(R.drawable.sealicon3);
				mViewHolder.price_layout.setVisibility(View.VISIBLE);
				mViewHolder.time_layout.setVisibility(View.VISIBLE);
				// number carries JoinNum with the sign-up suffix set near the end of getView (12
				// gives "12人报名"). It is hidden for these statuses.
				mViewHolder.number.setVisibility(View.GONE);
				// A BeiginTime of 0 hides the time row, overriding the VISIBLE set just above. Any
				// other value keeps it shown.
				if(data.get(position).BeiginTime == 0){
					mViewHolder.time_layout.setVisibility(View.GONE);
				}else{
					mViewHolder.time_layout.setVisibility(View.VISIBLE);
				}
			break;
			case 4:
				mViewHolder.status_icon.setImageResource(R.drawable.sealicon1);
				mViewHolder.price_layout.setVisibility(View.GONE);
				mViewHolder.time_layout.setVisibility(View.GONE);
				mViewHolder.number.setVisibility(View.VISIBLE);
			break;
			case 5:
				mViewHolder.status_icon.setImageResource(R.drawable.sealicon4);
				mViewHolder.price_layout.setVisibility(View.GONE);
				mViewHolder.time_layout.setVisibility(View.GONE);
				mViewHolder.number.setVisibility(View.VISIBLE);
			break;
			case 6:
				mViewHolder.status_icon.setImageResource(R.drawable.sealicon5);
				mViewHolder.price_layout.setVisibility(View.GONE);
				mViewHolder.time_layout.setVisibility(View.GONE);
				mViewHolder.number.setVisibility(View.VISIBLE);
				break;
			// Any other status changes nothing, so a recycled row keeps the icon and visibilities
			// from its previous item.
			default:
				break;
		}
		
		//设置用户头像
		ImageLoader.getInstance().displayImage(data.get(position).SpeakPath, mViewHolder.user_photo,
				getDisplayImageOptions(R.drawable.main_user_pic));
		
		//设置图片
		ImageLoader.getInstance().displayImage(data.get(position).CoverPath, mViewHolder.image,
				getDisplayImageOptions(R.drawable.pic_banner));
		
		//设置用户名字
		mViewHolder.item_text_docname.setText(data.get(position).SpeakName);
		//设置科室信息
		
		if(TextUtils.isEmpty(data.get(position).DepName)){
			// TextUtils.isEmpty is true for null or "", and either hides the department. The else
			// branch must set VISIBLE again because a recycled row may arrive hidden.
			mViewHolder.tv_doc_dep.setVisibility(View.GONE);
		}else{
			mViewHolder.tv_doc_dep.setVisibility(View.VISIBLE);
			mViewHolder.tv_doc_dep.setText(data.get(position).DepName);
		}

		// The post view follows the same hide-or-show rule as the department, for the same
		// recycling reason.
		if(TextUtils.isEmpty(data.get(position).PostName)){
			mViewHolder.tv_doc_post.setVisibility(View.GONE);
		}else{
			mViewHolder.tv_doc_post.setVisibility(View.VISIBLE);
			mViewHolder.tv_doc_post.setText(data.get(position).PostName);
		}
		
		// BrocCd 2 selects the first label with one opaque ARGB colour. Every other code,
		// including 0, falls to the second label and colour.
		if(data.get(position).BrocCd == 2){
			mViewHolder.launch_type.setText("图文直播");
			mViewHolder.launch_type.setTextColor(0xff0299ff);
		}else{
			mViewHolder.launch_type.setText("视频直播");
			mViewHolder.launch_type.setTextColor(0xffff885f);
		}
		
		//设置标题
		mViewHolder.content.setText(data.get(position).Title);
		//设置时间
		mViewHolder.time.setText(getTimeString(data.get(position).BeiginTime, data.get(position).EndTime));
		
		//设置价格
		if(data.get(position).FeeFlag == 0){
			// FeeFlag 0 shows the free label. Any other flag shows "￥" joined with CourPrice's
			// string form, so a CourPrice that prints as 30 gives "￥30".
			mViewHolder.price.setText("免费");
		}else{
			mViewHolder.price.setText("￥" + data.get(position).CourPrice);
		}
		
		//设置人数
		mViewHolder.number.setText(data.get(position).JoinNum + "人报名");
		
		return convertView;
	}
	
	
	/**
	 * A new options object is built on each call, twice per getView. The same drawable id covers
	 * loading, an empty URI and a failed load, and results are cached in memory and on disk.
	 * IN_SAMPLE_INT decodes images downsampled by an integer factor.
	 */
	private DisplayImageOptions getDisplayImageOptions(int id) {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
				.showImageOnLoading(id).showImageForEmptyUri(id).showImageOnFail(id)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
	}
	
	
	/**
	 * Prefixes the live-time label to text built from nested DateTimeUtil.format2String2 calls on
	 * beginTime and endTime using the yyyy-MM-dd and HH:mm patterns.
	 */
	private String getTimeString(long beginTime, long endTime) {
		return "直播时间：" + DateTimeUtil.format2String2(beginTime, "yyyy-MM-dd   " +
				 DateTimeUtil.format2String2(beginTime, "HH:mm") + "-" 
						+ DateTimeUtil.format2String2(endTime, "HH:mm"));
	}
	
	/**
	 * Inside this adapter, this inner class takes precedence over the package-level ViewHolder of
	 * the same name, so the getTag cast above refers to this one.
	 */
	class ViewHolder {
		RectangleImageView user_photo;
		TextView item_text_docname;
		TextView tv_doc_dep;
		TextView tv_doc_post;
		ImageView status_icon;
		ImageView image;
		TextView content;
		TextView number;
		TextView time;
		LinearLayout price_layout;
		TextView price;
		LinearLayout time_layout;
		TextView launch_type;
	}

}
