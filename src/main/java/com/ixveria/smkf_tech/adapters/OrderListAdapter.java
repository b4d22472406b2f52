/*
 * Binds order records to rows of an order list. The constructor stores the caller's list, the
 * fragment used to reach the logged-in user, and a screen-to-design scale factor. getView inflates
 * order_item_layout only for new rows, caches the row's views in a ViewHold kept in the row tag,
 * then fills them from the order at that position. The order's status code picks the status label
 * and decides whether a call button shows; that button opens a dialog with the order's phone
 * number. Row actions reach the host only through the two listener interfaces, and are skipped
 * while no listener is set.
 */
package com.ixveria.smkf_tech.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.ixveria.smkf_tech.activities.OrderActivity;
import com.ixveria.smkf_tech.activities.OrderUpdatePicActivity;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.fragments.order.OrderDetailTakePhotoFragment;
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
 * 订单列表 ListView 的适配器
 */
public class OrderListAdapter extends BaseAdapter {

	// 类的标签
	private static final String Tag = OrderListAdapter.class.getSimpleName();

	// 上下文抽象类实例。
	private Context mContext;
	/**
	 * Gives access to the hosting Activity and, through it, the App that holds the logged-in user;
	 * getView and updatePic both call getActivity() on it, so it must be attached when they run.
	 */
	private BaseFragment fragment;

	/**
	 * Design width in pixels; the scale below is the real screen width divided by this.
	 */
	private static int UI_WIDTH = 1080;
	private int screen_width = 0;
	// 屏幕宽度相对设计宽度的缩放比例
	float scoleSize = 1.0f;

	// 订单列表 ，由外部导入。
	private List<OrderInfoAll> mOrderInfoList = new ArrayList<OrderInfoAll>();

	/**
	 * Receives row actions from onClickItem; stays null until the host sets it.
	 */
	private ActionButtonOnClickListener listener=null;

	/**
	 * Receives cancel requests from onClickCancel; stays null until the host sets it.
	 */
	private CancelActionButtonOnClickListener listener1=null;

	ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();
	/**
	 * Placeholder image shared by every row and shown before any remote photo loads; getView
	 * reloads it if it is missing or recycled.
	 */
	private Bitmap bitmap;

	/**
	 * Keeps the caller's list object itself, so rows follow changes to that list once the adapter
	 * is notified.
	 */
	public OrderListAdapter(Context context, List<OrderInfoAll> mOrderInfoList, BaseFragment fragment) {
		this.mContext = context;
		this.mOrderInfoList = mOrderInfoList;

		this.screen_width = ScreenUtil.getScreenWidth(mContext);
		this.fragment = fragment;

		// Float division of screen width by design width. On a 720-pixel screen it gives 720/1080
		// ≈ 0.667; on a 1440-pixel screen it gives ≈ 1.333.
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
		// The position doubles as the id, so an order's id changes when orders are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHold viewHold;
		// Views are inflated and looked up only for a new row. A recycled row brings its ViewHold
		// back through the tag, so every field below must be set again on each bind.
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
			// The status action button is the view whose id is call_phone.
			viewHold.orderStatusActionButton = (Button) convertView
					.findViewById(R.id.call_phone);
			convertView.setTag(viewHold);
		} else
			viewHold = (ViewHold) convertView.getTag();

		final OrderInfoAll mOrderInfo = mOrderInfoList.get(position);

		// Hidden first because a recycled row may still show the button from an earlier order;
		// only statuses 1, 2 and 3 turn it back on.
		viewHold.orderStatusActionButton.setVisibility(View.GONE);

		int status = mOrderInfo.getStatus();

		// Both branches set visibility, so a reused row never keeps the icon from another order.
		if (mOrderInfo.getHelpFlag()== 1) {
			viewHold.ivService.setVisibility(View.VISIBLE);
		}else {
			viewHold.ivService.setVisibility(View.GONE);
		}

		// Requires the fragment to be attached and the application to be App; otherwise
		// getActivity() or the cast fails.
		App app= (App) fragment.getActivity().getApplication();

