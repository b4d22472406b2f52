/*
 * Binds a list of registration course beans into rows of item_my_registration_course_list, reusing
 * inflated rows through a ViewHolder kept in each row's tag. Each getView call loads the speaker
 * photo and the cover through the shared ImageLoader, and shows or hides the department and post
 * lines. It also picks a seal icon from the status, swaps the time and fee blocks for a join count
 * when the status is 5, formats the time range and shows a colored payment label. Taps on the pay
 * text are passed, with the bound item and its position, to the listener given to
 * setActionButtonOnClickListener, so that setter has to run before any row can be tapped.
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
import com.ixveria.smkf_tech.beans.MyRegistrationCourseListBean;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyRegistrationCourseListAdapter extends BaseAdapter{

	/**
	 * The caller's list is kept by reference, so later changes to it show once the list view
	 * redraws.
	 */
	private List<MyRegistrationCourseListBean> datas = null;
	private ActionButtonOnClickListener listener = null;
	public MyRegistrationCourseListAdapter(List<MyRegistrationCourseListBean> datas) {
		super();
		this.datas = datas;
	}

	public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
		this.listener = listener;
	}
	
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions, so an id does not follow its item when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Context context = parent.getContext();
		ViewHolder vh = null;
		// Only a fresh row inflates the layout and looks up its children. A recycled row gets its
		// holder back from the tag, so every view below has to be set again for each item or it
		// keeps the last item's value.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_registration_course_list, null, false);
			vh.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
			vh.item_text_docname = (TextView) convertView.findViewById(R.id.item_text_docname);
			vh.tv_doc_dep = (TextView) convertView.findViewById(R.id.tv_doc_dep);
			vh.tv_doc_post = (TextView) convertView.findViewById(R.id.tv_doc_post);
			vh.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			vh.ivStatuse = (ImageView) convertView.findViewById(R.id.ivStatuse);
			vh.tvContent = (TextView) convertView.findViewById(R.id.tvContent);
			vh.llTime = (LinearLayout) convertView.findViewById(R.id.llTime);
			vh.llfee = (LinearLayout) convertView.findViewById(R.id.llfee);
			vh.llNum = (LinearLayout) convertView.findViewById(R.id.llNum);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			vh.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			vh.tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
			vh.tvPay = (TextView) convertView.findViewById(R.id.tvPay);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tvNum);
			vh.tvM = (TextView) convertView.findViewById(R.id.tvM);
			vh.tvType = (TextView) convertView.findViewById(R.id.tvType);
			
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		final MyRegistrationCourseListBean item = (MyRegistrationCourseListBean) getItem(position);
		// With a path, the loader fetches into the view. Without one, any pending task for this
		// recycled view is cancelled first, so an earlier item's image cannot arrive after the
		// view has been cleared.
		if(!StringUtil.isEmpty(item.getSpeakPath())){
			ImageLoader.getInstance().displayImage(item.getSpeakPath(), vh.doctor_list_img);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(vh.doctor_list_img);
			vh.doctor_list_img.setImageDrawable(null);
		}
		
		vh.item_text_docname.setText(item.getSpeakName());
		// An empty department hides the line and a non-empty one shows it. The text is written in
		// both cases.
		if(StringUtil.isEmpty(item.getDepName())){
			vh.tv_doc_dep.setVisibility(View.GONE);
		}else{
			vh.tv_doc_dep.setVisibility(View.VISIBLE);
		}
		vh.tv_doc_dep.setText(item.getDepName());
		if(StringUtil.isEmpty(item.getPostName())){
			vh.tv_doc_post.setVisibility(View.GONE);
		}else{
			vh.tv_doc_post.setVisibility(View.VISIBLE);
		}
		vh.tv_doc_post.setText(item.getPostName());
		
		if(!StringUtil.isEmpty(item.getCoverPath())){
			ImageLoader.getInstance().displayImage(item.getCoverPath(), vh.ivPic);
		}else{
			ImageLoader.getInstance().cancelDisplayTask(vh.ivPic);
			vh.ivPic.setImageDrawable(null);
		}
		// Statuses 4, 5 and 6 each pick their own seal icon, while 1, 2 and 3 share one.
		if(item.getStatus() == 4){
			vh.ivStatuse.setImageResource(R.drawable.sealicon1);
		}else if(item.getStatus() == 1 || item.getStatus() == 2 || item.getStatus() == 3){
			vh.ivStatuse.setImageResource(R.drawable.sealicon2);
		}else if(item.getStatus() == 5){
			vh.ivStatuse.setImageResource(R.drawable.sealicon4);
		}else if(item.getStatus() == 6){
			vh.ivStatuse.setImageResource(R.drawable.sealicon5);
		}
		vh.tvContent.setText(item.getTitle());
		
		
		// Status 5 hides the time and fee blocks and shows the join-count block. Every other
		// status does the reverse.
		if(item.getStatus() == 5){
			vh.llTime.setVisibility(View.GONE);
			vh.llfee.setVisibility(View.GONE);
			vh.llNum.setVisibility(View.VISIBLE);
		}else{
			vh.llTime.setVisibility(View.VISIBLE);
			vh.llfee.setVisibility(View.VISIBLE);
			vh.llNum.setVisibility(View.GONE);
		}
		
		// Concatenating with an empty string makes setText receive a String rather than a number.
		vh.tvNum.setText(item.getJoinNum()+"");
		
		// Begin and end are read as millisecond timestamps in the device's default time zone. Only
		// the begin part carries the date, so the text reads as begin date and time, a hyphen,
		// then the end clock time alone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date d1 = new Date(item.getBeiginTime());
		String time1 = sdf.format(d1);
		
		SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
		Date d2 = new Date(item.getEndTime());
		String time2 = sdf2.format(d2);
		
		vh.tvTime.setText(time1+"-"+time2);
		
		// A feeFlag of 0 hides tvM and shows the free label. Any other value shows tvM with the
		// text PriceUtil builds from the course price.
		if(item.getFeeFlag() == 0){
			vh.tvM.setVisibility(View.GONE);
			vh.tvMoney.setText("免费");
		}else{
			vh.tvM.setVisibility(View.VISIBLE);
			vh.tvMoney.setText(PriceUtil.price(item.getCourPrice()));
		}
		
		//0代表未支付，1代表 已经支付，2代表退款中，3代表已经退款，4交易关闭
		if(item.getPayStatus() == 1){
			vh.tvStatus.setText("已报名");
			vh.tvStatus.setTextColor(0xFF0096FF);
			vh.tvPay.setVisibility(View.GONE);
		}else if(item.getPayStatus() == 0){
			vh.tvStatus.setText("待支付");
			vh.tvPay.setVisibility(View.VISIBLE);
			vh.tvStatus.setTextColor(0xFFFF825C);
		}else if(item.getPayStatus() == 2){
			vh.tvStatus.setText("退款中");
			vh.tvPay.setVisibility(View.GONE);
			vh.tvStatus.setTextColor(0xFF757575);
		}else if(item.getPayStatus() == 3){
			vh.tvStatus.setText("已退款");
			vh.tvPay.setVisibility(View.GONE);
			vh.tvStatus.setTextColor(0xFF757575);
		}else if(item.getPayStatus() == 4){
			vh.tvStatus.setText("交易关闭");
			vh.tvPay.setVisibility(View.GONE);
			vh.tvStatus.setTextColor(0xFF757575);
		}
		
		// A new handler is attached on every bind, so it captures this row's item and position
		// rather than those the recycled view showed before.
		vh.tvPay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				listener.onClick(item, position);
				
			}
		});
		
		// brocCd values 1 and 2 each set their own label and text color.
		if(item.getBrocCd() == 1){
			vh.tvType.setText("视频直播");
			vh.tvType.setTextColor(0xFFFF825C);
		}else if(item.getBrocCd() == 2){
			vh.tvType.setText("图文语音");
			vh.tvType.setTextColor(0xFF00A4FF);		
		}
		
		return convertView;
	}
	
	/**
	 * Receives taps on the pay text, with the bound bean and its list position.
	 */
	public interface ActionButtonOnClickListener {
		public void onClick(MyRegistrationCourseListBean item,int position);
	}
	
	/**
	 * Holds the child views found once at inflation, so later binds skip findViewById.
	 */
	class ViewHolder{
		public RectangleImageView doctor_list_img;
		public TextView item_text_docname;
		public TextView tv_doc_dep;
		public TextView tv_doc_post;
		public ImageView ivPic;
		public ImageView ivStatuse;
		public TextView tvContent;
		public LinearLayout llTime;
		public LinearLayout llfee;
		public LinearLayout llNum;
		public TextView tvTime;
		public TextView tvMoney;
		public TextView tvStatus;
		public TextView tvPay;
		public TextView tvNum;
		public TextView tvM;
		public TextView tvType;
	}
}
