package com.ixveria.smkf_tech.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jcodecraeer.xrecyclerview.SwipeMenuLayout;
import com.jcodecraeer.xrecyclerview.SwipeMenuRecyclerView;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.MainActivity;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.SearchGraphicConsultationActivity;
import com.ixveria.smkf_tech.adapters.BaseRecyclerAdapter;
import com.ixveria.smkf_tech.adapters.GraphicConsultationAdapter2;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.GraphicConsultationBean;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.adapter.CCPListAdapter;
import com.ixveria.smkf_tech.ronglianyun.dialog.ECProgressDialog;
import com.ixveria.smkf_tech.ronglianyun.manager.ConversationSqlManager;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.NetworkHelper;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.ronglianyun.view.NetWarnBannerView;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.platformtools.ECHandlerHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphicConsultationFragment extends BaseFragment implements CCPListAdapter.OnListAdapterCallBackListener, View.OnClickListener {

	public static final String TAG = GraphicConsultationFragment.class.getSimpleName();

	@InjectView(R.id.ll_blank)
	private View mLlBlank;
	@InjectView(R.id.recyclerview)
	private SwipeMenuRecyclerView mRecyclerView;
	@InjectView(R.id.txv_common_title_content)
	private TextView txv_common_title_content;
	@InjectView(R.id.progress)
	private ProgressBar progress;
	@InjectView(R.id.search_layout)
	private LinearLayout search_layout;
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
	App app;

	private GraphicConsultationAdapter2 mAdapter = null;
	private NetWarnBannerView mBannerView;
	private ECProgressDialog mPostingdialog;
	private Handler mHandler;
	private Timer mTimer;
	private MyTimerTask mTimerTask;
	GraphicConsultationFragmentBroadcastReceiver receiver;
	boolean isFromConsult = false;


    private List<GraphicConsultationBean> datas = new ArrayList<>();
	private int pageIndex = 1;
	private int total = 0;
	private int pageSize = 10;
	private TextView alert;

	@Override
	protected int onViewRes(Bundle savedInstanceState) {
		return R.layout.fragment_consultation;
	}

	@Override
	protected void onFragmentCreated(Bundle savedInstanceState) {
		super.onFragmentCreated(savedInstanceState);
		app = (App) getActivity().getApplication();
		isDel = true;
		// Removes any earlier banner header so the fragment never holds two.
		if (mRecyclerView!=null){
			if (mBannerView!=null){
				mRecyclerView.removeHeadView(mBannerView);
				mBannerView=null;
			}

		}
		txv_common_title_content.setText("我的咨询");
		LayoutInflater inflater = (LayoutInflater) getActivity().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		alert = (TextView) mLlBlank.findViewById(R.id.textView87);
		alert.setText("您还没有聊天记录哦~");
		mRecyclerView.setEmptyView(mLlBlank);
		// Load-more is off until a response shows that more rows exist.
		mRecyclerView.setLoadingMoreEnabled(false);
		mRecyclerView.setLoadingListener(onRefreshListener);
		mBannerView=new NetWarnBannerView(getActivity());
		mBannerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mBannerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reTryConnect();
			}
		});
		mRecyclerView.addHeaderView(mBannerView);
		// When logged out, no adapter is made and no data is requested. Later code that uses
		// mAdapter is guarded by isUserLogin.
		if (app.isUserLogin()) {
			mAdapter = new GraphicConsultationAdapter2(getActivity());
			mRecyclerView.setAdapter(mAdapter);
			mAdapter.addDatas(datas);
			initAdapterLister();
			reTryConnect();
			requestData(true,true);
		} else {
			goLoginActivity(getActivity(), 2);
		}

		initLoadingUi();

		receiver=new GraphicConsultationFragmentBroadcastReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name);
		filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name1);
		filter.addAction("com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState");
		filter.addAction(GraphicConsultationFragmentBroadcastReceiver.Name3);
		filter.addAction("com.ixveria.smkf_tech.broadcast.ClearRedPoint");


		getActivity().registerReceiver(receiver,filter);
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int what = msg.what;
				switch (what) {
					// connection timeout
					case 1: {
						mBannerView.setNetWarnText(getString(R.string.connect_server_error));
						mBannerView.reconnect(false);
						progress.setVisibility(View.GONE);
						txv_common_title_content.setText("我的咨询");
						//连接失败主动停止计时，界面上点击图片重连
						if (mTimer != null && mTimerTask != null) {
							mTimerTask.cancel();
						}
					}
					break;
				}
			}
		};
		// A daemon timer, so its thread does not keep the process alive.
		mTimer = new Timer(true);
		search_layout.setOnClickListener(this);
	}

	@Override
	protected void onInitView(View view, Bundle savedInstanceState) {
		super.onInitView(view, savedInstanceState);
	}

	private void initLoadingUi() {
		Glide.with(this).load(R.drawable.ball).asGif().diskCacheStrategy(DiskCacheStrategy.SOURCE).into(ivLoading);
		tvAgain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reTryConnect();
				requestData(true,true);
			}
		});
	}

	Handler handler = new Handler();
	/**
	 * Reloads page 1 without the loading panel and without clearing unread marks.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			pageIndex=1;
			requestData(false,false );
		}
	};

	private void requestData(boolean isClickRefresh,final boolean isClear) {
		// With no network, no request is made. The refresh spinner is stopped and the retry panel
		// is shown instead.
		if(!NetworkHelper.isNetworkAvailable(getActivity()))
		{
			mRecyclerView.refreshComplete();


			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.GONE);
			rlLoading60.setVisibility(View.VISIBLE);
			return;
		}
		// Only a user-started refresh shows the loading animation panel. Pull-to-refresh and
		// load-more keep the list visible.
		if (isClickRefresh)
		{
			rlLoading.setVisibility(View.VISIBLE);
			rlLoading0.setVisibility(View.VISIBLE);
			rlLoading60.setVisibility(View.GONE);
		}

		ApiService.getInstance().service.GetChatList(HeaderUtil.getHeader(getActivity(), app.getLoginUser()), pageIndex, pageSize, app.getLoginUser().getAcctCd(),"", new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				rlLoading.setVisibility(View.GONE);

				JSONObject metaObj = response.getJSONObject("Meta");
				int TotalSize = response.getInt("TotalSize");

				int status = metaObj.getInt("Status");
				String message = metaObj.getString("Message");
				JSONArray responseObj = null;

				// A missing "Response" array leaves responseObj null. The instanceof check below
				// then fails and the list stays unchanged.
				try {
					responseObj = response.getJSONArray("Response");
				} catch (Exception e) {
				}
				if (status == 0) {
					Gson gson = new Gson();
					Type listType = new TypeToken<List<GraphicConsultationBean>>() {
					}.getType();

					if (responseObj instanceof JSONArray) {
						JSONArray object = responseObj;
						List<GraphicConsultationBean> list = gson.fromJson(object.toString(), listType);
                        // Page 1 replaces the whole list with the parsed page, and later pages
                        // append to it. pageIndex is read when the response arrives, not when the
                        // request was sent.
                        if (pageIndex == 1) {
                            datas = list;
                            // Unread marks are cleared only on a page-1 load made with isClear.
                            // The delayed reload and the broadcast reloads leave them alone.
                            if (isClear) { clearRed(datas); }
                        } else {
                            datas.addAll(list);
                        }
						mAdapter.addDatas(datas);
						mAdapter.notifyChange();

						// Load-more stays on while the server's TotalSize differs from the rows
						// held so far. For example, with TotalSize 23 and pageSize 10, it is on
						// after pages 1 and 2 (10 and 20 rows) and off after page 3 (23 rows).
						if (datas != null && TotalSize != datas.size()) {
							mRecyclerView.setLoadingMoreEnabled(true);
						} else {
							mRecyclerView.setLoadingMoreEnabled(false);
						}

					}

				} else {
					// Status 100 shows the server message and then sends the user to login. Any
					// other non-zero status only shows the message, and the next load-more asks
					// for the same page again.
					if (pageIndex > 1) pageIndex--;
					if (100 == status) {
						ToastUtil.show(message);
						goLoginActivity(getActivity(), 2);
					} else {
						ToastUtil.show(message);
					}
				}

			}

			@Override
			public void onFailure(int statusCode) {
				super.onFailure(statusCode);

				rlLoading.setVisibility(View.VISIBLE);
				rlLoading0.setVisibility(View.GONE);
				rlLoading60.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFinish() {
				super.onFinish();
				mRecyclerView.refreshComplete();
				mRecyclerView.loadMoreComplete();
			}
		});

	}

	private SwipeMenuRecyclerView.LoadingListener onRefreshListener = new SwipeMenuRecyclerView.LoadingListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			requestData(false,true);
		}

		@Override
		public void onLoadMore() {
			// The page number is advanced before the request, and the response handler checks it
			// against 1.
			pageIndex++;
			requestData(false,false);
		}
	};

	@TargetApi(16)
	@Override
	public void onResume() {
		super.onResume();
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.VISIBLE);
			// 将透明通道设置成半透明
			MainActivity.floatView.setImageAlpha(127);
		}
		if (app.isUserLogin()) {
			updateConnectState();
			try {
				// Registers the adapter for message changes again on each resume. Exceptions are
				// ignored.
				IMessageSqlManager.registerMsgObserver(mAdapter);
			} catch (Exception e) {
			}
		}
	}

	private void reTryConnect() {
		ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
		// The SDK is re-initialised only when its state is unknown or failed, so a connect already
		// in progress is not restarted.
		if (connect == null || connect == ECDevice.ECConnectState.CONNECT_FAILED) {
			SDKCoreHelper.init(getActivity());
		}
	}


	private OnUpdateMsgUnreadCountsListener mAttachListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement OnUpdateMsgUnreadCountsListener. Otherwise attach
			// fails with a ClassCastException naming the activity.
			mAttachListener = (OnUpdateMsgUnreadCountsListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnUpdateMsgUnreadCountsListener");
		}
	}


	public interface OnUpdateMsgUnreadCountsListener {
		void OnUpdateMsgUnreadCounts();
	}


	@Override
	public void onPause() {
		super.onPause();
		if (MainActivity.floatView != null) {
			MainActivity.floatView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (app.isUserLogin()) {
			try {
				IMessageSqlManager.unregisterMsgObserver(mAdapter);
			} catch (Exception e) {

			}
		}
		// An IllegalArgumentException from a receiver that was never registered is ignored. The
		// field is nulled so the receiver is not unregistered twice.
		if (receiver != null && getActivity() != null) {
			try {
				getActivity().unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
			}
			receiver = null;
		}

	}


	@Override
	public void OnListAdapterCallBack() {
		if (mAttachListener != null) {
			mAttachListener.OnUpdateMsgUnreadCounts();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_layout:
				startActivity(new Intent(getActivity(), SearchGraphicConsultationActivity.class));
				break;
			default:
				break;
		}
	}

	public class GraphicConsultationFragmentBroadcastReceiver extends BroadcastReceiver {

		public static final String Name = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS";
		public static final String Name1 = "com.ymy.guotaiyayi.broadcast.RefreshChattingList_tech";
		public static final String Name3 = "com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS_IM_GraphicConsultationFragment";

		@Override
		public void onReceive(Context context, Intent intent) {

			// This reset is acted on only when isFromConsult is true. It builds a new adapter,
			// registers it as the message observer again and reloads page 1.
			if (intent.getAction().equals(Name)){
				if (isFromConsult){
					if(app.isUserLogin())
					{
						mAdapter = new GraphicConsultationAdapter2(getActivity());
						mRecyclerView.setAdapter(mAdapter);
						mAdapter.addDatas(datas);
						initAdapterLister();
						pageIndex = 1;
						requestData(true,false);
					}
				}
			} else if (intent.getAction().equals(Name1)) {

				if(app.isUserLogin())
				{
					pageIndex = 1;
					requestData(false,false);
				}
			}else if (intent.getAction().equals(Name3)) {

				if(app.isUserLogin())
				{
					// Keeps the session id for RefreshData, which checks it against the listed
					// VoipAccounts.
					sessionId = intent.getStringExtra("sessionId");
					RefreshData();
				}
			} else if(("com.ixveria.smkf_tech.broadcast.ClearRedPoint").equals(intent.getAction())) {

				if(app.isUserLogin()&&mAdapter!=null)
				{
					mAdapter.notifyChange();
				}

			}else if (intent.getAction().equals("com.ymy.guotaiyayi.broadcast.RefreshSDKConnectState")) {
				if (app.isUserLogin()) {
					updateConnectState();
				}
			}
		}
	}


	public void updateConnectState() {
		ECDevice.ECConnectState connect = SDKCoreHelper.getConnectState();
		if (connect == ECDevice.ECConnectState.CONNECTING) {
			mBannerView.hideWarnBannerView();
			progress.setVisibility(View.VISIBLE);
			txv_common_title_content.setText("连接中...");
		} else if (connect == ECDevice.ECConnectState.CONNECT_FAILED) {
			mBannerView.hideWarnBannerView();
			progress.setVisibility(View.VISIBLE);
			txv_common_title_content.setText("连接中...");
			// A failed connection shows "connecting" and starts the 45 s timeout. If the state has
			// not changed by then, message 1 shows the error banner.
			StartLockWindowTimer();
		} else if (connect == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			mBannerView.hideWarnBannerView();
			//连接成功主动停止计时
			if (mTimer != null && mTimerTask != null) {
				mTimerTask.cancel();
			}
			progress.setVisibility(View.GONE);
			txv_common_title_content.setText("我的咨询");
		}

	}

	/**
	 * If the session named by the broadcast is not yet in the list, page 1 is reloaded after 2000
	 * ms. An empty sessionId, or one already listed, does nothing.
	 */
	private void RefreshData() {
		if (!TextUtils.isEmpty(sessionId)) {
			int number = 0;
			for (int i = 0; i < datas.size(); i++) {
				if (sessionId.equals(datas.get(i).getVoipAccount())) {
					number++;
				}
			}
			// session not yet in the list: reload the first page shortly
			if (number == 0) {
				handler.postDelayed(run, 2000);
				return;
			}
		}
	}


	private String sessionId;


	private boolean isDel=true;

	/**
	 * The server delete comes first. Only on status 0 are local messages removed, on a background
	 * thread, and then the row is dropped on the UI thread. pos is the position captured when the
	 * swipe menu was used.
	 */
	private void DeleteConvation(final int pos, final String VoipAccount, String id, RecyclerView.ViewHolder holder) {
		ApiService.getInstance().service.DeleteChatList(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),
				id, new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						JSONObject meta = response.getJSONObject("Meta");
						final int status = meta.getInt("Status");
						meta.getString("Message");
						if (status == 0) {
							ECHandlerHelper handlerHelper = new ECHandlerHelper();
							handlerHelper.postRunnOnThead(new Runnable() {
								@Override
								public void run() {
									IMessageSqlManager.deleteChattingMessage(VoipAccount);
									ToastUtil.showMessage(R.string.clear_success);
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											dismissPostingDialog();
												isDel=true;
												// This must run on the UI thread because it changes
												// the list the adapter is showing.
												datas.remove(pos);
												mAdapter.notifyDataSetChanged();

												Intent ii = new Intent();
												ii.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
												App.getInstance().getApplicationContext().sendBroadcast(ii);
										}
									});
								}
							});
						} else {
							isDel = true;
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
						super.onFailure(statusCode, headers, s, throwable);
						ToastUtil.show(s);
						dismissPostingDialog();
						isDel = true;
					}
				});
	}


	/**
	 * The field is cleared only when the dialog was showing.
	 */
	private void dismissPostingDialog() {
		if (mPostingdialog != null && mPostingdialog.isShowing()) {
			mPostingdialog.dismiss();
			mPostingdialog = null;
		}
	}

	void showProcessDialog() {
		mPostingdialog = new ECProgressDialog(getActivity(), R.string.loading_press);
		mPostingdialog.show();
	}

	/**
	 * A TimerTask cannot be scheduled twice, so a fresh one is made each time. Any pending one is
	 * cancelled first, so only one 45000 ms timeout is ever waiting.
	 */
	public void StartLockWindowTimer() {
		if (mTimer != null) {
			if (mTimerTask != null) {
				mTimerTask.cancel();
			}
			mTimerTask = new MyTimerTask();
			mTimer.schedule(mTimerTask, 45 * 1000);
		}
	}


	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// The timer fires on its own thread, so the timeout is passed to mHandler and the
			// views are changed on the thread that created it.
			Message msg = mHandler.obtainMessage(1);
			msg.sendToTarget();
		}
	}
	private void initAdapterLister() {
		try {
			IMessageSqlManager.registerMsgObserver(mAdapter);
		} catch (Exception e) {

		}
		mAdapter.setConsultClickBack(new GraphicConsultationAdapter2.ConsultClickBack() {

			@Override
			public void onDelBack(final int position, SwipeMenuLayout itemView, RecyclerView.ViewHolder h) {
				Log.e("TAG", position + "=position");
				// isDel allows only one delete in flight. It is set back to true on success, on a
				// non-zero status and on failure.
				if(isDel) {
					isDel = false;
					itemView.smoothCloseMenu();
					// The numeric id is passed to the server call as a string.
					DeleteConvation(position,datas.get(position).getVoipAccount(), datas.get(position).getId()+"", h);
				}
			}
		});
		mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(final int position, Object data) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), ChattingActivity.class);
				// The chat is opened for the row at this position in datas.
				intent.putExtra("userId", datas.get(position).getUserId());
				intent.putExtra("TechCd", datas.get(position).getTechCd());
				getActivity().startActivity(intent);
			}
		});
	}
	/**
	 * Builds a comma-separated list of SQL-quoted VoipAccount values. For example, accounts a1 and
	 * b2 give 'a1','b2' once the trailing comma is cut. A null account is written as the text
	 * "null". An empty list skips the database update, but the unread-count broadcast is still
	 * sent.
	 */
	private void clearRed(List<GraphicConsultationBean> data) {
		if (data != null) {
			StringBuffer buffer = new StringBuffer();
			for (GraphicConsultationBean bean : data) {
				buffer.append(DatabaseUtils.sqlEscapeString(String.valueOf(bean.getVoipAccount())) + ",");
			}
			if (buffer != null && buffer.length() > 0 && app.isUserLogin()) {
				// Drops the trailing comma left by the loop.
				String str = buffer.substring(0, buffer.length() - 1);
				ConversationSqlManager.updateUnreadForBySessionIds(str, app.getLoginUser().getAcctCd());
			}

			Intent ii = new Intent();
			ii.setAction("com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts");
			App.getInstance().getApplicationContext().sendBroadcast(ii);
		}
	}
}
