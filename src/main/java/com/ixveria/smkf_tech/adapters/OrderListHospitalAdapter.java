/*
 * Binds hospital order records to order_item_layout rows, using the same recycle-and-tag flow,
 * placeholder image and call-button dialog as the general order list. It reads different order
 * fields: service name, service price, service photo path and order date time. Under a "服务医院："
 * label it shows the logged-in user's hospital name instead of an address from the order. Its
 * mapping from status codes to labels is its own.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.ImageUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.ScreenUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.views.FixedAspectRatioFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 医院订单列表 ListView 的适配器
 */
public class OrderListHospitalAdapter extends BaseAdapter {

	// 类的标签
	private static final String Tag = OrderListHospitalAdapter.class.getSimpleName();

	// 上下文抽象类实例。
	private Context mContext;
	/**
	 * Used to reach the App and its logged-in user, so it must be attached whenever rows bind.
	 */
	private BaseFragment fragment;

	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	// 屏幕宽度相对设计宽度的缩放比例
	float scoleSize = 1.0f;

	// 订单列表 ，由外部导入。
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

	private ActionButtonOnClickListener listener=null;

	private CancelActionButtonOnClickListener listener1=null;

	ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
	private Bitmap bitmap;

	/**
	 * Same setup as the general list: it keeps the caller's list, derives scoleSize from screen
	 * width over 1080, and loads the placeholder image.
	 */
	public OrderListHospitalAdapter(Context context, List<OrderInfoAll> mOrderInfoList, BaseFragment fragment) {
		this.mContext = context;
		this.mOrderInfoList = mOrderInfoList;

		this.screen_width = ScreenUtil.getScreenWidth(mContext);
		this.fragment = fragment;

		scoleSize = Float.parseFloat(Integer.toString(screen_width))
				/ Float.parseFloat(Integer.toString(UI_WIDTH));

		bitmap = ImageUtil.readBitMap(context, R.drawable.project_pic);
	}

	public void setActionButtonOnClickListener(ActionButtonOnClickListener listener){
		this.listener=listener;
	}

	public void setCancelActionButtonOnClickListener(CancelActionButtonOnClickListener listener1){
		this.listener1=listener1;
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
		// The position is the id, so ids shift when orders are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Inflate and look up views only for new rows; recycled rows reuse the ViewHold from their
		// tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.order_item_layout, null, false);

			viewHold = new ViewHold();

			viewHold.projectInfoRightLayout = (LinearLayout) convertView
					.findViewById(R.id.projectInfoRightLayout);
			viewHold.projectInfoTimeLayout = (LinearLayout) convertView
					.findViewById(R.id.projectInfoTimeLayout);
			viewHold.projectInfoTechnicionLayout = (RelativeLayout) convertView
					.findViewById(R.id.projectInfoTechnicionLayout);
			viewHold.projectMonyTv = (TextView) convertView
					.findViewById(R.id.projectMonyTv);
			viewHold.orderStatusTv = (TextView) convertView
					.findViewById(R.id.orderStatusTv);
			viewHold.projectImageIv = (ImageView) convertView
					.findViewById(R.id.projectImageIv);
			viewHold.ivService = (ImageView) convertView
					.findViewById(R.id.ivService);
			viewHold.projectNameTv = (TextView) convertView
					.findViewById(R.id.projectNameTv);

			viewHold.order_address = (TextView) convertView
					.findViewById(R.id.order_address);
			viewHold.projectImageLayout = (FixedAspectRatioFrameLayout) convertView
					.findViewById(R.id.projectImageLayout);
			viewHold.count_tv = (TextView) convertView
					.findViewById(R.id.count_tv);
			viewHold.service_time = (TextView) convertView
					.findViewById(R.id.service_time);
			// Label in front of the hospital name; its text is set on every bind below.
			viewHold.order_add = (TextView) convertView
					.findViewById(R.id.order_add);
			viewHold.orderStatusActionButton = (Button) convertView
					.findViewById(R.id.call_phone);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();
		// Written on every bind, so the label is right whether the row is new or reused.
		viewHold.order_add.setText("服务医院：");
		final OrderInfoAll mOrderInfo = mOrderInfoList.get(position);

		// Reset because a reused row may still show the button; statuses 1, 8, 9 and 10 show it
		// again.
		viewHold.orderStatusActionButton.setVisibility(View.GONE);

		int status = mOrderInfo.getStatus();

		if (mOrderInfo.getHelpFlag()== 1) {
			viewHold.ivService.setVisibility(View.VISIBLE);
		}else {
			viewHold.ivService.setVisibility(View.GONE);
		}

		App app= (App) fragment.getActivity().getApplication();

		// Status 4 shows the cancel text and 3 the complete text. Statuses 8 and 9 both read 待服务,
		// and 10 reads 进行中. Statuses 5 and 6 use the two payback resources. Unknown codes clear
		// the label.
		if (status == 4){
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
		} else if (status == 3) {
			viewHold.orderStatusTv.setText(R.string.order_status_complete);
		}  else if (status == 8||status == 9) {
			viewHold.orderStatusActionButton.setText("拨打电话");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText("待服务");
		} else if (status == 1) {
			viewHold.orderStatusActionButton.setText("拨打电话");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_pay);
		} else if (status == 5) {
			viewHold.orderStatusTv.setText(R.string.order_status_payback);
		} else if (status == 10) {
			viewHold.orderStatusActionButton.setText("拨打电话");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText("进行中");
		}  else if (status == 6) {
			viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
		} else {
			viewHold.orderStatusTv.setText("");
		}

