/*
 * Shows one service order in full and lets the worker move it forward: pay, sign, end the service,
 * and view its pictures, video, map and phone number. Setup reads the order id and help flag from
 * the host activity's intent. It then fetches the order through one of two endpoints, chosen by
 * the logged-in user's account code: 1 or 2 against any other value. Each successful fetch stores
 * the raw evaluation array and the parsed order, then reflashView redraws every section from that
 * shared state. Most button actions and returns from launched screens either close the host
 * activity or run the same fetch again, so changes appear after a full reload from the server.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.GalleryActivity;
import com.ixveria.smkf_tech.activities.OrderDetailSendPicVideoActivity;
import com.ixveria.smkf_tech.activities.OrderMapActivity;
import com.ixveria.smkf_tech.activities.OrderPayActivity;
import com.ixveria.smkf_tech.activities.OrderSignRuleActivity;
import com.ixveria.smkf_tech.activities.VideoPlayActivity;
import com.ixveria.smkf_tech.adapters.ApplyBFHelpPhotoAdapter;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.ApplyBFHelpPhotoBean;
import com.ixveria.smkf_tech.beans.Evaluate;
import com.ixveria.smkf_tech.beans.EvaluateLabel;
import com.ixveria.smkf_tech.beans.ImageBucket;
import com.ixveria.smkf_tech.beans.ImageInfo;
import com.ixveria.smkf_tech.beans.ImageItem;
import com.ixveria.smkf_tech.beans.OrderInfo;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.utils.Bimp;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.PriceUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.MyGridView;
import com.ixveria.smkf_tech.views.XCFlowLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment implements  OnClickListener,OnItemClickListener{

	private static final String Tag = OrderDetailFragment.class.getSimpleName();
	public static final int ORDER_DET_RESULT_CODE_OK = 3;
	public static final int ORDER_EVALUATE_REQUEST_CODE = 7;
	/**
	 * Evaluation codes read from evalCd. reflashView maps 1, 2 and 3 to the good, middle and bad
	 * label and icon. Any other value leaves both views as they were.
	 */
	private static final int EVALUATE_GOOD = 1;


	private static final int EVALUATE_COMMON = 2;


	private static final int EVALUATE_BAD = 3;
	private Dialog mDialog = null;
	private int lastQueryValidateCode = -2;

	/**
	 * Bound to the looper of the thread that constructs the fragment. It defers the flow layout's
	 * root height change until after the layout callback returns.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Last order parsed from the server, null until the first successful fetch. reflashView,
	 * updatePic, the click handlers and the start/end calls all read it.
	 */
	private OrderInfoAll mOrderInfo;
	/**
	 * Order to show, taken from the intent extra. A value of 0 means no id was passed; then
	 * nothing is fetched and a toast is shown instead.
	 */
	private int orderId=0;

	/**
	 * Account code of the logged-in user. Codes 1 and 2 use the getOrderDetailById and
	 * EndOrderById endpoints, and any other code uses GetOrderDetail and EndService. Code 2 also
	 * renames the worker label, and code 3 never shows the evaluation block.
	 */
	private int accCd;
	@InjectView(R.id.contentbar_text_good)
	private TextView contentbar_text_good;
	@InjectView(R.id.evalCdIv)
	private ImageView evalCdIv;
	@InjectView(R.id.evalTimeTv)
	private TextView evalTimeTv;
	@InjectView(R.id.evalDetTv)
	private TextView evalDetTv;


	@InjectView(R.id.techNameTv)
	private TextView techNameTv;


	@InjectView(R.id.map_btn)
	private ImageView map_btn;


	@InjectView(R.id.appointTimeStampTv)
	private TextView appointTimeStampTv;

	@InjectView(R.id.orderStatusTv)
	private TextView orderStatusTv;
	
	
	@InjectView(R.id.orderNoTv)
	private TextView orderNoTv;
	@InjectView(R.id.detAddressTv)
	private TextView detAddressTv;
	@InjectView(R.id.viewPic)
	private View viewPic;

	@InjectView(R.id.mvGridView)
	private MyGridView mvGridView;
	@InjectView(R.id.viewVideo)
	private View viewVideo;
	@InjectView(R.id.llVideo)
	private RelativeLayout llVideo;
	@InjectView(R.id.tvSize)
	private TextView tvSize;
	@InjectView(R.id.tvTime)
	private TextView tvTime;
	@InjectView(R.id.tvDelete)
	private TextView tvDelete;

	@InjectView(R.id.ivPlay)
	private ImageView ivPlay;
	@InjectView(R.id.ivVideo)
	private ImageView ivVideo;
	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;
	@InjectView(R.id.service_dura)
	private TextView service_dura;
	@InjectView(R.id.numTv)
	private TextView numTv;
	@InjectView(R.id.trueAmtTv)
	private TextView trueAmtTv;



	@InjectView(R.id.travel_fund_Tv)
	private TextView travel_fund_Tv;
	@InjectView(R.id.travel_fund_Tv_ll)
	private LinearLayout travel_fund_Tv_ll;

	@InjectView(R.id.projectPriceTv)
	private TextView projectPriceTv;
	@InjectView(R.id.viewSign)
	private View viewSign;
	@InjectView(R.id.llSigned)
	private LinearLayout llSigned;
	@InjectView(R.id.coupon_Tv)
	private TextView coupon_Tv;
	@InjectView(R.id.coupon_Tv_ll)
	private LinearLayout coupon_Tv_ll;

	@InjectView(R.id.ivSign)
	private ImageView ivSign;
	@InjectView(R.id.contactNameTv)
	private TextView contactNameTv;
	@InjectView(R.id.contactPhoneTv)
	private TextView contactPhoneTv;
	@InjectView(R.id.llJijin)
	private LinearLayout llJijin;
	@InjectView(R.id.orderJijinTv)
	private TextView orderJijinTv;
	@InjectView(R.id.tvTec)
	private TextView tvTec;
	@InjectView(R.id.llZifu)
	private LinearLayout llZifu;
	@InjectView(R.id.orderZifuTv)
	private TextView orderZifuTv;

	@InjectView(R.id.endButton)
	private Button endButton;

	@InjectView(R.id.startButton)
	private Button startButton;

	@InjectView(R.id.btSign)
	private Button btSign;

	@InjectView(R.id.b_ll)
	private RelativeLayout b_ll;

	@InjectView(R.id.llUpdatePid)
	private LinearLayout llUpdatePid;
	@InjectView(R.id.tvUpdate)
	private TextView tvUpdate;

	@InjectView(R.id.llJifen)
	private LinearLayout llJifen;
	@InjectView(R.id.tvJifen)
	private TextView tvJifen;


	@InjectView(R.id.flowlayout)
	private XCFlowLayout flowlayout;

	@InjectView(R.id.order_evaluate_layout)
	private LinearLayout eval_ll;

	@InjectView(R.id.call_phone)
	private ImageView call_phone;
	

	@InjectView(R.id.rootFlowlayout)
	private LinearLayout rootFlowlayout;


	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;

	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;

	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;


	/**
	 * Equals 1 for a help order. It turns on the fund and self-pay rows, the picture and video
	 * sections and the pay button, and it changes what result code 111 does.
	 */
	private int isHelp;


	private ApplyBFHelpPhotoAdapter photoAdapter;

	private Activity activity;

	/**
	 * Evaluation array from the last response, or null when the key was absent. reflashView shows
	 * only its first element.
	 */
	private JSONArray EvalArray=null;


	/**
	 * Pictures behind the grid adapter. It starts empty, is replaced by the order's image list in
	 * reflashView, and is rebuilt from the gallery selection on request 805. Entries with phtype 1
	 * count as real pictures.
	 */
	ArrayList<ApplyBFHelpPhotoBean> photoBeen = new ArrayList<ApplyBFHelpPhotoBean>();

	/**
	 * Bucket of known images. On return from the gallery it keeps only the selected items whose id
	 * it already holds.
	 */
	ImageBucket tempSelectBitmap;

	private ArrayList<ImageInfo> imgImageInfos=new ArrayList<ImageInfo>();
	@Override
	protected int onViewRes(Bundle savedInstanceState){
		return R.layout.order_detail_fragment;
	}




	/**
	 * Both values come from the host activity's intent, not from fragment arguments, and default
	 * to 0 when missing.
	 */
	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		this.orderId =getActivity().getIntent().getIntExtra("orderId", 0);
	    this.isHelp=	getActivity().getIntent().getIntExtra("isHelp",0);
	}



	/**
	 * Wires the click handlers, starts the first fetch and prepares the picture grid. activity
	 * must be set and initLoadingUi must run before the fetch, because the fetch callbacks and the
	 * retry text depend on them.
	 */
	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity=this.getActivity();

		initCommonTitle("订单详情", "", true);
		btSign.setOnClickListener(this);

		llSigned.setOnClickListener(this);

		startButton.setOnClickListener(this);
		endButton.setOnClickListener(this);
		call_phone.setOnClickListener(this);
		map_btn.setOnClickListener(this);

		initLoadingUi();

		tvUpdate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				updatePic();
			}
		});

		// The account code read here decides the endpoint for every later fetch and end-service
		// call. The fetch below needs it first.
		App app = (App) this.getActivity().getApplication();
		accCd=app.getLoginUser().getAcctCd();
		if(orderId!=0) {
			if (accCd==1||accCd==2){
				doOrderDetailByIdTask(activity,orderId);
			}else{
				doOrderDetailByIdTaskDoc(activity,orderId);
			}

		}else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
		// Only account code 2 gets the nurse wording for the worker row; other codes keep the
		// layout's text.
		if(accCd==2){
			tvTec.setText("服务护理师");

		}
		
		tempSelectBitmap =new ImageBucket();

		// The adapter starts with the empty photoBeen list and without delete buttons. reflashView
		// later hands it the order's list.
		photoAdapter = new ApplyBFHelpPhotoAdapter(activity, photoBeen);
		photoAdapter.setDeleteView(false);
		mvGridView.setAdapter(photoAdapter);

		// Taps on grid cells go to onItemClick, which opens the gallery.
		mvGridView.setOnItemClickListener(this);

		projectPriceTv.getPaint().setAntiAlias(true);//抗锯齿
		projectPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		// setFlags replaces all paint flags, so this last call alone leaves strike-through plus
		// anti-alias. The crossed-out text is the full price before points.
		projectPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

	}





	/**
	 * Starts the animated loading image. The retry text repeats the same endpoint choice as setup,
	 * keyed on accCd.
	 */
	private void initLoadingUi() {
		Glide.with(this)
				.load(R.drawable.ball)
				.asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE)
				.into(ivLoading);
		tvAgain.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				    if (accCd==1||accCd==2){
				doOrderDetailByIdTask(activity,orderId);
					}else{
						doOrderDetailByIdTaskDoc(activity,orderId);
					}
			}
		});

	}






	//刷新订单列表
	public void sendReflashOrderListBrocast() {
		// Sends three implicit broadcasts, one per order-list action string, so any receiver
		// registered for them can reload its list.
		Intent intent = new Intent();
		intent.setAction("com.ymy.guotaiyayi.broadcast.OrderListAllBroadcastReceiver");
		activity.sendBroadcast(intent);

		Intent intent2 = new Intent();
		intent2.setAction("com.ymy.guotaiyayi.broadcast.OrderListDealyEvaluateBroadcastReceiver");
		activity.sendBroadcast(intent2);

		Intent intent3 = new Intent();
		intent3.setAction("com.ymy.guotaiyayi.broadcast.OrderListServiceBroadcastReceiver");
		activity.sendBroadcast(intent3);

	}
	public static final  int REQUEST_VIDEO_Detail=1109;
	public static  final int APPLYPHONEADD=13606;
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request and result codes are checked separately, so one return can trigger several
		// branches. For example, request 100 with result 104 reloads twice: once in the switch and
		// once in the request-100 block.
		super.onActivityResult(requestCode,resultCode, data);

		// Request 1 is the pay screen launched by startButton; result 1 from it closes the host
		// activity.
		if(requestCode==1&&resultCode==1){
			getActivity().finish();
		}

		// Result 111 comes back from the sign screen. A help order moves on to the picture and
		// video upload screen and this page closes; any other order is reloaded.
		if(resultCode==111){
			if(isHelp==1) {
                        Intent intent=new Intent(activity, OrderDetailSendPicVideoActivity.class);
                        intent.putExtra("orderId",orderId);
                        intent.putExtra("typeXiangmu",1);
                        intent.putExtra("type",0);
                        startActivityForResult(intent, 222);
				// finish runs right after the launch, so this page does not wait for the upload
				// screen's result.
				getActivity().finish();
			}
			else{
				if(orderId!=0) {
					if (accCd==1||accCd==2){
						doOrderDetailByIdTask(activity,orderId);
						}else{
							doOrderDetailByIdTaskDoc(activity,orderId);
						}
					
				}else {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			}

		}else{
			// Result 104 reloads the order whatever the request code was.
			switch (resultCode) {
				case 104:
					if(orderId!=0) {
						if (accCd==1||accCd==2){
							doOrderDetailByIdTask(activity,orderId);
							}else{
								doOrderDetailByIdTaskDoc(activity,orderId);
							}
					}else {
						ToastUtils.showToastShort(activity, "订单ID不能为空~");
					}
					break;
			}

			// For request 100, any result other than 104 closes the page.
			if(requestCode== 100){
				if(resultCode==104){
					if(orderId!=0) {
						if (accCd==1||accCd==2){
							doOrderDetailByIdTask(activity,orderId);
							}else{
								doOrderDetailByIdTaskDoc(activity,orderId);
							}

					}else {
						ToastUtils.showToastShort(activity, "订单ID不能为空~");
					}
				}else{
					activity.finish();
				}

			}

			// A return on APPLYPHONEADD reloads the order whatever the result code was.
			if(requestCode== APPLYPHONEADD){
				if (accCd==1||accCd==2){
					doOrderDetailByIdTask(activity,orderId);
					}else{
						doOrderDetailByIdTaskDoc(activity,orderId);
					}
			}

			// Return from the gallery (request 805). photoBeen is rebuilt from the shared Bimp
			// selection, and the bucket keeps only those selected items whose id it already held.
			// tempSelectBONE is the same object as tempSelectBitmap, so its list is read before it
			// is cleared below.
			if(requestCode== 805){
				ImageBucket tempSelectBONE =tempSelectBitmap;
				List<ImageItem> imageList = new ArrayList<ImageItem>();
				photoBeen.clear();
				for (int i=0;i<Bimp.tempSelectBitmap.size();i++){
					SetphotoBeenOne(Bimp.tempSelectBitmap.get(i).getImagePath(),Bimp.tempSelectBitmap.get(i).getUpdatype(),Bimp.tempSelectBitmap.get(i).getImageId());
					boolean tempbool=false;
					for (int j=0;j<tempSelectBONE.getImageList().size();j++){
						if( tempSelectBONE.getImageList().get(j).getImageId().equals(Bimp.tempSelectBitmap.get(i).getImageId())){
							tempbool=true;
						}
					}
					if(tempbool){
						imageList.add(Bimp.tempSelectBitmap.get(i));
					}
				}

				tempSelectBitmap.getImageList().clear();
				tempSelectBitmap.setImageList(imageList);

			}
			// Runs for every return whose result is not 111, not only for 805. The shared
			// selection is emptied and the grid is redrawn from photoBeen.
			if (photoBeen!=null&&photoAdapter!=null){
				Bimp.tempSelectBitmap.clear();
				photoAdapter.setPhotoBeen(photoBeen);
				photoAdapter.notifyDataSetChanged();

			}
		}

	}
	/**
	 * Walks photoBeen and removes placeholder entries (phtype 0), then appends the given image as
	 * a real picture (phtype 1) with its upload type and id. photoBeenone is the same list as
	 * photoBeen, not a copy.
	 */
	private void SetphotoBeenOne(String s, int updatype,String imageId) {
		List<ApplyBFHelpPhotoBean> photoBeenone = photoBeen;
		for (int i=0;i<photoBeenone.size();i++){
			if(photoBeenone.get(i).getPhtype()==0){
				photoBeen.remove(i);
			}
		}
		ApplyBFHelpPhotoBean bfHelpPhotoBean = new ApplyBFHelpPhotoBean();
		bfHelpPhotoBean.setPhtype(1);
		bfHelpPhotoBean.setUpdatype(updatype);
		bfHelpPhotoBean.setUrl(s);
		bfHelpPhotoBean.setImageId(imageId);
		photoBeen.add(bfHelpPhotoBean);
	}


	/**
	 * Opens the upload screen in edit mode (type 1) with the current pictures, the video path and
	 * the video thumbnail. It needs mOrderInfo loaded, so it is only reachable after a fetch
	 * succeeded.
	 */
	private void updatePic() {
		Intent intent=new Intent(activity, OrderDetailSendPicVideoActivity.class);
		intent.putExtra("orderId",orderId);
		intent.putExtra("typeXiangmu",1);
		intent.putExtra("type",1);
		intent.putExtra("photoBeen",photoBeen);
		intent.putExtra("videoUrl",mOrderInfo.getHelpVideoPath());
		intent.putExtra("videoPic",mOrderInfo.getVideoPhotoPath());

		startActivityForResult(intent, 222);

	}


	/**
	 * Redraws every section from mOrderInfo and EvalArray. It does nothing before the first
	 * successful fetch.
	 */
	private void reflashView() {

    if(mOrderInfo!=null){
		// photoBeen is replaced by the order's list, which may be null. Each entry is marked as
		// already saved (updatype 0) and real (phtype 1), so onItemClick passes it to the gallery.
		photoBeen= mOrderInfo.getOrderImageList();

		if(photoBeen!=null){
			for(int i=0;i<photoBeen.size();i++){
				photoBeen.get(i).setUpdatype(0);
				photoBeen.get(i).setPhtype(1);
			}
			photoAdapter.setPhotoBeen(photoBeen);
			photoAdapter.notifyDataSetChanged();
		}

		if(isHelp==1){
				llJijin.setVisibility(View.VISIBLE);
				llZifu.setVisibility(View.VISIBLE);
				orderJijinTv.setText(PriceUtil.price(mOrderInfo.getHelpAmt())+"元");
				// The self-paid part is the full price minus the fund. With servPrice 100, num 2,
				// mileCost 20 and helpAmt 50: 100*2+20-50 = 170.
				orderZifuTv.setText(PriceUtil.price(mOrderInfo.getServPrice()* mOrderInfo.getNum()+mOrderInfo.getMileCost()-mOrderInfo.getHelpAmt())+"元");
				llUpdatePid.setVisibility(View.VISIBLE);
				// The edit link for pictures shows only while the order has status 3; it is hidden
				// for every other status.
				if(mOrderInfo.getStatus()==3){
					tvUpdate.setVisibility(View.VISIBLE);
				}else{
					tvUpdate.setVisibility(View.GONE);

				}
			}
    	
    	 techNameTv.setText(mOrderInfo.getTechName());
    	 // The arrive time is divided by 1000 before formatting, while the evaluation time below
    	 // goes to format2String2 undivided.
    	 appointTimeStampTv.setText(DateTimeUtil.format2String(mOrderInfo.getArriveTime()/1000,"yyyy-MM-dd HH:mm"));

    	 orderNoTv.setText(mOrderInfo.getOrderNo());
    	 // These three views start hidden on each redraw, and each status branch below shows only
    	 // the ones it needs.
    	 b_ll.setVisibility(View.GONE);
    	 call_phone.setVisibility(View.GONE);
    	 eval_ll.setVisibility(View.GONE);


			// Status 1 shows the phone button, plus the pay button for help orders. Status 2 shows
			// the sign button, status 3 the end button, and status 4 the signature, media and
			// evaluation. Statuses 5 to 8 only set the status text. Other values leave the
			// previous text.
			int status = mOrderInfo.getStatus();
			if (status == 1) {
				//待支付
				call_phone.setVisibility(View.VISIBLE);
				orderStatusTv.setText(R.string.order_status_pay);
				if(isHelp==1){
					b_ll.setVisibility(View.VISIBLE);
					endButton.setVisibility(View.GONE);
					btSign.setVisibility(View.GONE);
					startButton.setVisibility(View.VISIBLE);
				}

			} else if (status == 3) {
				//服务中
				orderStatusTv.setText(R.string.order_status_playing);
				b_ll.setVisibility(View.VISIBLE);
				endButton.setVisibility(View.VISIBLE);
				call_phone.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
				btSign.setVisibility(View.GONE);

			} else if (status == 6) {
				orderStatusTv.setText(R.string.order_status_hased_payback);
			} else if (status == 2) {
				orderStatusTv.setText(R.string.order_status_service);
				call_phone.setVisibility(View.VISIBLE);
				b_ll.setVisibility(View.VISIBLE);
				btSign.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.GONE);
				endButton.setVisibility(View.GONE);
				llSigned.setVisibility(View.GONE);
	            

			}else if (status == 5) {
				
				orderStatusTv.setText(R.string.order_status_payback);
				
			} else if (status == 7||status == 8) {
				orderStatusTv.setText(R.string.order_status_cancle);
				
			}else if (status == 4) {
				//服务完成展示签名
				if(mOrderInfo.getOrdersSignature()!=null&&!mOrderInfo.getOrdersSignature().equals("")){
					viewSign.setVisibility(View.VISIBLE);
					llSigned.setVisibility(View.VISIBLE);
				}
				if(!StringUtil.isEmpty(mOrderInfo.getOrdersSignature())){
					ImageUILUtils.displayImage(mOrderInfo.getOrdersSignature(), ivSign);
				}
				


				if(isHelp==1){
					// The picture section shows whenever the list exists, even when it is empty.
					if(photoBeen!=null){
						viewPic.setVisibility(View.VISIBLE);
						mvGridView.setVisibility(View.VISIBLE);
					}
					
					// The video block needs a non-empty video path. Size is shown with an M suffix
					// and duration with an s suffix, as sent by the server.
					if(mOrderInfo.getHelpVideoPath()!=null&&!mOrderInfo.getHelpVideoPath().equals("")){
						viewVideo.setVisibility(View.VISIBLE);
						llVideo.setVisibility(View.VISIBLE);
						if(!StringUtil.isEmpty(mOrderInfo.getVideoPhotoPath())){
							ImageUILUtils.displayImage(mOrderInfo.getVideoPhotoPath(), ivVideo);
						}
						tvSize.setText(mOrderInfo.getVideoSize()+"M");
						tvTime.setText(mOrderInfo.getVideoDura()+"s");
						// All three video views open the player, but only get listeners once a
						// video path exists.
						tvDelete.setOnClickListener(this);
						ivPlay.setOnClickListener(this);
						ivVideo.setOnClickListener(this);
					}
					
				}
				
				
				
				
				// Account code 3 never sees the evaluation block. For codes 1 and 2, evalFlag 0
				// shows the awaiting-evaluation text. Otherwise the block shows when EvalArray has
				// at least one entry and is hidden when it is null or empty.
				if(accCd==3){
					eval_ll.setVisibility(View.GONE);
				}else{
					if(mOrderInfo.getEvalFlag()==0&&(accCd==1||accCd==2)) {
						
						orderStatusTv.setText(R.string.order_status_evaluate);
					}else{
						eval_ll.setVisibility(View.VISIBLE);
						orderStatusTv.setText(R.string.order_status_complete);

						if (EvalArray!=null&&EvalArray.length()>0){
							Gson gson = new Gson();
							Type userList = new TypeToken<List<Evaluate>>() {}.getType();
							// Gson maps the whole array into Evaluate beans, but only the first
							// one is displayed.
							List<Evaluate> EvalBeans = gson.fromJson(EvalArray.toString(),userList);
							Evaluate EvalBean=EvalBeans.get(0);

							String ts= DateTimeUtil. format2String2(EvalBean.getEvalTime(), "yyyy-MM-dd HH:mm");

							evalTimeTv.setText(ts);

							evalDetTv.setText(EvalBean.getEvalDet());


							int evalCd = EvalBean.getEvalCd();//[1-好评,2-中评,3-差评]
							if(evalCd == EVALUATE_GOOD){
								contentbar_text_good.setText("好评");
								evalCdIv.setImageResource(R.drawable.contentbar_good_icon);
							}else if(evalCd  == EVALUATE_COMMON){
								contentbar_text_good.setText("中评");
								evalCdIv.setImageResource(R.drawable.contentbar_common_icon);
							}else if(evalCd == EVALUATE_BAD){
								contentbar_text_good.setText("差评");
								evalCdIv.setImageResource(R.drawable.contentbar_bad_icon);
							}
							// Old labels are removed first so that a reload does not add them
							// twice.
							flowlayout.removeAllViews();
							flowlayout.setXCFRootView(rootFlowlayout);
							flowlayout.setOnXCFlowLayoutChangeListener(new XCFlowLayout.OnXCFlowLayoutChangeListener() {
								@Override
								public void onChildViewLayoutCompleted(View v, final View rootview, final int lineHight) {
									// Posted to the handler so that the root's height changes
									// after the current layout pass has finished.
									mHandler.post(new Runnable() {
										@Override
										public void run() {
											ViewGroup.LayoutParams lp = rootview.getLayoutParams();
											lp.height = lineHight;
											rootview.setLayoutParams(lp);
										}
									});
								}
							});
							// A null label list leaves the flow layout empty.
							List<EvaluateLabel> evaluateLabelList = EvalBean.getEvalLabelList();
							if(evaluateLabelList != null){
								for(EvaluateLabel elb : evaluateLabelList){
									LinearLayout.LayoutParams lp =  createEvaluateLabelViewParams();
									TextView textview = createEvaluateLabelView(elb.getLabelName());
									flowlayout.addView(textview,lp);
								}
							}
						}else{
							eval_ll.setVisibility(View.GONE);
						}




					}
				}

			}




    	 // Struck-through full price: servPrice*num+mileCost. For example, 100*2+20 = 220.
    	 projectPriceTv.setText("¥"+ PriceUtil.price(mOrderInfo.getServPrice()* mOrderInfo.getNum()+mOrderInfo.getMileCost()));
    	// The coupon row is hidden when the coupon amount is exactly zero.
    	if(mOrderInfo.getCoupAmt()==0){
 		   coupon_Tv_ll.setVisibility(View.GONE);
		   }else{
			   coupon_Tv_ll.setVisibility(View.VISIBLE);
	    		coupon_Tv.setText(PriceUtil.price(mOrderInfo.getCoupAmt())+"元优惠券");
		   }
    	
    	 // The points row is hidden when no points were used; otherwise it shows the points and
    	 // the amount they cover.
    	 if(mOrderInfo.getScoreVal()==0){
    		 llJifen.setVisibility(View.GONE);
    		
    	 }else{
    		 llJifen.setVisibility(View.VISIBLE);

     		tvJifen.setText(mOrderInfo.getScoreVal()+ "积分抵"+mOrderInfo.getScoreAmt()+"元");
    	 }
    	 
    	 
 		serviceNameTv.setText(mOrderInfo.getItemName());
 		service_dura.setText(mOrderInfo.getTimeInt()+"分钟");
 		
 		contactNameTv.setText(mOrderInfo.getContName());
 		contactPhoneTv.setText(mOrderInfo.getTelePhone());
 		// The coordinate address and the detail address are joined with no separator.
 		detAddressTv.setText(mOrderInfo.getCoorAddress()+mOrderInfo.getDetAddress());
 		numTv.setText(String.valueOf(mOrderInfo.getNum()));
 		
 		
 		// With no mileage cost the whole row container is hidden. With a cost, the text is filled
 		// in and made visible.
 		if (mOrderInfo.getMileCost()>0) {
 			travel_fund_Tv.setVisibility(View.VISIBLE);
 			travel_fund_Tv.setText(PriceUtil.price(mOrderInfo.getMileCost()) + "元");
		} else {
			travel_fund_Tv_ll.setVisibility(View.GONE);
			
		}
 		
 		
 		// The paid amount subtracts only the points amount. A 220 full price with scoreAmt 10
 		// gives 210; the coupon amount is not part of this sum.
 		trueAmtTv.setText(PriceUtil.price(mOrderInfo.getServPrice()* mOrderInfo.getNum()+mOrderInfo.getMileCost()-mOrderInfo.getScoreAmt()));
    }
	}

	private void doOrderAction() {
		if(mOrderInfo==null)
			return;

	}

	private void goOrderEvaluateAct(OrderInfo orderInfo) {


	}


	/**
	 * Replaces mDialog with a new dialog each time. hidenLoadingDialog can dismiss only the one
	 * held here.
	 */
	private void showLoadingDialog(Context context){
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}



	/**
	 * Once the dialog is dismissed the field is cleared, so repeated calls do nothing.
	 */
	private void hidenLoadingDialog(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}

	private void closePage(){

		this.getActivity().finish();
	}






	/**
	 * Fetch used for account codes 1 and 2. While loading, the overlay shows the spinner; on
	 * network failure it switches to the retry view, whose tvAgain repeats the fetch.
	 */
	public void doOrderDetailByIdTask(final Context mContext, int id) {
		App app = (App) this.activity.getApplication();

		ApiService.getInstance();

		ApiService.service.getOrderDetailById(HeaderUtil.getHeader(activity, app.getLoginUser()),id, new  ApiResponHandler(){

			@Override
			public void onStart() {
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				// Meta.Status 0 means success and 100 means an expired login. Any other status
				// toasts Meta.Message and leaves the current view unchanged.
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				rlLoading.setVisibility(View.GONE);

				if (status == 0) {
					JSONObject responseObj = response.getJSONObject("Response");
					// EvalArray must be set before reflashView runs, because reflashView reads it.
					// A missing Evaluation key stores null.
					EvalArray=responseObj.optJSONArray("Evaluation");
					mOrderInfo= new Gson().fromJson(responseObj.toString(), OrderInfoAll.class);
					reflashView();

				} else if (status == 100) {// token过期，重新登陆
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginActivity(activity, 2);
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}


		});
	}

	/**
	 * Same flow as doOrderDetailByIdTask, but through the GetOrderDetail endpoint. It is used for
	 * account codes other than 1 and 2.
	 */
	public void doOrderDetailByIdTaskDoc(final Context mContext, int id) {
		App app = (App) this.activity.getApplication();

		ApiService.getInstance();
		ApiService.service.GetOrderDetail(HeaderUtil.getHeader(activity, app.getLoginUser()),id, new ApiResponHandler(){

			@Override
			public void onStart() {
				super.onStart();
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.VISIBLE);
				rlLoading60.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");

				rlLoading.setVisibility(View.GONE);
				if (status == 0) {
					JSONObject responseObj = response.getJSONObject("Response");
					EvalArray=responseObj.optJSONArray("Evaluation");
					mOrderInfo= new Gson().fromJson(responseObj.toString(), OrderInfoAll.class);
					reflashView();

				} else if (status == 100) {// token过期，重新登陆
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginActivity(activity, 2);
				} else {
					ToastUtils.showToastShort(mContext, msg);
				}
			}


		});




	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivVideo:
			case R.id.tvDelete:
			case R.id.ivPlay:{
				Intent intent6=new Intent(getActivity(),VideoPlayActivity.class);
				Bundle b=new Bundle();
				b.putString("Pothstring", mOrderInfo.getHelpVideoPath());
				b.putString("thumboath",mOrderInfo.getVideoPhotoPath());
				b.putBoolean("deilType",false);
				intent6.putExtras(b);
				startActivity(intent6);
			}break;

			// Opens the sign screen showing the saved signature (signFlag 1) under request 111, so
			// a result of 111 goes down the reload or upload path.
			case R.id.llSigned:{
				if(!KeyboardUtil.isFastDoubleClick()) {
					Intent intent=new Intent(activity, OrderSignRuleActivity.class);
					intent.putExtra("url","");
					intent.putExtra("orderId",orderId);
					intent.putExtra("signFlag",1);
					intent.putExtra("signPic",mOrderInfo.getOrdersSignature());

					startActivityForResult(intent,111);
				}

			}
			break;
			case R.id.map_btn:{
				Intent intent=new Intent(getActivity(), OrderMapActivity.class);
				Bundle bundle=new Bundle();
				bundle.putDouble("lat", mOrderInfo.getLatitude());
				bundle.putDouble("lng", mOrderInfo.getLongitude());
				// The map receives the coordinate address when it is non-empty, otherwise the
				// detail address.
				if(!mOrderInfo.getCoorAddress().equals("")){
				bundle.putString("address", mOrderInfo.getCoorAddress());
				}else{
				bundle.putString("address", mOrderInfo.getDetAddress());
				}
				intent.putExtras(bundle);
				startActivity(intent);

			}break;
			case R.id.call_phone: {
				// A null or empty phone number makes the button do nothing.
				if (mOrderInfo.getTelePhone() != null && !mOrderInfo.getTelePhone().equals("")) {
					DialogUtil.callDialog(activity, "拨打电话", mOrderInfo.getTelePhone());
				}
			}
			break;
			case R.id.startButton: {
				if (!KeyboardUtil.isFastDoubleClick()) {

						// The pay screen receives the whole order as an extra. Result 1 on request
						// 1 closes this page.
						Intent intentp=new Intent(getActivity(), OrderPayActivity.class);
						intentp.putExtra("type", 1);
						intentp.putExtra("mOrderInfo",mOrderInfo);
						startActivityForResult(intentp, 1);

				}

			}
			break;
			case R.id.btSign: {
				if (!KeyboardUtil.isFastDoubleClick()) {

					getTime();
				}

			}
			break;

			case R.id.endButton: {
				if(!KeyboardUtil.isFastDoubleClick()) {
						// The end-service endpoint follows the same accCd split as the fetch.
						if(accCd==1||accCd==2){
							EndService(getActivity());
						}else{
							EndServiceDoc(getActivity());
						}

				}

			}
			break;




		}
	}
