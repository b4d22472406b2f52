/*
 * Binds OrderInfoAll entries into rows of order_doc_item_layout for an order list whose rows can
 * be checked. Each bind draws the check mark from the item's isCheck and maps the status to a
 * label. It also shows the order and card numbers, fills the image with a shared placeholder
 * bitmap and then the remote photo when a path exists, and formats the add and treat times. Taps
 * on the check mark go, with the isCheck value and position, to the listener set through
 * setActionButtonOnClickListener. The adapter itself does not change isCheck, so a new mark
 * appears only after the item changes and the list redraws.
 */
package com.ixveria.smkf_tech.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderDocEditListAdapter extends BaseAdapter {
	private static final String Tag = OrderDocEditListAdapter.class.getSimpleName();
	private Context mContext;
	/**
	 * Reference width that the screen width is divided by to get scoleSize.
	 */
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	float scoleSize = 1.0f;
	private ActionButtonOnClickListener listener = null;

	private int flag = 0;

	public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
		this.listener = listener;
	}

	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();
	private Bitmap bitmap;

	public OrderDocEditListAdapter(Context mContext, List<OrderInfoAll> mOrderInfoList) {
		this.mContext = mContext;
		this.mOrderInfoList = mOrderInfoList;
		screen_width = ScreenUtil.getScreenWidth(this.mContext);
		// Both ints go through strings into floats so the division is done in floating point. For
		// example, a 720-pixel-wide screen gives 720 / 1080 ≈ 0.667.
		scoleSize = Float.parseFloat(Integer.toString(screen_width)) / Float.parseFloat(Integer.toString(UI_WIDTH));
		// One decoded placeholder bitmap is shared by every row instead of being decoded on each
		// bind.
		bitmap = ImageUtil.readBitMap(mContext,
				R.drawable.pic_project);
	}

	public void setFlag(int flag) {
		this.flag = flag;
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
		// holder stored in their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.order_doc_item_layout, null, false);

			viewHold = new ViewHold();
			// 订单编号
			viewHold.tvOrderNo = (TextView) convertView.findViewById(R.id.tvOrderNo);
			// 订单状态
			viewHold.orderStatusTv = (TextView) convertView.findViewById(R.id.orderStatusTv);
			// 订单项目图片区域
			viewHold.projectImageIv = (ImageView) convertView.findViewById(R.id.projectImageIv);
			// 项目标题
			viewHold.projectNameTv = (TextView) convertView.findViewById(R.id.projectNameTv);


			viewHold.llYibao = (LinearLayout) convertView.findViewById(R.id.llYibao);
			viewHold.tvCardNo = (TextView) convertView.findViewById(R.id.tvCardNo);
			viewHold.service_time = (TextView) convertView.findViewById(R.id.service_time);
			viewHold.tvApointTime = (TextView) convertView.findViewById(R.id.tvApointTime);

			// The action button is looked up under the call_phone id.
			viewHold.orderStatusActionButton = (Button) convertView.findViewById(R.id.call_phone);

			viewHold.is_check = (TextView) convertView.findViewById(R.id.check_tv);

			convertView.setTag(viewHold);
		}
		// The holder is read back from the tag on both paths, so fresh and recycled rows are
		// handled the same way below.
		viewHold = (ViewHold) convertView.getTag();
		final OrderInfoAll mOrderInfo = mOrderInfoList.get(position);
		// An isCheck of 1 shows the selected background, and every other value shows the
		// unselected one.
		viewHold.is_check.setVisibility(View.VISIBLE);
		if(mOrderInfo.getIsCheck() == 1){
			viewHold.is_check.setBackgroundResource(R.drawable.select_hl);
		}else{
			viewHold.is_check.setBackgroundResource(R.drawable.select_nl);
		}

		viewHold.is_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes isCheck as it was when the row was bound, together with the row's
				// position.
				listener.onClick(mOrderInfo.getIsCheck(),position);

			}
		});

		// 订单状态
		int status = mOrderInfo.getStatus();
		// Status 0 uses a string resource and 1 and 2 use fixed labels. Any other value clears the
		// text so a recycled row does not keep its old label.
		if (status == 0) {
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
		}else if(status == 1) {
			viewHold.orderStatusTv.setText("已预约");
		}else if(status == 2) {
			viewHold.orderStatusTv.setText("已就诊");
		}else {
			viewHold.orderStatusTv.setText("");
		}

		viewHold.tvOrderNo.setText(mOrderInfo.getOrderNo());
		// INVISIBLE hides the card block but keeps its space, so the row layout is the same
		// whatever payCd is.
		if(mOrderInfo.getPayCd() == 1){
			viewHold.llYibao.setVisibility(View.VISIBLE);
		}else{
			viewHold.llYibao.setVisibility(View.INVISIBLE);
		}
		
		// The shared bitmap is decoded again if it is missing or has been recycled, because
		// drawing a recycled bitmap throws.
		if (this.bitmap == null || this.bitmap.isRecycled()) {
			this.bitmap = ImageUtil.readBitMap(mContext,
					R.drawable.pic_project);
		}
		
		// The placeholder is set first, so at bind time a row whose item has no photo path shows
		// it instead of the picture the view last held.
		viewHold.projectImageIv.setImageBitmap(this.bitmap);
		
		if(!StringUtil.isEmpty(mOrderInfo.getPhotoPath())){
			ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), viewHold.projectImageIv);
		}

		viewHold.projectNameTv.setText(mOrderInfo.getMedCardName());

		viewHold.tvCardNo.setText(mOrderInfo.getMedCardNo());
		
		String tsStr = "";
		// The timestamp is divided by 1000 before formatting. Any exception is swallowed and
		// leaves the text empty.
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
		
		return convertView;
	}

	/**
	 * Receives check-mark taps; type carries the item's isCheck value at bind time.
	 */
	public interface ActionButtonOnClickListener {
		public void onClick(int type,int position);
	}


	/**
	 * Being static, the holder keeps no reference to the adapter.
	 */
	static class ViewHold {
		TextView tvOrderNo;
		TextView orderStatusTv;
		ImageView projectImageIv;
		TextView projectNameTv;
		TextView count_tv;
		Button orderStatusActionButton;
		TextView is_check;
		TextView tvCardNo;
		TextView tvApointTime;
		TextView service_time;

		LinearLayout llYibao;
	}
}