		// The placeholder is set before any load so a reused row does not keep the earlier order's
		// photo.
		if (bitmap == null || bitmap.isRecycled())
			bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);
		viewHold.projectImageIv.setImageBitmap(bitmap);

		// With no photo path, the pending load for this reused ImageView is cancelled, so an
		// earlier order's photo cannot arrive on top of the placeholder.
		if (!StringUtil.isEmpty(mOrderInfo.getServicePhotoPath()))
			ImageLoader.getInstance().displayImage(mOrderInfo.getServicePhotoPath(), viewHold.projectImageIv);
		else
			ImageLoader.getInstance().cancelDisplayTask(viewHold.projectImageIv);

		viewHold.projectNameTv.setText(mOrderInfo.getServiceName());

		// 下单时间
		String tsStr = "";
		try{
			// The value is cast to long before dividing by 1000, so any fraction is dropped first;
			// any exception leaves the time blank.
			tsStr=DateTimeUtil.format2String((long)mOrderInfo.getOrderDateTime()/1000L, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		viewHold.service_time.setText(tsStr);
		// Every row shows the logged-in user's hospital name, not an address taken from the order.
		viewHold.order_address.setText(app.getLoginUser().getHospName());
		viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
		// The total is service price times quantity; for example, 40 × 2 passes 80 to
		// PriceUtil.price.
		viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo
				.getServicePrice() * mOrderInfo.getNum()));

		// Re-set on each bind so the dialog uses the phone number of the order now in this row;
		// mContext must be an Activity.
		viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogUtil.callDialog((Activity) mContext, "拨打电话", mOrderInfo.getTelephone());

			}
		});

		return convertView;
	}

	/**
	 * Per-row view cache kept in the row tag; it adds order_add to the fields of the general
	 * list's holder.
	 */
	static class ViewHold {
		LinearLayout projectInfoRightLayout;
		LinearLayout projectInfoTimeLayout;
		TextView service_time;

		TextView order_address;
		RelativeLayout projectInfoTechnicionLayout;
		FixedAspectRatioFrameLayout projectImageLayout;
		TextView count_tv;
		TextView projectNameTv;
		TextView projectMonyTv;
		TextView orderStatusTv;

		ImageView ivService;

		Button orderStatusActionButton;
		ImageView projectImageIv;
		TextView order_add;
	}


	/**
	 * Host callback for a row action, with the action code, the order and its position.
	 */
	public interface ActionButtonOnClickListener {
		void onClick(int status, OrderInfoAll mOrderInfoList, int position);
	}

	/**
	 * Host callback for cancelling the order at a given position.
	 */
	public interface CancelActionButtonOnClickListener{
		void onClick1(OrderInfoAll mOrderInfoList, int position);
	}

}
