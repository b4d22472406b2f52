/*
 * Binds OrderInfoAll entries into rows of order_doc_item_layout, reusing views through a holder
 * kept in each row's tag. Each bind maps the status to a label and shows the medical-card block
 * only when payCd is 1 and a card number exists. It also sets the order number and name and
 * formats the add and treat times. The row's action button starts ChattingActivity for the order's
 * user directly from mContext. Two callback interfaces have setters, and private helpers look up
 * an order by position and hand it to whichever listener is set.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;
import com.ixveria.smkf_tech.views.RectangleImageView;

import java.util.ArrayList;
import java.util.List;

public class OrderDocListAdapter extends BaseAdapter {
	private static final String Tag = OrderDocListAdapter.class.getSimpleName();
	private Context mContext;
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	float scoleSize = 1.0f;

	/**
	 * Holds the caller's list by reference; the default empty list is replaced in the constructor.
	 */
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	private ActionButtonOnClickListener listener = null;
	private CancelActionButtonOnClickListener listener1 = null;
	private Bitmap bitmap;

	public OrderDocListAdapter(Context mContext, List<OrderInfoAll> mOrderInfoList) {
		this.mContext = mContext;
		this.mOrderInfoList = mOrderInfoList;
		screen_width = ScreenUtil.getScreenWidth(this.mContext);
		// Both ints become floats so the division keeps its fraction. For example, a 1440-pixel
		// screen gives 1440 / 1080 ≈ 1.333.
		scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
		// The placeholder is decoded once per adapter.
		bitmap = ImageUtil.readBitMap(mContext,
				R.drawable.project_pic);
	}

	public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
		this.listener = listener;
	}
	
	public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener1){
		this.listener1 = listener1;
	}

	@Override
	public int getCount() {
		return mOrderInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mOrderInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Only a fresh row inflates the layout and looks up its children. Recycled rows reuse the
		// holder from their tag, so each view below is set again on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_doc_item_layout, null, false);

			viewHold = new ViewHold();
			// 订单编号
			viewHold.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
			// 订单状态
			viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
			// 订单项目图片区域
			viewHold.doctor_list_img = (RectangleImageView) convertView.findViewById(R.id.doctor_list_img);
			// 项目标题
			viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);

			viewHold.llYibao = (LinearLayout) convertView.findViewById(R.id.llYibao);
			viewHold.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
			viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
			viewHold.tvApointTime = (TextView) convertView.findViewById(R.id.tvApointTime);

			viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.orderStatusActionButton);

			convertView.setTag(viewHold);
		}
		// The holder is read back from the tag for both fresh and recycled rows.
		viewHold = (ViewHold) convertView.getTag();
		final OrderInfoAll mOrderInfo = mOrderInfoList.get(position);
		int status = mOrderInfo.getStatus();
		// Status 0 uses a string resource and 1 and 2 use fixed labels. Other values clear the
		// text so a recycled row does not keep the old one.
		if (status == 0) {
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
		}else if(status == 1) {
			viewHold.orderStatusTv.setText("已预约");
		}else if(status == 2) {
			viewHold.orderStatusTv.setText("已就诊");
		}else {
			viewHold.orderStatusTv.setText("");
		}

		// The card block shows only when payCd is 1 and the card number is non-empty. tvCardNo is
		// written only in that case, and the block is hidden otherwise.
		if(mOrderInfo.getPayCd() == 1){
			if(StringUtil.isEmpty(mOrderInfo.getMedCardNo())){
				viewHold.llYibao.setVisibility(View.GONE);
			}else{
				viewHold.llYibao.setVisibility(View.VISIBLE);
				viewHold.tvCardNo.setText(mOrderInfo.getMedCardNo());
			}
		}else{
			viewHold.llYibao.setVisibility(View.GONE);
		}
		
		viewHold.tvOrderNo.setText(mOrderInfo.getOrderNo());
		viewHold.projectNameTv.setText(mOrderInfo.getMedCardName());
		
		
		// The timestamp is divided by 1000 before formatting. A thrown exception leaves the text
		// empty.
		String tsStr = "";
		try {
			tsStr = DateTimeUtil.format2String(mOrderInfo.getAddTime() / 1000,"yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		viewHold.service_time.setText(tsStr);
		
		String tsStr1 = "";
		try {
			tsStr1 = DateTimeUtil.format2String(mOrderInfo.getTreatTime() / 1000,"yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		viewHold.tvApointTime.setText(tsStr1);

		// A new handler per bind captures this row's order, so a recycled button opens the chat
		// for the order it currently shows.
		viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, ChattingActivity.class);
				// The user id goes in as a String under "userId", with "TechCd" fixed at 0.
				intent.putExtra("userId",String.valueOf(mOrderInfo.getUserId()));
				intent.putExtra("TechCd",0);
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

	/**
	 * Callback whose type argument takes an ActionButtonType value.
	 */
	public interface ActionButtonOnClickListener {
		public void onClick(int type,OrderInfoAll mOrderInfo,int position);
	}

	public interface CancelActionButtonOnClickListener {
		public void onClick1(OrderInfoAll orderInfo, int position);
	}

	/**
	 * Looks up the order at position and passes it with type 0, the PAY value of ActionButtonType.
	 * Nothing happens when no listener is set.
	 */
	private void onClickItem(int position) {
		OrderInfoAll orderInfo = mOrderInfoList.get(position);
		int type = 0;
		orderInfo.getStatus();
		if (this.listener != null) {
			this.listener.onClick(type, orderInfo,position);
		}
	}

	/**
	 * Looks up the order at position for the cancel callback. Nothing happens when listener1 is
	 * null.
	 */
	private void onClickCancel(int position) {
		OrderInfoAll orderInfo = mOrderInfoList.get(position);
		orderInfo.getStatus();
		if (this.listener1 != null) {
			this.listener1.onClick1(orderInfo,position);
		}
	}

	/**
	 * Child views found once at inflation and reused on every bind of the same row.
	 */
	static class ViewHold {
		TextView tvOrderNo;
		TextView orderStatusTv;
		FixedAspectRatioFrameLayout projectImageLayout;
		ImageView projectImageIv;
		TextView projectNameTv;
		TextView projectMonyTv;
		Button orderStatusActionButton;
		TextView tvCardNo;
		TextView tvApointTime;
		TextView service_time;
		RectangleImageView doctor_list_img;



		LinearLayout llYibao;

	}

	/**
	 * Codes for ActionButtonOnClickListener's type argument.
	 */
	public static class ActionButtonType {
		public static final int PAY = 0;
		public static final int CANCLE = 1;
		public static final int EVALUATE = 2;
	}

}