		int accCd = app.getLoginUser().getAcctCd();
		// Statuses 7 and 8 both show the cancel text. Status 4 shows the evaluate text only when
		// getEvalFlag() is 0 and the account code is 1 or 2; otherwise it shows the complete text.
		// Any other code clears the label, so a reused row shows no stale status.
		if (status == 7) {
				viewHold.orderStatusTv.setText(R.string.order_status_cancle);
		}else if (status == 4) {
			if (mOrderInfo.getEvalFlag() == 0 && (accCd==1||accCd==2)){
				viewHold.orderStatusTv.setText(R.string.order_status_evaluate);
			} else {
				viewHold.orderStatusTv.setText(R.string.order_status_complete);
			}
		} else if (status == 2) {
			viewHold.orderStatusActionButton.setText("拨打电话");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_service);
		} else if (status == 1) {
			viewHold.orderStatusActionButton.setText("拨打电话");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_pay);
		} else if (status == 5) {
			viewHold.orderStatusTv.setText(R.string.order_status_payback);
		} else if (status == 3) {
			viewHold.orderStatusActionButton.setText("拨打电话");
			viewHold.orderStatusActionButton.setVisibility(View.VISIBLE);
			viewHold.orderStatusTv.setText(R.string.order_status_playing);
		}  else if (status == 6) {
			viewHold.orderStatusTv.setText(R.string.order_status_hased_payback);
		}  else if (status == 8) {
			viewHold.orderStatusTv.setText(R.string.order_status_cancle);
		} else {
			viewHold.orderStatusTv.setText("");
		}

		// The placeholder goes in first so a recycled row does not show the previous order's
		// photo; ImageLoader replaces it asynchronously when a photo path exists.
		if (bitmap == null || bitmap.isRecycled())
			bitmap = ImageUtil.readBitMap(mContext, R.drawable.pic_project);
		viewHold.projectImageIv.setImageBitmap(bitmap);

		if (!StringUtil.isEmpty(mOrderInfo.getPhotoPath()))
			ImageLoader.getInstance().displayImage(mOrderInfo.getPhotoPath(), viewHold.projectImageIv);

		viewHold.projectNameTv.setText(mOrderInfo.getItemName());

		// 下单时间
		String tsStr = "";
		try{
			// The order time is divided by 1000 before formatting. Any exception leaves the time
			// field empty instead of failing the row.
			tsStr=DateTimeUtil.format2String(mOrderInfo.getOrderTime()/1000L, "yyyy-MM-dd HH:mm");
		} catch (Exception e) {
		}
		viewHold.service_time.setText(tsStr);
		// The two address parts are joined with no separator.
		viewHold.order_address.setText(mOrderInfo.getCoorAddress()+mOrderInfo.getDetAddress());
		viewHold.count_tv.setText(mOrderInfo.getNum() + "份");
		// The total is unit price times quantity; for example, 25 × 3 passes 75 to
		// PriceUtil.price.
		viewHold.projectMonyTv.setText(PriceUtil.price(mOrderInfo
				.getServPrice() * mOrderInfo.getNum()));

		// A new listener is set on every bind so the captured order matches the row now shown.
		// mContext must be an Activity for the dialog cast to succeed.
		viewHold.orderStatusActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int status = mOrderInfo.getStatus();
				DialogUtil.callDialog((Activity) mContext, "拨打电话", mOrderInfo.getTelePhone());

			}
		});

		return convertView;
	}

	/**
	 * Opens the photo step for the order at position. For account codes 1 or 2 it shows
	 * OrderDetailTakePhotoFragment inside the hosting OrderActivity, so mContext must be one; it
	 * targets this adapter's fragment with request code 13606 and passes the order id under "id".
	 * Other codes start OrderUpdatePicActivity with the same id as an Intent extra.
	 */
	private void updatePic(int position){
		App app= (App) fragment.getActivity().getApplication();
		int accCd=app.getLoginUser().getAcctCd();
		if(accCd==1||accCd==2){
			OrderActivity orderActivity = (OrderActivity) mContext;
			Bundle bundle = new Bundle();
			OrderDetailTakePhotoFragment takePhotoFragment = new OrderDetailTakePhotoFragment();
			takePhotoFragment.setTargetFragment(fragment, 13606);
			bundle.putInt("id", mOrderInfoList.get(position).getId());
			takePhotoFragment.setArguments(bundle);
			orderActivity.showFragment(takePhotoFragment);
		}else{
			fragment.getActivity().startActivity(new Intent()
					.setClass(fragment.getActivity(), OrderUpdatePicActivity.class)
					.putExtra("id", mOrderInfoList.get(position).getId()));
		}
	}

	/**
	 *	响应列表点击事件
	 */
	private void onClickItem(int position) {
		// Always reports type 0, the same value as ActionButtonType.PAY, whatever the order's
		// status.
		OrderInfoAll mOrderInfo = mOrderInfoList.get(position);

		int status = mOrderInfo.getStatus();
		int type=0;

		if(listener!=null)
			listener.onClick(type, mOrderInfo,position);
	}


	/**
	 *	响应取消订单
	 */
	private void onClickCancel(int position) {
		// Forwards the order and its position to the cancel listener when one is set.
		OrderInfoAll mOrderInfo = mOrderInfoList.get(position);

		int status = mOrderInfo.getStatus();

		if(listener1!=null)
			listener1.onClick1(mOrderInfo,position);

	}

	/**
	 * Scales the top margins of three blocks by scoleSize and writes them back; the right block
	 * also gets its bottom margin set to the scaled top. At scale ≈0.667 a top margin of 30
	 * becomes 20. Each call rescales the current margins, so calling it twice on one holder scales
	 * them twice.
	 */
	public ViewHold reSizeUiView(ViewHold viewHold) {
		LinearLayout.LayoutParams rightLp = (LinearLayout.LayoutParams) viewHold.projectInfoRightLayout
				.getLayoutParams();
		int oldTop = rightLp.topMargin;
		float oldRightTv = Float.parseFloat(Integer.toString(oldTop));
		int newTop = (int) (oldTop * scoleSize);
		rightLp.topMargin = newTop;
		rightLp.bottomMargin = newTop;
		viewHold.projectInfoRightLayout.setLayoutParams(rightLp);

		LinearLayout.LayoutParams timeLp = (LinearLayout.LayoutParams) viewHold.projectInfoTimeLayout
				.getLayoutParams();
		timeLp.topMargin = (int) (timeLp.topMargin * scoleSize);
		viewHold.projectInfoTimeLayout.setLayoutParams(timeLp);

		LinearLayout.LayoutParams monyLp = (LinearLayout.LayoutParams) viewHold.projectInfoTechnicionLayout
				.getLayoutParams();
		monyLp.topMargin = (int) (monyLp.topMargin * scoleSize);
		viewHold.projectInfoTechnicionLayout.setLayoutParams(monyLp);

		return viewHold;
	}

	/**
	 * Per-row cache of the views looked up once at inflate time and stored in the row's tag.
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
	}

	/**
	 * Action codes numbered by chaining from zero: PAY is 0, CANCLE is 1, EVALUATE is 2.
	 */
	public static class ActionButtonType {
		public static final int PAY = 0;
		public static final int CANCLE = PAY + 1;
		public static final int EVALUATE = CANCLE + 1;

	}

	/**
	 * Host callback for a row action; it receives the action code, the order and the order's list
	 * position.
	 */
	public interface ActionButtonOnClickListener {
		void onClick(int status, OrderInfoAll mOrderInfoList, int position);
	}

	/**
	 * Host callback for cancelling the order at a given list position.
	 */
	public interface CancelActionButtonOnClickListener{
		void onClick1(OrderInfoAll mOrderInfoList, int position);
	}

	private boolean hasData=false;

	public void setHasData(boolean hasData){
		this.hasData=hasData;
	}

}