/**
 * Asks the server whether this order may be signed before opening the sign screen in new-sign mode
 * (signFlag 0, type 1) under request 111. Any non-zero status only toasts the server message. The
 * loading dialog is hidden on both failure and data.
 */
public void getTime(){
	App app = (App) this.activity.getApplication();
	ApiService.getInstance();
	ApiService.service.GetUserWhetherItSignature(HeaderUtil.getHeader(activity, app.getLoginUser()),orderId, new ApiResponHandler() {

		@Override
		public void onStart() {
			super.onStart();
			showLoadingDialog(getActivity());
		}

		@Override
		public void onFailure(int statusCode) {
			super.onFailure(statusCode);
			hidenLoadingDialog();
		}

		@Override
		public void onData(JSONObject response) throws JSONException {


			JSONObject meta = response.getJSONObject("Meta");
			int status = meta.getInt("Status");
			String msg = meta.getString("Message");
			hidenLoadingDialog();

			if (status == 0) {
				Intent intent=new Intent(activity, OrderSignRuleActivity.class);
					intent.putExtra("url","");
					intent.putExtra("orderId",orderId);
					intent.putExtra("signFlag",0);
				 intent.putExtra("type",1);

					startActivityForResult(intent,111);
			} else {

				ToastUtils.showToastShort(getActivity(), msg);

			}


		}


	});
}

	/**
	 * Begins service for the order on the getOrderDetailById side. The start button is disabled
	 * from request start; it is enabled again only on a network failure, an expired login or a
	 * refusal. After success the order is reloaded to show its new status.
	 */
	private void StartService(final Context mContext) {

		App app = (App) this.activity.getApplication();

		ApiService.getInstance();

		ApiService.service.BeginOrderById(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getId(), new  ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				startButton.setEnabled(false);
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();

			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				startButton.setEnabled(true);
				hidenLoadingDialog();
				// Status code 0 is reported as no network, and any other code as a data error.
				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0) {
					hidenLoadingDialog();
					startButton.setEnabled(false);
					doOrderDetailByIdTask(mContext, mOrderInfo.getId());
				} else if (status == 100) {// token过期，重新登陆
					startButton.setEnabled(true);
					hidenLoadingDialog();
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginActivity(activity, 2);
				} else {
					startButton.setEnabled(true);
					hidenLoadingDialog();
					ToastUtils.showToastShort(mContext, msg);
				}
			}

		});

	}

	/**
	 * Same flow as StartService, but through BeginService, and it reloads with
	 * doOrderDetailByIdTaskDoc.
	 */
	private void StartServiceDoc(final Context mContext) {

		App app = (App) this.activity.getApplication();

		ApiService.getInstance();

		ApiService.service.BeginService(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getId(), new ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				startButton.setEnabled(false);
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();

			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				startButton.setEnabled(true);
				hidenLoadingDialog();
				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0) {
					hidenLoadingDialog();
					startButton.setEnabled(false);
					doOrderDetailByIdTaskDoc(mContext, mOrderInfo.getId());
				} else if (status == 100) {// token过期，重新登陆
					startButton.setEnabled(true);
					hidenLoadingDialog();
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginActivity(activity, 2);
				} else {
					startButton.setEnabled(true);
					hidenLoadingDialog();
					ToastUtils.showToastShort(mContext, msg);
				}
			}

		});

	}

	/**
	 * Ends service through EndOrderById. On success, and also on a server refusal, the order is
	 * reloaded through the endpoint that matches accCd, so the buttons follow the server's state.
	 * Only a network failure or an expired login skips the reload.
	 */
	private void EndService(final Context mContext) {

		App app = (App) this.activity.getApplication();

		ApiService.getInstance();

		ApiService.service.EndOrderById(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getId(), new  ApiResponHandler() {

			@Override
			public void onStart() {
				super.onStart();
				endButton.setEnabled(false);
				showLoadingDialog(mContext);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				hidenLoadingDialog();

			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);
				endButton.setEnabled(true);
				hidenLoadingDialog();
				if (statusCode == 0) {
					ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
				} else {
					ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
				}
			}

			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				int status = meta.getInt("Status");
				String msg = meta.getString("Message");
				if (status == 0) {
					hidenLoadingDialog();
					// The end button stays disabled after success; the reload then hides it, since
					// the order leaves status 3.
					endButton.setEnabled(false);
					if(accCd==1||accCd==2){
						doOrderDetailByIdTask(mContext, mOrderInfo.getId());
					}else{
						doOrderDetailByIdTaskDoc(mContext, mOrderInfo.getId());
					}
				} else if (status == 100) {// token过期，重新登陆
					endButton.setEnabled(true);
					hidenLoadingDialog();
					ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
					goLoginActivity(activity, 2);
				} else {
					endButton.setEnabled(true);
					hidenLoadingDialog();
					if(accCd==1||accCd==2){
						doOrderDetailByIdTask(mContext, mOrderInfo.getId());
					}else{
						doOrderDetailByIdTaskDoc(mContext, mOrderInfo.getId());
					}
					ToastUtils.showToastShort(mContext, msg);
				}


			}

		});

	}
    /**
     * Same flow as EndService, but through the EndService endpoint. The reload still follows
     * accCd.
     */
    private void EndServiceDoc(final Context mContext) {

        App app = (App) this.activity.getApplication();

        ApiService.getInstance();

		ApiService.service.EndService(HeaderUtil.getHeader(activity, app.getLoginUser()), mOrderInfo.getId(), new ApiResponHandler() {

            @Override
            public void onStart() {
                super.onStart();
                endButton.setEnabled(false);
                showLoadingDialog(mContext);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hidenLoadingDialog();

            }

            @Override
            public void onFailure(int statusCode) {
                super.onFailure(statusCode);
                endButton.setEnabled(true);
                hidenLoadingDialog();
                if (statusCode == 0) {
                    ToastUtils.showToastLong(mContext,R.string.network_status_no_network_error);
                } else {
                    ToastUtils.showToastLong(mContext, R.string.network_status_data_error);
                }
            }

            @Override
            public void onData(JSONObject response) throws JSONException {
                JSONObject meta = response.getJSONObject("Meta");
                int status = meta.getInt("Status");
                String msg = meta.getString("Message");
                if (status == 0) {
                    hidenLoadingDialog();
                    endButton.setEnabled(false);
                    if(accCd==1||accCd==2){
                        doOrderDetailByIdTask(mContext, mOrderInfo.getId());
                    }else{
                        doOrderDetailByIdTaskDoc(mContext, mOrderInfo.getId());
                    }
                } else if (status == 100) {// token过期，重新登陆
                    endButton.setEnabled(true);
                    hidenLoadingDialog();
                    ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
                    goLoginActivity(activity, 2);
                } else {
                    endButton.setEnabled(true);
                    hidenLoadingDialog();
                    if(accCd==1||accCd==2){
                        doOrderDetailByIdTask(mContext, mOrderInfo.getId());
                    }else{
                        doOrderDetailByIdTaskDoc(mContext, mOrderInfo.getId());
                    }
                    ToastUtils.showToastShort(mContext, msg);
                }


            }

        });



	}

	/**
	 * Builds one evaluation label as a centred white TextView on the label background, with
	 * horizontal padding only, taken from dimension resources.
	 */
	private TextView createEvaluateLabelView(String text){
		int leftpadding = getActivity().getResources().getDimensionPixelSize(R.dimen.evaluatelable_leftpadding);
		int rightpadding = getActivity().getResources().getDimensionPixelSize(R.dimen.evaluatelable_rightpadding);
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		textView.setTextColor(getActivity().getResources().getColor(R.color.white));
		textView.setBackgroundResource(R.drawable.evaluatelable_bg);
		textView.setPadding(leftpadding, 0, rightpadding, 0);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}

	/**
	 * Wrap-content width with a fixed height, plus right and bottom margins from resources, so the
	 * labels wrap as tags in the flow layout.
	 */
	private LinearLayout.LayoutParams createEvaluateLabelViewParams(){
		LinearLayout.LayoutParams lp =  new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT
		);
		lp.height = getActivity().getResources().getDimensionPixelSize(R.dimen.evaluatelable_height);
		lp.rightMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginright);
		lp.bottomMargin = getActivity().getResources().getDimensionPixelSize(R.dimen.evaluatelable_marginbottom);
		return lp;
	}
	/**
	 * Copies the real pictures (phtype 1) from photoBeen into the shared Bimp.tempSelectBitmap,
	 * using each bean's id as the image id, then opens the gallery under request 805.
	 * onActivityResult later rebuilds photoBeen from that shared list. Taps on disabled cells are
	 * ignored.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(view.isEnabled()){
			Bimp.tempSelectBitmap.clear();
			for(int i=0;i<photoBeen.size();i++){
				if(photoBeen.get(i).getPhtype()==1){
					ImageItem imageItem = new ImageItem();
					imageItem.setImagePath(photoBeen.get(i).getUrl());
					imageItem.setUpdatype(photoBeen.get(i).getUpdatype());
					imageItem.setImageId(photoBeen.get(i).getId());
					Bimp.tempSelectBitmap.add(imageItem);
				}
			}
			Intent intent = new Intent();
			// position is passed as a String, not as an int.
			String	num = "3";

			intent.putExtra("position", num);
			intent.putExtra("type", 1);
			intent.putExtra("status", 1);
			intent.setClass(getActivity(), GalleryActivity.class);
			startActivityForResult(intent, 805);

		}
	}

}
