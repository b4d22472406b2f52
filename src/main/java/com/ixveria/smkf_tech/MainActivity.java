/*
 * Hosts the app's main screen: a bottom tab bar that swaps fragments into R.id.fragment_main, plus
 * the logins for three messaging SDKs (the EMChatManager chat, NIMClient, and the
 * ECDevice/SDKCoreHelper client). onCreate picks one of two tab bars from the logged-in user's
 * account code and starts the NIMClient and SDKCoreHelper logins when a user is logged in; it also
 * registers a broadcast receiver so other screens can refresh unread badges, reconnect the
 * SDKCoreHelper client, open a video meeting or jump to the "me" tab. A static flag makes the
 * version check run once per process unless a failure path re-arms it. A system-alert floating
 * button, created after the overlay permission is granted, opens customer chat through an
 * EMChatManager account login. The static mainActivity and floatView references are set in
 * onCreate or initFloatView and cleared in onDestroy.
 */
package com.ixveria.smkf_tech;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.Gson;
import com.netease.LSMediaCapture.util.string.MD5;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.ixveria.smkf_tech.HuanxinChat.ChatActivity;
import com.ixveria.smkf_tech.HuanxinChat.CommonUtils;
import com.ixveria.smkf_tech.HuanxinChat.HXSDKHelper;
import com.ixveria.smkf_tech.activities.AlterUserMessagesActivity;
import com.ixveria.smkf_tech.activities.LoginActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.AppManager;
import com.ixveria.smkf_tech.base.ECFragmentActivity;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.Version;
import com.ixveria.smkf_tech.beans.VideoMeetingBean;
import com.ixveria.smkf_tech.fragments.GraphicConsultationFragment;
import com.ixveria.smkf_tech.fragments.HospitalCommunicationFragment;
import com.ixveria.smkf_tech.fragments.order.Order;
import com.ixveria.smkf_tech.fragments.order.OrderDocTab;
import com.ixveria.smkf_tech.fragments.personCenter.PersonCenterFragment;
import com.ixveria.smkf_tech.fragments.service.DownloadService;
import com.ixveria.smkf_tech.interfaces.ICallbackResult;
import com.ixveria.smkf_tech.push.BadgeUtil;
import com.ixveria.smkf_tech.ronglianyun.ChattingActivity;
import com.ixveria.smkf_tech.ronglianyun.bean.ECContacts;
import com.ixveria.smkf_tech.ronglianyun.manager.CCPAppManager;
import com.ixveria.smkf_tech.ronglianyun.manager.ContactSqlManager;
import com.ixveria.smkf_tech.ronglianyun.manager.IMessageSqlManager;
import com.ixveria.smkf_tech.ronglianyun.utils.ClientUser;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferenceSettings;
import com.ixveria.smkf_tech.ronglianyun.utils.ECPreferences;
import com.ixveria.smkf_tech.ronglianyun.view.SDKCoreHelper;
import com.ixveria.smkf_tech.utils.DeviceUtil;
import com.ixveria.smkf_tech.utils.DialogOnClickListenter;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.JurisdictionExamine;
import com.ixveria.smkf_tech.utils.KeyboardUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.SpfUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.utils.VersionUpdata;
import com.ixveria.smkf_tech.views.FloatView;
import com.ixveria.smkf_tech.yunxinLive.DemoCache;
import com.ixveria.smkf_tech.yunxinLive.education.activity.IdentifyActivity;
import com.ixveria.smkf_tech.yunxinLive.im.config.AuthPreferences;
import com.ixveria.smkf_tech.yunxinLive.im.config.UserPreferences;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements EMEventListener so onResume can register it for new and offline chat messages, and
 * the three unread-count listener interfaces so the consultation fragments can ask it to recount
 * the tab badges.
 */
