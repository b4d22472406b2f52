/*
 * Loads one doctor order by id through ApiService.GetDoctOrderDetailByOrderId and fills a detail
 * screen with hospital, department, doctor, patient, card and status fields. onArguments takes the
 * id from the host activity's intent, and onInitView starts the request. onData stores the parsed
 * order in mOrderInfo, and reflashView then copies it into the views. The same request runs again
 * from the retry text and when a child screen returns result code 104. Once mOrderInfo is loaded,
 * the start button opens a chat screen for the order's user.
 */
package com.ixveria.smkf_tech.fragments.order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.OrderInfoAll;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDocDetailFragment extends BaseFragment implements
		View.OnClickListener {

	private static final String Tag = OrderDocDetailFragment.class
			.getSimpleName();
	private Activity activity;
    /**
     * Assigned at the end of onInitView. reflashView reads it for the post name, so it must be set
     * before a response reaches onData.
     */
    App app;

	@InjectView(R.id.rlLoading)
	private RelativeLayout rlLoading;
	@InjectView(R.id.rlLoading0)
	private RelativeLayout rlLoading0;
	@InjectView(R.id.rlLoading60)
	private RelativeLayout rlLoading60;// 网络错误
	@InjectView(R.id.ivLoading)
	private ImageView ivLoading;
	@InjectView(R.id.tvAgain)
	private TextView tvAgain;// 网络错误

	// 服务方信息
	@InjectView(R.id.serviceNameTv)
	private TextView serviceNameTv;
	@InjectView(R.id.tvKeshi)
	private TextView tvKeshi;
	@InjectView(R.id.tvDocName)
	private TextView tvDocName;
    @InjectView(R.id.tvPost)
    private TextView tvPost;

	// 订单信息
	@InjectView(R.id.tvOrderStatus)
	private TextView tvOrderStatus;
	@InjectView(R.id.tvOrderNo)
	private TextView tvOrderNo;

	// 用户信息
	@InjectView(R.id.tvCardName)
	private TextView tvCardName;
	@InjectView(R.id.tvCardName_layou)
    private LinearLayout tvCardName_layou;
	@InjectView(R.id.tvCardNo)
	private TextView tvCardNo;
    @InjectView(R.id.tvCardNo_text)
    private TextView tvCardNo_text;
    @InjectView(R.id.tvCardNo_layout)
    private LinearLayout tvCardNo_layout;
	@InjectView(R.id.tvContactName)
	private TextView tvContactName;
	@InjectView(R.id.tvContactTel)
	private TextView tvContactTel;
	@InjectView(R.id.tvTime)
	private TextView tvTime;

    @InjectView(R.id.b_ll)
    private RelativeLayout b_ll;
    @InjectView(R.id.startButton)
    private Button startButton;

	private Dialog mDialog = null;
	/**
	 * 0 means no id was supplied. onInitView and onActivityResult check for it and show a toast
	 * instead of fetching.
	 */
	private int orderId = 0;
	private OrderInfoAll mOrderInfo;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.order_doc_detail_fragment;
	}

	@Override
	protected void onArguments(Bundle savedInstanceState) {
		super.onArguments(savedInstanceState);
		Activity activity = getActivity();
		Intent intent = activity.getIntent();
		// The id comes from the activity's intent, not from fragment arguments, and a missing
		// extra gives 0.
		orderId = intent.getIntExtra("orderId", 0);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
		activity = getActivity();
		initCommonTitle("订单详情", "", true);
		initLoadingUi();
        startButton.setOnClickListener(this);
		if (orderId != 0) {
			doOrderDetailByIdTask(activity, orderId);
		} else {
			ToastUtils.showToastShort(activity, "订单ID不能为空~");
		}
        app = (App) activity.getApplication();
	}

    private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif()
				.diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		// Retry fetches the same orderId again without the zero check that the other call sites
		// make.
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doOrderDetailByIdTask(activity, orderId);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (resultCode) {
		case 104:
			if (orderId != 0) {
				doOrderDetailByIdTask(activity, orderId);
			} else {
				ToastUtils.showToastShort(activity, "订单ID不能为空~");
			}
			break;
		default:
			break;
		}

		// This check runs after the switch, so request code 100 with result 104 sends a second
		// detail request. Any other result for request code 100 finishes the host activity.
		if (requestCode == 100) {
			if (resultCode == 104) {
				if (orderId != 0) {
					doOrderDetailByIdTask(activity, orderId);
				} else {
					ToastUtils.showToastShort(activity, "订单ID不能为空~");
				}
			} else {
				activity.finish();
			}
		}
	}

	private void reflashView() {
		if (mOrderInfo == null) {
			return;
		} else {
			serviceNameTv.setText(mOrderInfo.getHospName());
			tvKeshi.setText(mOrderInfo.getDepName());
			tvDocName.setText(mOrderInfo.getDoctName());
			// The post name comes from the logged-in user, not from the order.
			tvPost.setText(app.getLoginUser().getPostName());

			tvOrderNo.setText(mOrderInfo.getOrderNo());
			tvTime.setText(DateTimeUtil.format2String(mOrderInfo
					.getTreatTime() / 1000, "yyyy-MM-dd HH:mm"));
			tvContactName.setText(mOrderInfo.getMedCardName());
			tvContactTel.setText(mOrderInfo.getTelePhone());
            // PayCd 1 shows the medical card name and number rows. Any other value hides the name
            // row and relabels the number row to show the ID card number. In both cases an empty
            // number shows a placeholder.
            if (mOrderInfo.getPayCd() == 1) {
              tvCardName_layou.setVisibility(View.VISIBLE);
                tvCardName.setText(mOrderInfo.getMedCardName());
                tvCardNo_layout.setVisibility(View.VISIBLE);
                if(StringUtil.isEmpty(mOrderInfo.getMedCardNo())){
                    tvCardNo.setText("未知");
                }else{
                    tvCardNo.setText(mOrderInfo.getMedCardNo());
                }
            } else {
                tvCardName_layou.setVisibility(View.GONE);
                tvCardNo_layout.setVisibility(View.VISIBLE);
                tvCardNo_text.setText("身份证号码：");
                if(StringUtil.isEmpty(mOrderInfo.getIdCardNo())){
                    tvCardNo.setText("未知");
                }else{
                    tvCardNo.setText(mOrderInfo.getIdCardNo());
                }
            }
			// Only statuses 0, 1 and 2 set text, so any other value leaves the text the view
			// already had.
			int status = mOrderInfo.getStatus();
			if (status == 0) {
				tvOrderStatus.setText(R.string.order_status_cancle);
			} else if (status == 1) {
				tvOrderStatus.setText("已预约");
			} else if (status == 2) {
				tvOrderStatus.setText("已就诊");
			}
		}
	}

	// ======网络请求
	// 用户订单信息
	public void doOrderDetailByIdTask(final Context mContext, int id) {
		App app = ((App) activity.getApplication());
		ApiService.getInstance();
		ApiService.service.GetDoctOrderDetailByOrderId(HeaderUtil.getHeader(activity, app.getLoginUser()), id,
				new ApiResponHandler() {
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
						// A missing Meta throws JSONException, and when status is 0 a missing
						// Response object also throws. The overlay is hidden before branching, so
						// an error status leaves the screen with neither loader nor error view.
						JSONObject meta = response.getJSONObject("Meta"); // 状态
						int status = meta.getInt("Status");
						String msg = meta.getString("Message");
						rlLoading.setVisibility(View.GONE);
						if (status == 0) {
							JSONObject responseObj = response.getJSONObject("Response");
							Gson gs = new Gson();
							mOrderInfo = gs.fromJson(responseObj.toString(), OrderInfoAll.class);
							reflashView();
						} else if (status == 100) {
							ToastUtils.showToastShort(activity, "登录凭证已过期，请重新登录！");
							goLoginActivity(activity, 2);
						} else {
							// Any other non-zero status shows the server's message as it was sent.
							ToastUtils.showToastShort(mContext, msg);
						}

					}
				});
	}


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.startButton:
                // 订单详情尚未加载时不跳转
                if (!KeyboardUtil.isFastDoubleClick() && mOrderInfo != null) {
                    Intent intent = new Intent();
                    intent.setClass(activity, ChattingActivity.class);
                    // userId is sent as a string and TechCd as 0. ChattingActivity is started
                    // without requesting a result, so coming back from chat does not reload the
                    // order.
                    intent.putExtra("userId", String.valueOf(mOrderInfo.getUserId()));
                    intent.putExtra("TechCd", 0);
                    activity.startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

}