public class MainActivity extends ECFragmentActivity implements EMEventListener, View.OnClickListener,
		GraphicConsultationFragment.OnUpdateMsgUnreadCountsListener
		,GraphicConsultationDoctorFragment.OnUpdateMsgUnreadCountsListener
		,GraphicConsultationPresidentFragment.OnUpdateMsgUnreadCountsListener{

	/**
	 * Static handle to the live instance, set in onCreate and set to null in onDestroy; the
	 * network callbacks and dialogs in this class use it as their Context and Activity.
	 */
	public static MainActivity mainActivity;
	/**
	 * Shared floating chat button; initFloatView creates it and adds it to the window manager,
	 * onResume makes it visible, the handler swaps its icon, and onDestroy removes it and sets it
	 * to null.
	 */
	public static FloatView floatView = null;
	/**
	 * Guard for the version check: onCreate clears it before calling GetLastVersion, and
	 * GetLastVersion sets it back to true on every path that shows no update dialog, so a later
	 * onCreate in the same process tries again; after an update dialog it stays false until the
	 * download callback reports "upddum".
	 */
	private static boolean upddum = true;
	private static boolean upddumaaa = true;

	App app;
	/**
	 * 浮动消息提示部分
	 */
	private WindowManager windowManager = null;
	/**
	 * Taken from App in initFloatView and then changed in place there, so whatever else holds the
	 * same params object sees these values.
	 */
	private WindowManager.LayoutParams windowManagerParams = null;
	/**
	 * Registered with EMChatManager in onCreate and removed in onDestroy; it closes the chat
	 * screen when the connection drops with the two handled error codes.
	 */
	private MyConnectionListener connectionListener = null;

	/** 收到新消息后切换悬浮按钮图标 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message's what value is never read, so any message sent here, including the
			// delayed one from onEvent, switches the button to the new-message icon; posting
			// through this handler moves the change onto the main thread that created it.
			super.handleMessage(msg);
			if (floatView != null) {
				floatView.setImageResource(R.drawable.suspension_btn2);
			}
		}
	};

	/**
	 * True between onStart/onResume and onPause/onStop, so callers of getBaseBooleanF can tell
	 * whether this screen is currently visible.
	 */
	public static Boolean BaseBooleanF = false;
	public static Boolean getBaseBooleanF() {
		return BaseBooleanF;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, otherwise every lookup
		// returns null.
		setContentView(R.layout.main_center_layout);

		mainActivity = this;
		app = (App) mainActivity.getApplication();
		// Set the static instance and app before any call that reads mainActivity or app.
		FloatViewUtil.getInstance(App.getInstance()).FristShowView();

		// //////....................环信......................///
		connectionListener = new MyConnectionListener();
		EMChatManager.getInstance().addConnectionListener(connectionListener);

		mViewBar = (LinearLayout) findViewById(R.id.guide_bar_act_main);
		// Passes the SDK connect action to the base class's receiver registration; handleReceiver
		// below handles that action once SDKCoreHelper reports a connection result.
		registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT"});
		// ECConnect and YunXinlogin both read fields of getLoginUser(), so they only run for a
		// logged-in user.
		if (app.isUserLogin()) {
			// 容联云
			ECConnect();
			// 网易云
			YunXinlogin();
		}
		// 广播
		receiver = new MainPageBroadcastReceiver();
		// 通过IntentFilter来注册广播
		IntentFilter filter = new IntentFilter();
		// All four actions go to one receiver, which onReceive tells apart by action string;
		// onDestroy unregisters it.
		filter.addAction(MainPageBroadcastReceiver.Name);
		filter.addAction(MainPageBroadcastReceiver.Name1);
		filter.addAction(MainPageBroadcastReceiver.Name2);
		filter.addAction(MainPageBroadcastReceiver.Name3);
		registerReceiver(receiver, filter);
		// 底部4个View
		mViewHome = findViewById(R.id.layout_act_main_first);
		mViewMyconsulation = findViewById(R.id.layout_act_main_myconsulation);
		mViewPersonCenter = findViewById(R.id.layout_act_main_per);
		mViewOrder = findViewById(R.id.layout_act_main_order);
		msg_count = (TextView) findViewById(R.id.msg_count);
		mViewHome.setOnClickListener(this);
		mViewMyconsulation.setOnClickListener(this);
		mViewOrder.setOnClickListener(this);
		mViewPersonCenter.setOnClickListener(this);

		mImvHome = (ImageView) findViewById(R.id.imv_act_main_first);
		// The home tab starts highlighted because index and indexDoc both start at 0, which is the
		// home position.
		mImvHome.setImageResource(R.drawable.home_icon_hl);
		mImvMyconsulation = (ImageView) findViewById(R.id.imv_act_main_myconsulation);
		mImvOrder = (ImageView) findViewById(R.id.imv_act_main_order);
		mImvPersonCenter = (ImageView) findViewById(R.id.imv_act_main_per);

		mTxvHome = (TextView) findViewById(R.id.txv_act_main_first);
		mTxvMyconsulation = (TextView) findViewById(R.id.txv_act_main_myconsulation);
		mTxvOrder = (TextView) findViewById(R.id.txv_act_main_order);
		mTxvPersonCenter = (TextView) findViewById(R.id.txv_act_main_per);

		// Views of the second tab bar, used by account code 3; it has five positions, including
		// the hospital-communication tab.
		mViewBarDoc = (LinearLayout) findViewById(R.id.guide_bar_act_main_doc);
		mViewHomeDoc = findViewById(R.id.layout_act_main_home_doc);
		mViewMyconsulationDoc = findViewById(R.id.layout_act_main_myconsulation_rl_doc);
		mViewPresident = findViewById(R.id.layout_act_main_myconsulation_rl_president);
		mViewOrderDoc = findViewById(R.id.layout_act_main_order_doc);
		mViewVideoDoc = findViewById(R.id.layout_act_main_video_doc);
		msg_count_doc = (TextView) findViewById(R.id.msg_count_doc);
		msg_count_president = (TextView) findViewById(R.id.msg_count_president);


		mViewMyconsulationDoc.setOnClickListener(this);
		mViewPresident.setOnClickListener(this);
		mViewOrderDoc.setOnClickListener(this);
		mViewVideoDoc.setOnClickListener(this);
		mViewHomeDoc.setOnClickListener(this);

		mImvMainDoc = (ImageView) findViewById(R.id.imv_act_main_home_doc);
		mImvMainDoc.setImageResource(R.drawable.home_icon_hl);
		mImvMyconsulationDoc = (ImageView) findViewById(R.id.imv_act_main_myconsulation_doc);
		mImvOrderPresident = (ImageView) findViewById(R.id.imv_act_main_myconsulation_president);
		// The hospital tab starts with its normal icon; resetDoc also sets this icon, so only a
		// click on that tab highlights it.
		mImvOrderPresident.setImageResource(R.drawable.hospital_communication_icon);
		mImvOrderDoc = (ImageView) findViewById(R.id.imv_act_main_order_doc);
		mImvVideoDoc = (ImageView) findViewById(R.id.imv_act_main_video_doc);

		mTxvMainDoc = (TextView) findViewById(R.id.txv_act_main_home_doc);
		mTxvMyconsulationDoc = (TextView) findViewById(R.id.txv_act_main_myconsulation_doc);
		mTxvPresident = (TextView) findViewById(R.id.txv_act_main_myconsulation_president);
		mTxvOrderDoc = (TextView) findViewById(R.id.txv_act_main_order_doc);
		mTxvVideoDoc = (TextView) findViewById(R.id.txv_act_main_video_doc);

		// Chooses the bar: code 1 or 2 shows the first bar, code 3 shows the second bar and, when
		// partFlag is 1, also hides its hospital and order tabs; any other code changes neither
		// bar's visibility, so the layout's defaults stay.
		accCd = app.getLoginUser().getAcctCd();
		if (accCd == 1 || accCd == 2) {
			mViewBar.setVisibility(View.VISIBLE);
			mViewBarDoc.setVisibility(View.GONE);
		} else {
			if (accCd == 3) {
				if (app.getLoginUser().getPartFlag() == 1) {
					mViewPresident.setVisibility(View.GONE);
					mViewOrderDoc.setVisibility(View.GONE);
				}
				mViewBar.setVisibility(View.GONE);
				mViewBarDoc.setVisibility(View.VISIBLE);
			}
		}

		// The home fragment is created once and reused, so returning to the home tab shows the
		// same instance.
		if (fHome == null) {
			fHome = new MainFragment();
		}
		changeFragment(fHome, MainFragment.TAG, false);

		// Runs the version check only once per process; GetLastVersion sets the flag back to true
		// when no update dialog is shown.
		if(upddum){
			upddum=false;
			mainActivity = this;
			app = (App) mainActivity.getApplication();
			GetLastVersion();
		}
		// Starts the overlay-permission check; onActivityResult with request code 100 rechecks the
		// permission and only then creates the floating button.
		JurisdictionExamine.getInstance().isSuspensionPermission(this);
	}
	/**
	 * 变更fragment
	 *
	 * @param f            fragment对象
	 * @param fragmentName fragment名字，作为fragment的tag
	 * @param isAnim       未使用
	 */
	public void changeFragment(Fragment f, String fragmentName, boolean isAnim) {
		// Replaces the single container's fragment and adds a back-stack entry each time.
		// commitAllowingStateLoss lets the switch run even after state is saved, for example from
		// a broadcast, instead of throwing. Because onKeyDown consumes the back key, back presses
		// never pop these entries.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_main, f, fragmentName);
		ft.addToBackStack(null);
		ft.commitAllowingStateLoss();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Marks the screen visible, sets App's count to 0 and clears the launcher badge each time
		// the activity starts.
		BaseBooleanF = true;
		App.setCount(0);
		BadgeUtil.resetBadgeCount(this.getApplicationContext());
	}

	@Override
	protected void onStop() {
		super.onStop();
		BaseBooleanF = false;
	}

	/**
	 * dp转换像素
	 *
	 * @param context
	 * @param dp
	 * @return
	 */
	public int Dp2Px(Context context, float dp) {
		// Converts density-independent pixels to pixels rounded to the nearest integer, e.g. 60dp
		// at density 1.33 gives 79.8 + 0.5 = 80.3, cast to 80.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void initFloatView() {
		//初始化悬浮按钮
		if (floatView != null && windowManager != null) {
			windowManager.removeView(floatView);
		}
		floatView = new FloatView(getApplicationContext());
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Debounced click: hides the button and resets its icon while the chat login runs;
				// the login error paths make it visible again.
				if (!KeyboardUtil.isFastDoubleClick()) {
					floatView.setVisibility(View.GONE);
					floatView.setImageResource(R.drawable.bg_btn_huanxin_chat);
					LoginHuanxin();
				}
			}
		});
		floatView.setImageResource(R.drawable.bg_btn_huanxin_chat);//设置背景
		floatView.setImageAlpha(255);
		// 获取WindowManager
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService("window");

		windowManagerParams = ((App) getApplication()).getWindowParams();

		// A system-alert window needs the overlay permission, which is why onActivityResult checks
		// isSuspension before calling this method.
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;// 系统提示类型,重要
		windowManagerParams.format = 1;
		// Not focusable so key events, including back, still reach the activity; not touch-modal
		// so touches outside the button pass through to the windows below.
		windowManagerParams.flags =
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner of the screen.
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;

		// 设置悬浮窗的长得宽
		int width = getResources().getDisplayMetrics().widthPixels;//屏幕宽度(px)
		// Integer division runs before the multiply, e.g. 1920/6*4 = 1280 but 1000/6*4 = 166*4 =
		// 664 rather than 666.
		int height = getResources().getDisplayMetrics().heightPixels/6*4;//屏幕高度(px)

		// x is the full screen width, the furthest offset to the right, and y is about two thirds
		// down the screen; the button is 60dp square.
		windowManagerParams.x = width;
		windowManagerParams.y = height;
		windowManagerParams.width = Dp2Px(this, 60);
		windowManagerParams.height = Dp2Px(this, 60);
		windowManager.addView(floatView, windowManagerParams);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		// Called by EMChatManager for the two event types registered in onResume; other types are
		// ignored.
		switch (event.getEvent()) {
			case EventNewMessage: // 普通消息
			{
				EMMessage message = (EMMessage) event.getData();
				// 提示新消息
				handler.sendEmptyMessageDelayed(1234, 500);
				HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
				break;
			}
			case EventOfflineMessage: {
				@SuppressWarnings("unchecked")
				List<EMMessage> messages = (List<EMMessage>) event.getData();
				// Offline messages arrive as one list and go to the notifier together instead of
				// one by one.
				HXSDKHelper.getInstance().getNotifier().onNewMesg(messages);
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// index tracks the selected tab of the first bar (0 home, 1 consultation, 2 order, 3 me)
		// and indexDoc that of the second bar (0 home, 1 consultation, 2 hospital, 3 order, 4 me);
		// each case does nothing when its tab is already selected.
		switch (v.getId()) {
			case R.id.layout_act_main_first:
				// 主页
				if (index != 0) {
					reset();
					index = 0;
					mImvHome.setImageResource(R.drawable.home_icon_hl);
					mTxvHome.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fHome == null) {
						fHome = new MainFragment();
					}
					changeFragment(fHome, MainFragment.TAG, false);
				}
				break;
			case R.id.layout_act_main_myconsulation:
				// The consultation tab only opens once ValidUserStatus confirms the user's review
				// state; it then calls gotuButton(1).
				ValidUserStatus(1);// 图文问诊
				break;

			case R.id.layout_act_main_order:
				// 订单
				if (index != 2) {
					reset();
					index = 2;
					mImvOrder.setImageResource(R.drawable.order_btn_hl);
					mTxvOrder.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fOrder == null) {
						fOrder = new Order();
					}
					changeFragment(fOrder, Order.TAG, false);
				}
				break;

			case R.id.layout_act_main_per:
				// 我
				if (index != 3) {
					reset();
					index = 3;
					mImvPersonCenter.setImageResource(R.drawable.my_toolbar_btn_hl);
					mTxvPersonCenter.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					// The "me" fragment is shared by both bars and reused across clicks.
					if (fVideoDoc == null) {
						fVideoDoc = new PersonCenterFragment();
					}
					changeFragment(fVideoDoc, PersonCenterFragment.TAG, false);
				}
				break;
			case R.id.layout_act_main_home_doc:
				// 主页
				if (indexDoc != 0) {
					resetDoc();
					indexDoc = 0;
					mImvMainDoc.setImageResource(R.drawable.home_icon_hl);
					mTxvMainDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fHome == null) {
						fHome = new MainFragment();
					}
					changeFragment(fHome, MainFragment.TAG, false);
				}
				break;
			case R.id.layout_act_main_myconsulation_rl_doc:
				// 图文
				if(app.getLoginUser().getPartFlag()==1){
					ValidUserStatus(2);
				}else{
					gotuButton(2);
				}
				break;
			case R.id.layout_act_main_myconsulation_rl_president:
				// 医院交流
				if (indexDoc != 2) {
					resetDoc();
					indexDoc = 2;
					mImvOrderPresident.setImageResource(R.drawable.hospital_communication_icon_hl);
					mTxvPresident.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (PresidentFragment == null) {
						PresidentFragment = new HospitalCommunicationFragment();
					}
					changeFragment(PresidentFragment, HospitalCommunicationFragment.TAG, false);
				}
				break;
			case R.id.layout_act_main_order_doc:
				// 订单
				if (indexDoc != 3) {
					resetDoc();
					indexDoc = 3;
					mImvOrderDoc.setImageResource(R.drawable.order_btn_hl);
					mTxvOrderDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fOrderDoc == null) {
						fOrderDoc = new OrderDocTab();
					}
					changeFragment(fOrderDoc, OrderDocTab.TAG, false);
				}
				break;

			case R.id.layout_act_main_video_doc:
				// 我
				if (indexDoc != 4) {
					resetDoc();
					indexDoc = 4;
					mImvVideoDoc.setImageResource(R.drawable.my_toolbar_btn_hl);
					mTxvVideoDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fVideoDoc == null) {
						fVideoDoc = new PersonCenterFragment();
					}
					changeFragment(fVideoDoc, PersonCenterFragment.TAG, false);
				}
				break;
		}
	}

	/**
	 * Sets all four first-bar tabs to their normal look so the caller can then highlight just one.
	 */
	private void reset() {
		mImvHome.setImageResource(R.drawable.home_icon_nl);
		mImvMyconsulation.setImageResource(R.drawable.consultation_btn_nl);
		mImvOrder.setImageResource(R.drawable.order_btn_nl);
		mImvPersonCenter.setImageResource(R.drawable.my_toolbar_btn_nl);

		mTxvHome.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvMyconsulation.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvOrder.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvPersonCenter.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
	}

	/**
	 * Same as reset for the five second-bar tabs, including the hospital tab's icon and text.
	 */
	private void resetDoc() {
		mImvMainDoc.setImageResource(R.drawable.home_icon_nl);
		mImvMyconsulationDoc.setImageResource(R.drawable.consultation_btn_nl);
		mImvOrderDoc.setImageResource(R.drawable.order_btn_nl);
		mImvVideoDoc.setImageResource(R.drawable.my_toolbar_btn_nl);
		mImvOrderPresident.setImageResource(R.drawable.hospital_communication_icon);

		mTxvPresident
				.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvMainDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvMyconsulationDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvOrderDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
		mTxvVideoDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text));
	}

	private View mViewHome;
	private View mViewHomeDoc;
	private View mViewMyconsulation;
	private View mViewMyconsulationDoc;
	private View mViewOrder;
	private View mViewOrderDoc;
	private View mViewPersonCenter;
	private View mViewPresident;
	private View mViewVideoDoc;
	private ImageView mImvHome;
	private ImageView mImvMainDoc;
	private ImageView mImvMyconsulation;
	private ImageView mImvMyconsulationDoc;
	private ImageView mImvOrder;
	private ImageView mImvOrderDoc;
	private ImageView mImvPersonCenter;
	private ImageView mImvOrderPresident;
	private ImageView mImvVideoDoc;
	private TextView mTxvHome;
	private TextView mTxvMainDoc;
	private TextView mTxvMyconsulation;
	private TextView mTxvMyconsulationDoc;
	private TextView mTxvOrder;
	private TextView mTxvOrderDoc;
	private TextView mTxvPresident;
	private TextView mTxvPersonCenter;
	private TextView mTxvVideoDoc;

	private TextView msg_count,msg_count_doc,msg_count_president;

	private LinearLayout mViewBar, mViewBarDoc;

	/**
	 * Fragments are created the first time their tab is selected and kept for reuse afterwards.
	 */
	private MainFragment fHome;
	private OrderDocTab fOrderDoc;
	private HospitalCommunicationFragment PresidentFragment;
	private GraphicConsultationFragment fMyconsulation;
	private GraphicConsultationDoctorFragment fMyconsulationDoc;

	private PersonCenterFragment fVideoDoc;
	private Order fOrder;
	/**
	 * Account code read from the login user in onCreate; the personcenter broadcast uses it to
	 * decide which bar's "me" tab to select.
	 */
	private int accCd;
	private int index = 0;
	private int indexDoc = 0;

	private Dialog mDialog = null;
	/**
	 * Never reassigned here, so showUpdateDialog always receives true.
	 */
	private boolean isDestroy = true;

	public MainPageBroadcastReceiver receiver;

	/**
	 * Inner, not static, because it changes this activity's tab state. onCreate registers all four
	 * actions.
	 */
	public class MainPageBroadcastReceiver extends BroadcastReceiver {
		/**
		 * Action strings that onCreate registers; onReceive matches on them to choose the handler.
		 */
		public static final String Name = "com.ymy.guotaiyayi.broadcast.OnUpdateMsgUnreadCounts";
		public static final String Name1 = "com.ymy.guotaiyayi.broadcast.ECCPCONTECTION";
		public static final String Name2 = "com.ymy.guotaiyayi.broadcast.ECCPCONTECTION_tech_click";
		public static final String Name3 = "com.ymy.guotaiyayi.broadcast.personcenter";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Name)) {
				// Recounts unread messages and updates the badge visibility on the bar in use.
				OnUpdateMsgUnreadCounts();
			} else if(intent.getAction().equals(Name1)){
				// Reconnects the SDKCoreHelper client only when the logged-in user has a non-empty
				// VoIP account, which ECConnect reads.
				if (App.getInstance().getLoginUser() != null && !StringUtil.isEmpty(App.getInstance().getLoginUser().getVoipAccount())) {
					/** 容联云重新登录 */
					ECConnect();
				}
			}else if ("com.ymy.guotaiyayi.broadcast.ECCPCONTECTION_tech_click".equals(intent.getAction())) {
				// Reads a saved meeting as JSON stored under "vedio_phone" plus the user id; the
				// default is an empty string, for which Gson returns null, so nothing opens. Both
				// permission checks must pass before IdentifyActivity starts with type 1.
				if (App.getInstance().isUserLogin()) {
					Gson gson = new Gson();
					VideoMeetingBean gtInfo = gson.fromJson(SpfUtil.getInstance(App.getInstance()).
							get("vedio_phone"+App.getInstance().getLoginUser().getId(),""), VideoMeetingBean.class);
					if (gtInfo!=null){
						boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(MainActivity.this);
						if (flag){
							boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
							if (permission){
								IdentifyActivity.start(mainActivity,gtInfo.CrtVideoId,1);
							}
						}
					}
				}
			}
			else if ("com.ymy.guotaiyayi.broadcast.personcenter".equals(intent.getAction())) {
				// Selects the "me" tab on whichever bar the account uses, repeating the matching
				// onClick case, so other screens can jump here by broadcast.
				if(accCd == 1 ||accCd==2){
					if (index != 3) {
						reset();
						index = 3;
						mImvPersonCenter.setImageResource(R.drawable.my_toolbar_btn_hl);
						mTxvPersonCenter.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
						if (fVideoDoc == null) {
							fVideoDoc = new PersonCenterFragment();
						}
						changeFragment(fVideoDoc, PersonCenterFragment.TAG, false);
					}
				}else{
					if (indexDoc != 4) {
						resetDoc();
						indexDoc = 4;
						mImvVideoDoc.setImageResource(R.drawable.my_toolbar_btn_hl);
						mTxvVideoDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
						if (fVideoDoc == null) {
							fVideoDoc = new PersonCenterFragment();
						}
						changeFragment(fVideoDoc, PersonCenterFragment.TAG, false);
					}
				}
			}
		}

	}

	/**
	 * 判断用户状态
	 */
	public void ValidUserStatus(final int gotuType) {
		// Fast path: a first-review flag of 1 or check status 2 stored locally switches tabs with
		// no request. Otherwise it shows a loading dialog, asks the server, writes the returned
		// flags back to the app and TokenSpUtil, then either switches or shows a dialog chosen by
		// CheckStatus; after a refresh that returns status 2 or flag 1, later calls take the fast
		// path.
		if (app.getLoginUser().getFirChkFlag() == 1 || app.getLoginUser().getCheckStatus() == 2) {
			gotuButton(gotuType);
		} else {
			showLoadingDialog(mainActivity);
			if (!NetworkUtil.isNetworkAvailable(mainActivity)) {
				hidenLoadingDialog();
				ToastUtils.showWarmBottomToast(
						mainActivity,
						getResources().getString(
								R.string.network_status_no_network_error),
						150);
				return;// 中断处理
			} else {
				ApiService.getInstance();
				ApiService.service.ValidUserStatus(HeaderUtil.getHeader(mainActivity, app.getLoginUser()),new ApiResponHandler() {
					@Override
					public void onData(JSONObject response) throws JSONException {
						// A Meta Status of 0 means success; any other status hides the dialog and
						// shows the server's Message as a toast.
						JSONObject meta = response.getJSONObject("Meta");
						String msg = meta.getString("Message");
						int status = meta.getInt("Status");
						if (status == 0) {
							try {
								JSONObject response1 = response.getJSONObject("Response");
								int CheckStatus = response1.getInt("CheckStatus");
								int FirChkFlag = response1.getInt("FirChkFlag");// 首次审核标志
								User user = app.getLoginUser();
								user.setCheckStatus(CheckStatus);
								user.setFirChkFlag(FirChkFlag);
								app.setLoginUser(user);
								TokenSpUtil.saveUser(mainActivity, user);
								// FirChkFlag 1 opens the tab whatever CheckStatus says; otherwise
								// the switch decides, with -1 and 0 handled alike.
								if (FirChkFlag == 1) {
									gotuButton(gotuType);
								} else {
									switch (CheckStatus) {
										case -1:
										case 0: // 完善资料
											hidenLoadingDialog();
											String[] aa = { "", "要先完善个人信息才能使用\n完整的功能哦",
													"暂不完善", "立即完善" };
											DialogUtil.showNormalDialog(
													mainActivity, aa,
													new DialogOnClickListenter() {
														@Override
														public void sure(
																Dialog dialog) {
															Intent intent = new Intent(
																	mainActivity,
																	AlterUserMessagesActivity.class);
															Bundle bundld = new Bundle();
															// Type 2 here and type 3 in the rejection case tell
															// AlterUserMessagesActivity which flow to show;
															// onActivityResult in this class acts only on
															// request code 100.
															bundld.putInt("type", 2);
															intent.putExtras(bundld);
															startActivityForResult(intent, 1200);
														}

														@Override
														public void cancle(
																Dialog dialog) {
														}
													});
											break;
										case 1: // 待审中
											String[] aas = { "资料审核中，请等待审", "核通过才可使用该功能", "",
													"确定" };
											DialogUtil.showNormalDialog(
													mainActivity, aas,
													new DialogOnClickListenter() {
														@Override
														public void sure(
																Dialog dialog) {
															// This dialog only informs; confirming just closes
															// it.
															dialog.cancel();
														}

														@Override
														public void cancle(
																Dialog dialog) {
														}

													});

											break;
										case 2: // 审核通过
											gotuButton(gotuType);
											break;
										case 3: // 审核不通过
											String[] aa3 = { "很抱歉，您的资料未通过审核",
													"需要重新提交资料审核", "", "重新提交资料" };
											DialogUtil.showNormalDialog(
													mainActivity, aa3,
													new DialogOnClickListenter() {
														@Override
														public void sure(
																Dialog dialog) {
															Intent intent = new Intent(
																	mainActivity,
																	AlterUserMessagesActivity.class);
															Bundle bundld = new Bundle();
															bundld.putInt("type", 3);
															intent.putExtras(bundld);
															startActivityForResult(intent, 1200);
														}

														@Override
														public void cancle(
																Dialog dialog) {
														}
													});
											break;
										default:
											break;
									}
								}
							} catch (JSONException e) {
								// On a parse error nothing is shown; onFinish still hides the
								// loading dialog.
								e.printStackTrace();
							}
						} else {
							hidenLoadingDialog();
							ToastUtils.showWarmBottomToast(mainActivity, msg, 150);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
										  String responseString, Throwable throwable) {
						super.onFailure(statusCode, headers, responseString,
								throwable);
						// Both onFailure and onFinish hide the dialog; hidenLoadingDialog nulls
						// mDialog after dismissing, so the second call does nothing.
						hidenLoadingDialog();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						hidenLoadingDialog();
					}
				});
			}
		}
	}

	/**
	 * 1 selects the first bar's consultation tab and 2 the second bar's; other values do nothing.
	 * Called after the review check passes, or directly for the doctor tab when partFlag is not 1.
	 */
	private void gotuButton(int gotuType) {
		switch (gotuType) {
			case 1:// 图文
				if (index != 1) {
					reset();
					index = 1;
					mImvMyconsulation.setImageResource(R.drawable.consultation_btn_hl);
					mTxvMyconsulation.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fMyconsulation == null) {
						fMyconsulation = new GraphicConsultationFragment();
					}
					changeFragment(fMyconsulation, GraphicConsultationFragment.TAG, false);
				}
				break;
			case 2:// 医生 图文
				if (indexDoc != 1) {
					resetDoc();
					indexDoc = 1;
					mImvMyconsulationDoc.setImageResource(R.drawable.consultation_btn_hl);
					mTxvMyconsulationDoc.setTextColor(getResources().getColor(R.color.act_main_bottom_bar_text_hl));
					if (fMyconsulationDoc == null) {
						fMyconsulationDoc = new GraphicConsultationDoctorFragment();
					}
					changeFragment(fMyconsulationDoc,
							GraphicConsultationDoctorFragment.TAG, false);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 创建加载对话框
	 *
	 * @param context
	 */
	private void showLoadingDialog(Context context) {
		// Keeps the dialog in mDialog so hidenLoadingDialog can dismiss it from any callback.
		mDialog = DialogUtil.loadingDialog(context);
		mDialog.show();
	}

	/**
	 * 隐藏加载对话框
	 */
	private void hidenLoadingDialog() {
		// Safe to call more than once: after the first dismiss mDialog is null and later calls
		// skip.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	@Override
	public void OnUpdateMsgUnreadCounts() {
		if(app.getLoginUser()!=null){
			if (app.getLoginUser().getAcctCd()==1) {
				int count =  IMessageSqlManager.qureyIMUnreadCountForAllSession("1");
				int count1 = IMessageSqlManager.getUnNotifyUnreadCount("1");
				if (count >= count1) {
					count = count - count1;
				}
				updateMainTabUnread(count,1);
			}else if (app.getLoginUser().getAcctCd()==2) {
				int count =  IMessageSqlManager.qureyIMUnreadCountForAllSession("2");
				int count1 = IMessageSqlManager.getUnNotifyUnreadCount("2");
				if (count >= count1) {
					count = count - count1;
				}
				updateMainTabUnread(count,1);
			} else if (app.getLoginUser().getAcctCd() == 3) {
				int count =  IMessageSqlManager.qureyIMUnreadCountForAllSession("3");
				int count1 = IMessageSqlManager.getUnNotifyUnreadCount("3");
				if (count >= count1) {
					count = count - count1;
				}
				updateMainTabUnread(count,3);

				int count_8 =  IMessageSqlManager.qureyIMUnreadCountForAllSession("8");
				int count1_8 = IMessageSqlManager.getUnNotifyUnreadCount("8");
				if (count_8 >= count1_8) {
					count_8 = count_8 - count1_8;
				}
				updateMainTabUnread(count_8,4);
			}
		}
	}

	/**
	 * Only toggles badge visibility, never shows the number: cd 1 or 2 drives the first bar's
	 * badge, 3 the doctor consultation badge, 4 the hospital badge; other cd values are ignored.
	 */
	public void updateMainTabUnread(int unreadCount,int cd) {
		if (cd == 1 ||cd == 2) {
			if (unreadCount > 0) {
				msg_count.setVisibility(View.VISIBLE);
			} else {
				msg_count.setVisibility(View.GONE);
			}
		} else if (cd == 3) {
			if (unreadCount > 0) {
				msg_count_doc.setVisibility(View.VISIBLE);
			} else {
				msg_count_doc.setVisibility(View.GONE);
			}
		}else if (cd == 4) {
			if (unreadCount > 0) {
				msg_count_president.setVisibility(View.VISIBLE);
			} else {
				msg_count_president.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 环信登录
	 */
	private ProgressDialog progressDialog;

	/**
	 * If the chat SDK is already logged in, it reuses that session when the app user is a guest or
	 * the SDK user name equals the user's phone; an app user with a different SDK user goes
	 * through account creation and login instead. If the SDK is not logged in, it always goes
	 * through account creation.
	 */
	private void LoginHuanxin() {
		progressDialog = getProgressDialog();
		progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));

		progressDialog.show();
		// 判断是否已经登录过了
		if(EMChat.getInstance().isLoggedIn()) {
			if (app.isUserLogin()) {
				if (app.getLoginUser().getTelphone() != null && app.getUserName() !=null && app.getUserName().equals(app.getLoginUser().getTelphone())) {
					// Loading conversations can take time, so it runs on a new thread;
					// toChatActivity moves back to the UI thread itself, and a load failure still
					// opens the chat.
					new Thread(new Runnable() {

						public void run() {
							try {
								EMChatManager.getInstance().loadAllConversations();
							} catch (Exception e) {
								e.printStackTrace();
							}
							toChatActivity();
						}
					}).start();
				} else {
					createRandomAccountAndLoginChatServer();
				}
			}else{
				new Thread(new Runnable() {

					public void run() {
						try {
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
						}
						toChatActivity();
					}
				}).start();
			}
		} else {
			createRandomAccountAndLoginChatServer();
		}
	}

	/**
	 * The account name is the user's phone when logged in with one, otherwise a random account
	 * from CommonUtils; the password is a fixed string. Creating an account that already exists
	 * (-1015) still leads to login.
	 */
	public void createRandomAccountAndLoginChatServer() {
		String myName;
		if (app.isUserLogin()) {
			if(app.getLoginUser().getTelphone() != null){
				myName=app.getLoginUser().getTelphone();
			}else{
				myName= CommonUtils.getRandomAccount();
			}
		}else{
			myName= CommonUtils.getRandomAccount();
		}
		final String randomAccount = myName;
		createAccountToServer(randomAccount, "123456", new EMCallBack() {
			@Override
			public void onSuccess() {
				// The callbacks come from the thread started in createAccountToServer, so both
				// login and UI updates are posted back to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loginHuanxinServer(randomAccount, "123456");
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(final int errorCode, String message) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (errorCode == -1001) {// 网络不可用
							progressDialog.dismiss();
							// Every failure case dismisses the progress dialog and shows the
							// floating button again, since the click handler hid it.
							floatView.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "网络不可用",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode == -1015) {// 账号已存在，直接登录
							loginHuanxinServer(randomAccount, "123456");
						} else if (errorCode == -1021) {
							progressDialog.dismiss();
							floatView.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "无开放注册权限",
									Toast.LENGTH_SHORT).show();
						} else if (errorCode == -1025) {
							progressDialog.dismiss();
							floatView.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(), "用户名非法",
									Toast.LENGTH_SHORT).show();
						} else {
							progressDialog.dismiss();
							floatView.setVisibility(View.VISIBLE);
							Toast.makeText(getApplicationContext(),
									"注册失败：" + message, Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		});
	}

	// 环信方法
	private void createAccountToServer(final String uname, final String pwd,
									   final EMCallBack callback) {
		// 创建一个线程进行网络交互
		Thread thread = new Thread(new Runnable() {
			// createAccountOnServer blocks, so it runs on its own thread; the callback then runs
			// on that same thread, not the UI thread.
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(uname, pwd);
					if (callback != null) {

						callback.onSuccess();
					}
				} catch (EaseMobException e) {
					if (callback != null) {
						callback.onError(e.getErrorCode(), e.getMessage());
					}
				}
			}
		});
		// 开启线程
		thread.start();
	}

	/**
	 * Created once and reused; cancelling it sets progressShow to false so late login callbacks
	 * are ignored.
	 */
	private ProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							progressShow = false;
						}
					});
		}
		return progressDialog;
	}


	/**
	 * True while a login is wanted; a cancelled progress dialog clears it.
	 */
	private boolean progressShow;
	public void loginHuanxinServer(final String uname, final String upwd) {
		// Set before logging in so the callbacks below act on the result.
		progressShow = true;
		// 创建一个进度条
		progressDialog = getProgressDialog();
		progressDialog.setMessage(getResources().getString(R.string.is_contact_customer));
		// When reached from account creation the dialog is usually already showing, so it is not
		// shown twice.
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
		// 调用sdk登陆方法登陆聊天服务器
		// 异步登陆
		EMChatManager.getInstance().login(uname, upwd, new EMCallBack() {

			@Override
			public void onSuccess() {
				// If the user cancelled the progress dialog, the result is dropped and no chat
				// screen opens.
				if (!progressShow) {
					return;
				}
				// 设置当前用户id
				HXSDKHelper.getInstance().setHXId(uname);
				// 设置当前用户密码
				HXSDKHelper.getInstance().setPassword(upwd);
				// Stores the id and password in HXSDKHelper before loading conversations; if
				// loading throws, it returns without opening the chat screen.
				try {
					// 获取所有会话，包括陌生人
					EMChatManager.getInstance().loadAllConversations();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				// 跳转到聊天页面
				toChatActivity();
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(final int code, final String message) {
				// Errors after a cancel are ignored; otherwise the UI thread dismisses the dialog,
				// shows the button again and shows a failure toast.
				if (!progressShow) {
					return;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						progressDialog.dismiss();
						floatView.setVisibility(View.VISIBLE);
						Toast.makeText(
								MainActivity.this,
								MainActivity.this.getResources().getString(R.string.is_contact_customer_failure_seconed),
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	/**
	 * Runs on the UI thread because callers come from worker threads; guests get an empty
	 * photoPath extra.
	 */
	private void toChatActivity() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Skips dismissing the dialog when the activity is finishing.
				if (!MainActivity.this.isFinishing())
					progressDialog.dismiss();
				String photoPath = "";
				if (app.isUserLogin()) {
					photoPath=app.getLoginUser().getPhotoPath();
				}
				startActivity(new Intent(MainActivity.this, ChatActivity.class).putExtra("photoPath",photoPath));
			}
		});
	}

	/**
	 * Compares the server's edit number with the installed version from DeviceUtil.getVersion.
	 * Equal with user.isonstorint() true sends the user to login with type 2; greater shows the
	 * update dialog wired to conn and callback; otherwise, and on any error or lack of network,
	 * upddum goes back to true. E.g. server 12, installed 11 shows the dialog.
	 */
	private void GetLastVersion() {
		if (NetworkUtil.isNetworkAvailable(mainActivity)) {
			ApiService.getInstance();

			ApiService.service.getLastVersion(
					HeaderUtil.getHeader(mainActivity, app.getLoginUser()),
					new ApiResponHandler() {
						@Override
						public void onData(JSONObject response)
								throws JSONException {
							JSONObject meta = response.getJSONObject("Meta");
							meta.getString("Message");
							int status = meta.getInt("Status");
							if (status == 0) {
								JSONObject obj = response
										.getJSONObject("Response");
								if (obj == null) {
									upddum = true;
								} else {
									Gson gson = new Gson();
									Version data = gson.fromJson(
											obj.toString(), Version.class);

									if (data.getEditNo() == DeviceUtil
											.getVersion(mainActivity)) {
										User user = app.getLoginUser();
										if (user != null) {
											if (user.isonstorint()) {
												goLoginActivity(mainActivity,2);
											}
										}
									}
									// Only here does upddum stay false; the download callback
									// re-arms it with "upddum".
									if (data.getEditNo() > DeviceUtil
											.getVersion(mainActivity)) {
										/**
										 * 检查到更新
										 */
										VersionUpdata.showUpdateDialog(
												mainActivity, data, isDestroy,
												conn, callback);// 弹框，告知用户更新版本
									} else {
										upddum = true;
									}
								}
							} else {
								upddum = true;
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
											  String responseString, Throwable throwable) {
							super.onFailure(statusCode, headers,
									responseString, throwable);
							upddum = true;
						}
					});
		} else {
			upddum=true;
		}
	}

	/**
	 * Clears DemoCache, logs out of NIMClient and clears the login user before opening
	 * LoginActivity for request code 1000 with the given logintype; when activity is null or
	 * finishing it only logs.
	 */
	public void goLoginActivity(Activity activity, int logintype){
		if (activity != null && !activity.isFinishing()) {
			DemoCache.clear();
			// 退出网易
			NIMClient.getService(AuthService.class).logout();
			Bundle bundld = new Bundle();
			bundld.putInt("logintype", logintype);
			((App) activity.getApplication()).setLoginUser(null);
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtras(bundld);
			startActivityForResult(intent, 1000);
		} else {
			Log.e("now", "activity==null");
		}
	}

	/**
	 * Set by the first back press and cleared 2000 ms later; a second press while it is set exits.
	 */
	private boolean isQuit = false;
	private Handler quitHandler = new Handler();

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// getRepeatCount() == 0 means a held key counts as one press, not many.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isQuit) {
				// Logs out of SDKCoreHelper for a logged-in user, then kills the process instead
				// of finishing the activity.
				if (app.isUserLogin())
					// 容联云
					SDKCoreHelper.logout(false);
				android.os.Process.killProcess(android.os.Process.myPid());
				System.exit(0);
			} else {
				ToastUtils.showToastShort(this, "再点一次退出");
				isQuit = true;
				quitHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isQuit = false;
					}
				}, 2000);
			}
			// Consuming every back press also means the fragment back stack built by
			// changeFragment is never popped.
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Undoes what onCreate and onResume set up: the receiver, the static instance, the
		// EMChatManager listeners, the NIMClient status observer and the floating window.
		super.onDestroy();
		if(this!=null&&receiver!=null){
			this.unregisterReceiver(receiver);
		}
		mainActivity = null;
		if (connectionListener != null) {
			// //////....................环信......................///
			EMChatManager.getInstance().removeConnectionListener(
					connectionListener);
		}
		EMChatManager.getInstance().unregisterEventListener(this);
		registerObservers(false);
		if (floatView != null && windowManager != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}

	}

	/** 环信 */
	public class MyConnectionListener implements EMConnectionListener {

		@Override
		public void onConnected() {

		}

		@Override
		public void onDisconnected(final int error) {
			// The disconnect callback is not assumed to run on the UI thread, so the logout and
			// finish are posted there; only the two listed error codes act.
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (error == -1023) {
						// 显示帐号已经被移除
						HXSDKHelper.getInstance().logout(null);
						if (ChatActivity.activityInstance != null) {
							ChatActivity.activityInstance.finish();
						}
					} else if (error == -1014) {
						// 显示帐号在其他设备登陆
						HXSDKHelper.getInstance().logout(null);
						if (ChatActivity.activityInstance != null) {
							ChatActivity.activityInstance.finish();
						}
					}
				}
			});
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clears the visible flag as soon as the screen pauses, not just on stop.
		BaseBooleanF = false;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume shows the floating button again, recomputes badges and registers this
		// activity for new and offline messages; onDestroy unregisters it.
		BaseBooleanF = true;
		if (floatView != null) {
			floatView.setVisibility(View.VISIBLE);
			floatView.setImageAlpha(255);
		}
		OnUpdateMsgUnreadCounts();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] {
						EMNotifierEvent.Event.EventNewMessage,
						EMNotifierEvent.Event.EventOfflineMessage });
	}

	/**
	 * Binder from DownloadService, set in onServiceConnected; isBinded tracks whether the
	 * connection is live.
	 */
	private DownloadService.DownloadBinder binder;// 下载器
	private boolean isBinded;// 是否已绑定

	/** 服务连接 */
	ServiceConnection conn = new ServiceConnection() {

		// 服务断开时触发
		public void onServiceDisconnected(ComponentName name) {
			isBinded = false;
		}

		// 连接服务时触发
		// name:已连接的组件
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The result callback is added before start() so the service has it when downloading
			// begins.
			binder = (DownloadService.DownloadBinder) service;// 绑定binder
			isBinded = true;
			// 注册接口。处理服务端返回的数据
			binder.addCallback(callback);

			binder.start();// 开始下载
		}
	};

	/**
	 * 接口。处理服务端返回的数据
	 */
	private ICallbackResult callback = new ICallbackResult() {
		@Override
		public void OnBackResult(Object result) {
			// "upddum" re-arms both version-check flags so a later onCreate checks again; "finish"
			// does nothing here.
			if ("upddum".equals(result)) {
				upddum = true;
				upddumaaa = true;
			}
			if ("finish".equals(result)) {

			}
		}
	};

	Dialog dialogBen;
	Dialog dialogBenUpdata;

	/**
	 * 网易云
	 **/
	/**
	 * 网易云登录
	 */
	private AbortableFuture<LoginInfo> loginRequest;

	/**
	 * Returns MD5.getStringMD5 of the given password.
	 */
	private String tokenFromPassword(String password) {
		return MD5.getStringMD5(password);
	}

	/**
	 * Logs in to NIMClient with the account and token stored on the login user. On success it sets
	 * the DemoCache account, applies the saved notification settings and registers the
	 * online-status observer; if the user has a live session it builds a non-cancelable prompt,
	 * whose text depends on getYunLivenum() being 1, and whose button opens IdentifyActivity after
	 * both permission checks pass. onFailed and onException do nothing.
	 */
	private void YunXinlogin() {
		final String account = app.getLoginUser().getYunAcct();
		final String token = app.getLoginUser().getYunToken();
		final LoginInfo info = new LoginInfo(account, token);

		RequestCallback<LoginInfo> callback = new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				// 初始化消息提醒
				if (app.isUserLogin()) {
					DemoCache.clear();
					DemoCache.setAccount(account);

					NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

					registerObservers(true);
					NIMClient.updateStatusBarNotificationConfig(UserPreferences.getStatusConfig());

					if (!app.isUserLogin()) {
						goLoginActivity(mainActivity, 2);
					} else {
						if(app.getLoginUser().isYunLIev()){
							String dialostr = "您有一个课程正在直播中，\n请立即查看";
							if(app.getLoginUser().getYunLivenum()==1){
								dialostr ="您有一个视频会议正在进行中，\n请立即查看";
							}
							setDialognew(dialostr, "立即查看", "", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									boolean flag = JurisdictionExamine.getInstance().StorageWriteVideoPermission(MainActivity.this);
									if (flag){
										boolean permission = JurisdictionExamine.isHasPermission(AppManager.getInstance().currentActivity());
										if(permission){
											if (dialogLive != null){
												dialogLive.dismiss();
												dialogLive.cancel();
											}
											IdentifyActivity.start(mainActivity, app.getLoginUser().getYunRoomId(),app.getLoginUser().getYunLivenum());
										}
									}
								}
							});
						}
					}
				} else {
					// If the user logged out while the request was in flight, the success goes to
					// the login screen instead.
					goLoginActivity(mainActivity, 2);
				}

			}

			@Override
			public void onFailed(int code) {
			}

			@Override
			public void onException(Throwable exception) {
			}
		};
		// 调用登录接口，登录结果回调callback参数
		NIMClient.getService(AuthService.class).login(info).setCallback(callback);
	}
	Dialog dialogLive;
	/**
	 * Cancels any earlier prompt so only one exists, builds it from R.layout.delete_dialog with
	 * the cancel button hidden, and wires the confirm button to the given listener; the user
	 * cannot dismiss it by touching outside or with back.
	 */
	private Dialog setDialognew(String diotitle, String okstring, String cleString, final View.OnClickListener okOnClickListene) {
		if (dialogLive != null)
			dialogLive.cancel();
		dialogLive = new Dialog(mainActivity, R.style.NormalDialog2);
		dialogLive.setCanceledOnTouchOutside(false);
		dialogLive.setCancelable(false);
		View view = DialogUtil.showDialog(mainActivity, R.layout.delete_dialog,
				dialogLive);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText(okstring);
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText(cleString);
		dialog_cancle.setVisibility(View.GONE);
		title.setText(diotitle);
		dialog_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogLive.dismiss();
			}
		});
		dialog_ok.setOnClickListener(okOnClickListene);
		return dialogLive;
	}

	/**
	 * Sends the user to login with type 2 whenever NIMClient reports a status that will not log in
	 * again automatically.
	 */
	Observer<StatusCode> userStatusObserver = new Observer<StatusCode>() {
		@Override
		public void onEvent(StatusCode code) {
			if (code.wontAutoLogin()) {
				goLoginActivity(mainActivity, 2);
			}
		}
	};

	/**
	 * true registers the online-status observer and false removes it; YunXinlogin registers and
	 * onDestroy removes.
	 */
	private void registerObservers(boolean register) {
		NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(userStatusObserver, register);
	}

	/**
	 * Stores the account and token in AuthPreferences.
	 */
	private void saveLoginInfo(final String account, final String token) {
		AuthPreferences.saveUserAccount(account);
		AuthPreferences.saveUserToken(token);
	}
	/**
	 * 网易云结束
	 */

	/**
	 * 容联云
	 */
	private String appId;
	private String appToken;
	/**
	 * Both ECConnect and saveAccount tag the client user with password authentication.
	 */
	ECInitParams.LoginAuthType mLoginAuthType = ECInitParams.LoginAuthType.PASSWORD_AUTH;

	/**
	 * Reads RONG_APPID and RONG_TOKEN from the manifest meta-data, builds a ClientUser from the
	 * login user's VoIP account and password, stores it in CCPAppManager, inserts a contact row
	 * for it if none exists, then starts SDKCoreHelper with FORCE_LOGIN; handleReceiver handles
	 * the connect broadcast that follows.
	 */
	private void ECConnect() {
		ECDevice.switchServerEvn(false);
		ApplicationInfo appInfo = null;
		try {
			appInfo = this.getPackageManager().getApplicationInfo(
					this.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appId = appInfo.metaData.getString("RONG_APPID");
		appToken = appInfo.metaData.getString("RONG_TOKEN");
		// ----------------------------------------------------------容联云登录--------------------------------------------------------
		ClientUser clientUser = new ClientUser(
				App.getInstance().getLoginUser().getVoipAccount());
		clientUser.setAppKey(appId);
		clientUser.setAppToken(appToken);
		clientUser.setPassword(App.getInstance().getLoginUser().getVoipPwd());
		clientUser.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(clientUser);
		if (!ContactSqlManager.hasContact(clientUser.getUserId())) {
			ECContacts contact = new ECContacts();
			contact.setClientUser(clientUser);
			ContactSqlManager.insertContact(contact);
		}
		// --------------------------------------------------------------------------------------------------------------------------

		SDKCoreHelper.init(this, ECInitParams.LoginMode.FORCE_LOGIN);
	}

	@Override
	protected void handleReceiver(Context context, Intent intent) {
		if (mainActivity != null && app.isUserLogin()) {
			int error = intent.getIntExtra("error", -1);
			if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
				if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS
						&& error == 200) {
					try {
						// If saving throws, the broadcast and chat launch are skipped.
						saveAccount();
						Intent intent1=new Intent();
						intent1.setAction("com.ymy.guotaiyayi.broadcast.UNLOGINORTOKENMISS");
						App.getInstance().getApplicationContext().sendBroadcast(intent1);


						Bundle bundle = getIntent().getBundleExtra("launchBundle");
						if (null != bundle) { // 处理自定义消息跳转
							String TechId = bundle.getString("userId");
							int TechType = bundle.getInt("TechCd");
							Intent intenti = new Intent();
							intenti.setClass(context, ChattingActivity.class);
							intenti.putExtra("userId", TechId);
							intenti.putExtra("TechCd", TechType);
							context.startActivity(intenti);
						}
					} catch (InvalidClassException e) {
						e.printStackTrace();
					}
				} else if (intent.hasExtra("error") && 100 != error && error == -1) {
				}
			}
		}
	}

	/**
	 * 记录登录信息
	 * @throws InvalidClassException
	 */
	private void saveAccount() throws InvalidClassException {
		// 保存账号到记录文件中,方便自动登录
		ClientUser clientUser = new ClientUser(App.getInstance().getLoginUser().getVoipAccount());
		// Rebuilds the same ClientUser as ECConnect and, through ECPreferences, stores its string
		// form under SETTINGS_REGIST_AUTO.
		clientUser.setAppToken(appToken);
		clientUser.setAppKey(appId);
		clientUser.setPassword(App.getInstance().getLoginUser().getVoipPwd());
		clientUser.setLoginAuthType(mLoginAuthType);
		CCPAppManager.setClientUser(clientUser);
		ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_REGIST_AUTO, clientUser.toString(), true);
	}
	/**
	 * 被踢下线
	 *
	 * @param kickoffText
	 */
	public void handlerKickOff(String kickoffText) {
		// Logs out of SDKCoreHelper and clears the login user before sending the user back to
		// login with the given text.
		SDKCoreHelper.logout(false);
		// 这里处理被踢下线的情况
		app.setLoginUser(null);
		restartLogin(kickoffText);
		OnUpdateMsgUnreadCounts();
	}
	/**
	 * 返回登录页面
	 *
	 * @param text
	 */
	public void restartLogin(String text) {
		// FLAG_ACTIVITY_NEW_TASK is added when starting LoginActivity; the WHERE and AlertContent
		// extras carry the reason and the text to show.
		Intent result = new Intent(this, LoginActivity.class);
		result.putExtra("WHERE", "CCPRECONNET");
		result.putExtra("AlertContent", text);
		result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(result);
	}
	/**
	 * 容联云结束
	 */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 follows the overlay-permission check started in onCreate: only when
		// isSuspension confirms the permission is the floating button shown and created; other
		// request codes are ignored here.
		if (requestCode == 100){
			boolean flag = JurisdictionExamine.getInstance().isSuspension(this);
			if (flag){
				FloatViewUtil.getInstance(this).FristShowView();
				initFloatView();
			}
		}
	}
}
