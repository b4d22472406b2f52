/*
 * Runs a live chat-room screen in one of two modes: a broadcaster pushing camera video through
 * LivePlayer, or a viewer playing a stream through VideoPlayer, with a tabbed ViewPager
 * underneath. onActivityCreated binds views and builds the pager and tabs. The host activity then
 * calls initLiveVideo, which leads through a Wi-Fi check and a permission request to either the
 * push start in onLivePermissionGranted or the player setup in initVideo. Shared state includes
 * wyChannelDetailBean (times in milliseconds, creator account, id), the remaining-seconds counter
 * `time`, and the host's getLivenum(), where 1 selects the meeting variant of each branch and any
 * other value selects the course variant. Every exit path leaves the chat room and releases the
 * players and timers; when the room creator ends the session, an end API is called and a summary
 * screen is opened.
 */
package com.ixveria.smkf_tech.yunxinLive.education.fragment;

import android.app.Activity;
import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.VedioEndActivity;
import com.ixveria.smkf_tech.activities.VedioMettingEndActivity;
import com.ixveria.smkf_tech.activities.VedioRechargeActivity;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.beans.LiveRadioEndBens;
import com.ixveria.smkf_tech.beans.User;
import com.ixveria.smkf_tech.beans.WyChannelDetailBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.FloatViewUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.TokenSpUtil;
import com.ixveria.smkf_tech.yunxinLive.base.ui.TFragment;
import com.ixveria.smkf_tech.yunxinLive.base.util.ScreenUtil;
import com.ixveria.smkf_tech.yunxinLive.base.util.log.LogUtil;
import com.ixveria.smkf_tech.yunxinLive.education.activity.ChatRoomActivity;
import com.ixveria.smkf_tech.yunxinLive.education.adapter.ChatRoomTabPagerAdapter;
import com.ixveria.smkf_tech.yunxinLive.education.adapter.ChatRoomTabPagerAdapterTWO;
import com.ixveria.smkf_tech.yunxinLive.education.helper.ChatRoomMemberCache;
import com.ixveria.smkf_tech.yunxinLive.im.config.UserPreferences;
import com.ixveria.smkf_tech.yunxinLive.im.session.ModuleProxy;
import com.ixveria.smkf_tech.yunxinLive.im.ui.dialog.DialogMaker;
import com.ixveria.smkf_tech.yunxinLive.im.ui.tab.FadeInOutPageTransformer;
import com.ixveria.smkf_tech.yunxinLive.im.ui.tab.PagerSlidingTabStrip;
import com.ixveria.smkf_tech.yunxinLive.im.ui.tab.SlidingTabPagerAdapter;
import com.ixveria.smkf_tech.yunxinLive.permission.MPermission;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionDenied;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionGranted;
import com.ixveria.smkf_tech.yunxinLive.permission.annotation.OnMPermissionNeverAskAgain;
import com.ixveria.smkf_tech.yunxinLive.permission.util.MPermissionUtil;
import com.ixveria.smkf_tech.yunxinLive.thirdparty.live.LivePlayer;
import com.ixveria.smkf_tech.yunxinLive.thirdparty.live.LiveSurfaceView;
import com.ixveria.smkf_tech.yunxinLive.thirdparty.video.NEVideoController;
import com.ixveria.smkf_tech.yunxinLive.thirdparty.video.NEVideoView;
import com.ixveria.smkf_tech.yunxinLive.thirdparty.video.VideoPlayer;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the ViewPager listener for the tab strip and as the proxy both players call back into:
 * LivePlayer asks isDisconnected, and VideoPlayer reports onPrepared, onError and onCompletion.
 */
public class ChatRoomFragment extends TFragment implements ViewPager.OnPageChangeListener, LivePlayer.ActivityProxy, VideoPlayer.VideoPlayerProxy{

	// log tag
	private static final String TAG = ChatRoomFragment.class.getSimpleName();
	/**
	 * Only one of the two adapters is created, chosen in setupPager by the host's getLivenum();
	 * the other stays null, so always reach the adapter through getadaptertt().
	 */
	private ChatRoomTabPagerAdapter adapter;
	private ChatRoomTabPagerAdapterTWO adapterTWO;
	// constant
	private static final String[] LIVE_PERMISSIONS = new String[] {
			Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};
	/**
	 * MPermission uses this code to route the result to the three methods annotated with it
	 * further down.
	 */
	private static final int LIVE_PERMISSION_REQUEST_CODE = 100;

	// view
	private FrameLayout videoLayout;
	private ImageView backgroundImage;
	private ImageView cameraImage;
	private Button startStopLiveBtn;

	private TextView roomIdText;
	private TextView statusText;
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	/**
	 * Set by onDisconnected and cleared only by onConnected; it blocks the start button, is
	 * reported to the players through isDisconnected, and makes onConnected do nothing unless a
	 * disconnect came first.
	 */
	private boolean disconnected = false;

	// state

	private boolean liveMode;
	/**
	 * Both are set by initLiveVideo and read later by the Wi-Fi dialog and the permission
	 * callback, so that call must come first.
	 */
	private String url, roomId;
	/**
	 * peonum is changed only through setPeonum, as a running total; the livenum field is only
	 * logged, and every branch reads the host activity's getLivenum() instead.
	 */
	private int livenum,peonum=0,orint=1;
	// play
	private LivePlayer livePlayer;

	/**
	 * Looked up only in initLive, so it stays null in viewer mode; the scale listener and
	 * hideLiveCover depend on it.
	 */
	private View liveLayout;
	// module proxy
	private ModuleProxy moduleProxy;
	private LinearLayout jiesu_lay_huiy,quan_ping_lay_one,play_pause_layout;
	private TextView jiesu_text_huiy,text_title_room,mediacontroller_num_peoper;
	/**
	 * Supplies the begin, end and current times in milliseconds, the creator's account and the
	 * channel id. GetWyChannelDetail and GetMeetingWyChannelDetail replace it with a fresh copy
	 * from the server.
	 */
	WyChannelDetailBean wyChannelDetailBean;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("now", "ChatRoomFragment  onCreateView");
		return inflater.inflate(R.layout.chat_room_fragment, container, false);
	}



	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("now", "ChatRoomFragment  onCreate");

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Log.e("now", "ChatRoomFragment  onAttach");

	}

	/**
	 * findViews must run first because setupPager and setupTabs use viewPager and tabs. setupTabs
	 * must follow setupPager so the strip binds to a pager that already has its adapter.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		Log.e("now", "ChatRoomFragment  onActivityCreated");
		findViews();
		setupPager();
		setupTabs();

	}
	@Override
	public void onResume() {
		super.onResume();
		Log.e("now", "ChatRoomFragment   onResume");
		// Players are resumed only while a network is available; after an outage, onConnected
		// reopens or restarts them instead.
		if (NetworkUtil.isNetworkAvailable(getContext())){
			if(videoPlayer != null) {
				videoPlayer.onActivityResume();
			}
			if(livePlayer != null) {
				livePlayer.onActivityResume();
			}
		}else {
			Log.e("now", "onResume没网络");
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Both orientations are only logged; size changes are made by mSetPlayerScaleListener, not
		// here.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			//横屏
			Log.e("now", "land donothing is ok");

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			//竖屏

			Log.e("now", "port donothing is ok");
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		Log.e("now", "ChatRoomFragment   onPause");
		// Mirrors onResume: the players are paused only when a network is available.
		if (NetworkUtil.isNetworkAvailable(getContext())){
			if(videoPlayer != null) {
				videoPlayer.onActivityPause();
			}
			if(livePlayer != null) {
				livePlayer.onActivityPause();
			}
		}else {
			Log.e("now", "onPause没网络");
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("now", "ChatRoomFragment   onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.e("now", "ChatRoomFragment   onStop");
	}

	@Override
	public void onDestroyView() {
        super.onDestroyView();
		Log.e("now", "ChatRoomFragment   onDestroyView");
	}

	@Override
	public void onDestroy() {
		// Releases both players, cancels the two countdowns and unregisters the member observers,
		// then calls super last so the views and handlers are still usable during cleanup.
		Log.e("now", "ChatRoomFragment   onDestroy");
        if (livePlayer != null){
        	livePlayer.resetLive();
		}
		if (videoPlayer != null){
			videoPlayer.resetVideo();
		}
		// Nulling the runnable after removing it keeps this block from running twice.
		if (runnable != null){
			handler.removeCallbacks(runnable);
			runnable = null;
		}

		if (viewPager != null){
			viewPager.removeAllViews();
			viewPager = null;
		}
		if (tabs != null) {
			tabs.removeAllViews();
			tabs = null;
		}
        if (adapter != null){
			adapter = null;
		}
		if (adapterTWO != null){
			adapterTWO = null;
		}
		// The pre-start countdown runs on its own handler, so it has to be cancelled separately
		// from the main one.
		if (handlerStar != null && runnableStar != null){
			handlerStar.removeCallbacks(runnableStar);
		}
		registerObservers(false);
		super.onDestroy();
	}


	/**
	 * Toggles the push view between a fixed 217dp band and filling its parent; mIsFullScreen
	 * remembers the current state. livePlayer then updates its video orientation for the new size.
	 * The listener is attached only in initLive, just after livePlayer is created.
	 */
	private View.OnClickListener mSetPlayerScaleListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if(mIsFullScreen){
				mIsFullScreen = false;
				videoLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(217)));
				liveLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(217)));
			}else {
				mIsFullScreen = true;
				videoLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				liveLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			}
			livePlayer.setvideoOrientation();
		}
	};
	private boolean mIsFullScreen = false;
	/**
	 * Before the begin time, anyone leaves at once with no dialog (for example, begin 10:00 and
	 * current 9:55). After it, a non-creator in a meeting also leaves at once, while the creator,
	 * or a non-creator in a course, gets the confirmation dialog in logoutChatRoom.
	 */
	public void onBackPressed() {

		if(wyChannelDetailBean.getBeiginTime()>wyChannelDetailBean.getCurrentTime()){
			chengyuantuichu();

		}else {
			if (!wyChannelDetailBean.getRoomCreator().equals(App.getInstance().getLoginUser().getYunAcct())) {

				if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
					chengyuantuichu();
				}else {
					logoutChatRoom();
				}
			} else {
				logoutChatRoom();
			}
		}
	}

	/**
	 * Leaves without calling any end API: it exits the chat room, releases the players and the
	 * countdown, clears the member cache, shows the floating view for meetings, and finishes the
	 * activity.
	 */
	private void chengyuantuichu() {
		NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
		if (videoPlayer != null){
			videoPlayer.resetVideo();
			videoPlayer = null;
		}
		if (handler != null){
			handler.removeCallbacks(runnable);
		}
		if (livePlayer != null){
			livePlayer.tryStop();
			livePlayer.resetLive();
			livePlayer = null;
		}
		ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
		if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
			FloatViewUtil.getInstance(getActivity()).ShowView();
		}
		getActivity().finish();
	}

	/**
	 * Stops pushing before clearChatRoom, so a kicked creator still reaches the end API, but
	 * without a confirmation dialog.
	 */
	public void onKickOut() {

		if (livePlayer != null){
			livePlayer.tryStop();
		}

		clearChatRoom();
	}

	/**
	 * Picks the prompt by role: a generic leave question for viewers, and an end-live or
	 * end-meeting question for the creator. Confirming runs the whole teardown; cancelling only
	 * closes the dialog.
	 */
	private void logoutChatRoom() {
		Log.e("now","ChatRoomFragment离开教室");
		String con = "是否离开直播间？";
		if (wyChannelDetailBean.getRoomCreator().equals(App.getInstance().getLoginUser().getYunAcct())){
			con = "是否确认结束直播？";
			if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
				con = "确定结束会议吗？";
			}
		}
		setDialognew(con, "确定", "取消", new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (liveMode){
					// Reports the traffic sent since the last 600-tick report. This has to happen
					// before livePlayer is nulled below, because the bitrate is read from it.
					if (timeFlowRecord != 0){
						AddWyFlowRecord(livePlayer.getTotalRealSendBitRate(),timeFlowRecord);
					}
				}
				NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
				if (videoPlayer != null){
					videoPlayer.resetVideo();
					videoPlayer = null;
				}
				if (handler != null){
					handler.removeCallbacks(runnable);
				}
				if (livePlayer != null){
					livePlayer.tryStop();
					livePlayer.resetLive();
					livePlayer = null;
				}
				// Tells other screens listening for this broadcast to refresh before the room is
				// cleared.
				Intent ii = new Intent();
				ii.setAction("com.ymy.gtyy.broadcast.refresh");
				ii.setAction("com.ymy.gtyy.broadcast.refresh");
				getActivity().sendBroadcast(ii);
				clearChatRoom();
			}
		});
	}

	/**
	 * For the creator, the saved room is reset and the end API is called with endtype 0 (manual);
	 * the activity is finished by that API's success callback, not here. For others: if time is
	 * still positive, a meeting keeps its floating view; if not, the view is dismissed. The
	 * activity is then finished.
	 */
	private void clearChatRoom() {
		ChatRoomMemberCache.getInstance().clearRoomCache(roomId);
		if (wyChannelDetailBean.getRoomCreator().equals(App.getInstance().getLoginUser().getYunAcct())) {
			setUser(0,0);
			if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
				VideoMeetingEnd(0);
			}else {
				LiveRadioEnd(0);
			}
		} else {
			if (time > 0){//未结束
				if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
					FloatViewUtil.getInstance(getActivity()).ShowView();
				}
			}else {
				if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
					FloatViewUtil.getInstance(getActivity()).dismissView();
					FloatViewUtil.getInstance(getActivity()).Cancle();
				}
			}

			getActivity().finish();
		}
	}

	/**
	 * Saves the room id and livenum into the logged-in user, both in memory and in token storage,
	 * and always clears the live flag; setUser(0,0) is how the session is forgotten. It does
	 * nothing if no user is logged in.
	 */
	public void setUser(int id,int livenum) {
		App app = App.getInstance();
		if (app.isUserLogin()) {
			User user = app.getLoginUser();
			user.setYunLIev(false);
			user.setYunRoomId(id);
			user.setYunLivenum(livenum);

			app.setLoginUser(user);
			TokenSpUtil.saveUser(getActivity(), user);

		}
	}


	/**
	 * Binds the views shared by both modes. The back arrow and the end/exit layout both go through
	 * onBackPressed, so they follow the same role rules.
	 */
	private void findViews() {

		videoLayout = (FrameLayout) findView(R.id.view_layout);
		backgroundImage = (ImageView) findView(R.id.background_image);
		roomIdText = (TextView) findView(R.id.room_id);
		statusText = (TextView) findView(R.id.online_status);
		mediacontroller_num_peoper = (TextView) findView(R.id.mediacontroller_num_peoper);
		// The people count stays hidden until a broadcast actually starts (onLivePermissionGranted
		// or runnableStar).
		mediacontroller_num_peoper.setVisibility(View.GONE);
		mediacontroller_time_total = (TextView) findView(R.id.mediacontroller_time_total);
		bug_btn_go_online = (LinearLayout) findView(R.id.bug_btn_go_online);
		text_title_room = (TextView) findView(R.id.text_title_room);
		jiesu_lay_huiy = (LinearLayout) findView(R.id.jiesu_lay_huiy);
		jiesu_text_huiy = (TextView) findView(R.id.jiesu_text_huiy);
		bug_btn_go_online_text = (TextView) findView(R.id.bug_btn_go_online_text);
        play_pause_layout = (LinearLayout) findView(R.id.play_pause_layout);
		findView(R.id.back_arrow).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();

			}
		});
        tabs = (PagerSlidingTabStrip) findView(R.id.chat_room_tabs);
		viewPager = (ViewPager) findView(R.id.chat_room_viewpager);
		jiesu_lay_huiy.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

	}

	/**
	 * Must be called after onActivityCreated, because it writes into views bound there. In live
	 * mode no permission is requested here; that happens through ShowIsWIFIFlase. Viewers request
	 * permissions right away and keep moduleProxy for initVideo.
	 */
	public void initLiveVideo(String roomId, String url, boolean isLive,int livenum, WyChannelDetailBean wyChannelDetailBean,ModuleProxy moduleProxy){
		liveMode = isLive;
		this.roomId = roomId;
		this.url = url;
		this.livenum = livenum;
		this.wyChannelDetailBean = wyChannelDetailBean;

        if (liveMode) {
			roomIdText.setText(String.format("roomId: %s", roomId));
			initLive(url); // 初始化
		} else {
			backgroundImage.setVisibility(View.GONE);
			roomIdText.setVisibility(View.GONE);
			this.moduleProxy = moduleProxy;
			requestLivePermission();
		}

		text_title_room.setText(wyChannelDetailBean.getTitle());

		Log.e("now","initLiveVideo");
	}

	private VideoPlayer videoPlayer;
	private TextView videoInvalidStatusView,mediacontroller_time_total;
	/**
	 * Builds the controller and player, opens the stream, and starts member observation. It then
	 * starts the countdown with time = (end − current) / 1000; for example, 5,400,000 ms left
	 * gives 5400 seconds.
	 */
	private void initVideo(ModuleProxy moduleProxy, String url) {
		videoInvalidStatusView = (TextView) findView(R.id.video_status);
		text_title_room.setVisibility(View.VISIBLE);
		mediacontroller_time_total.setVisibility(View.GONE);
        play_pause_layout.setVisibility(View.GONE);
		if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
			jiesu_lay_huiy.setVisibility(View.VISIBLE);
			jiesu_text_huiy.setText("退出会议");
			statusText.setText("会议即将开始，敬请期待~");
		}else {
			statusText.setText("课程即将开始，敬请期待~");
		}
		statusText.setVisibility(View.VISIBLE);
		NEVideoView videoView = (NEVideoView) findView(R.id.chat_room_view);
		ViewGroup mediaControllerView = (ViewGroup) findView(R.id.media_controller);
		NEVideoController mMediaController = new NEVideoController(getActivity(),videoLayout,mediaControllerView, moduleProxy,1);
		videoPlayer = new VideoPlayer(getActivity(),mediaControllerView, videoView,mMediaController, url, UserPreferences.getPlayerStrategy(),this,1);
		// While this is true, an error or completion before the first onPrepared shows the
		// "starting soon" text instead of refetching the channel.
		disOneCom = true;
		videoPlayer.openVideo();
		registerObservers(true);

		// In viewer mode, runnable only decrements and reposts. The value is still read by
		// clearChatRoom and onVideoStatusERROL to tell a running session from an ended one.
		time = (wyChannelDetailBean.getEndTime()-wyChannelDetailBean.getCurrentTime())/1000;
		handler.postDelayed(runnable,1000);
	}

	/**
	 * When prepared, the overlays are hidden. Otherwise a progress dialog is shown and the channel
	 * detail is refetched; that request's onFinish runs onVideoStatusERROL 400 ms later, which
	 * decides the message shown.
	 */
	public void onVideoStatusChanged(boolean prepared) {
		if (prepared) {//播放
			bug_btn_go_online.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			backgroundImage.setVisibility(View.GONE);
		} else{
			DialogMaker.showProgressDialog(getActivity(),"连接中...",false);
			if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
				GetMeetingWyChannelDetail();
			}else {
				GetWyChannelDetail();

			}
		}
	}

	/**
	 * Prepares the broadcaster UI. The recharge control stays invisible until the broadcast
	 * starts, and tapping it opens the recharge screen. Meetings also get an end-meeting button.
	 * LivePlayer receives this fragment as its ActivityProxy.
	 */
	private void initLive(String url) {
		// view
		liveLayout = findView(R.id.live_layout);
		LiveSurfaceView liveView = (LiveSurfaceView) findView(R.id.live_view);
		quan_ping_lay_one = (LinearLayout) findView(R.id.quan_ping_lay_one);
		startStopLiveBtn = (Button) findView(R.id.StartStopAVBtn);
        play_pause_layout.setVisibility(View.INVISIBLE);
		cameraImage = (ImageView) findView(R.id.camera_image);
		over_room_img = (ImageView) findView(R.id.over_room_img);
		//controller
		if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
			jiesu_lay_huiy.setVisibility(View.VISIBLE);
			jiesu_text_huiy.setText("结束会议");
		}
		over_room_img.setVisibility(View.GONE);
		text_title_room.setVisibility(View.GONE);
		ViewGroup mediaControllerView = (ViewGroup) findView(R.id.media_controller);
		mediaControllerView.setVisibility(View.VISIBLE);
		livePlayer = new LivePlayer(liveView, url,this);
		LinearLayout scaleLayout = (LinearLayout) findView(R.id.scale_layout);
		scaleLayout.setOnClickListener(mSetPlayerScaleListener);
		showLiveUI();
		mediacontroller_num_peoper.setText("当前人数"+peonum+"人");
		initLiveButton();
		
		play_pause_layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showVedioRecharge();
			}
		});
		over_room_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

    /**
     * Off Wi-Fi, it calls the host's onLoginDone and builds a new continue/cancel dialog on each
     * call. Cancel tears everything down and finishes the activity. Continue proceeds as live
     * (permission request) or viewer (initVideo). On Wi-Fi only live mode continues from here;
     * viewers reach the Wi-Fi check through onLivePermissionGranted instead.
     */
    public void ShowIsWIFIFlase(){

		if (!NetworkUtil.isWifi(getActivity())){
			((ChatRoomActivity)getActivity()).onLoginDone();
			dialog1IsWifi = null;
			if (dialog1IsWifi == null) {
				dialog1IsWifi = new Dialog(getActivity(), R.style.NormalDialog2);
				View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1IsWifi);
				TextView title = (TextView) view.findViewById(R.id.dialog_title);
				TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
				dialog_ok.setText("继续");
				TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
				dialog_cancle.setText("取消");
				title.setText("当前网络在非WIFI环境，是否继续？");
				dialog_cancle.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1IsWifi.dismiss();
						NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
						if (videoPlayer != null){
							videoPlayer.resetVideo();
							videoPlayer = null;
						}
						if (handler != null){
							handler.removeCallbacks(runnable);
						}
						if (livePlayer != null){
							livePlayer.resetLive();
							livePlayer = null;
						}

						Intent ii = new Intent();
						ii.setAction("com.ymy.gtyy.broadcast.refresh");
						ii.setAction("com.ymy.gtyy.broadcast.refresh");
						getActivity().sendBroadcast(ii);
						getActivity().finish();
					}
				});
				dialog_ok.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog1IsWifi.dismiss();
						if (liveMode) {
							requestLivePermission();
						} else {
							initVideo(moduleProxy, url);
						}
					}
				});
			}else {
				if (!dialog1IsWifi.isShowing()){
					dialog1IsWifi.show();
				}
			}
		}else {
			if (liveMode) {
				requestLivePermission();
			}
		}
	}

	/**
	 * Performs the same teardown as the Wi-Fi dialog's cancel button, but without asking.
	 */
	public void NoWifi(){

		NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
		if (videoPlayer != null){
			videoPlayer.resetVideo();
			videoPlayer = null;
		}
		if (handler != null){
			handler.removeCallbacks(runnable);
		}
		if (livePlayer != null){
			livePlayer.resetLive();
			livePlayer = null;
		}

		Intent ii = new Intent();
		ii.setAction("com.ymy.gtyy.broadcast.refresh");
		ii.setAction("com.ymy.gtyy.broadcast.refresh");
		getActivity().sendBroadcast(ii);
		getActivity().finish();
	}

	/**
	 * A non-zero argument is added as a delta and zero resets the count; for example, 3 then 2
	 * shows 5, and 0 shows 0. Observers are registered again on every call.
	 */
	public void setPeonum(int peonum){
		if (peonum != 0){
			this.peonum = this.peonum+peonum;
		}else {
			this.peonum = peonum;
		}

		mediacontroller_num_peoper.setText("当前人数"+this.peonum+"人");
		registerObservers(true);
	}

	public void setWyChannelDetailBean(WyChannelDetailBean wyChannelDetailBean) {
		this.wyChannelDetailBean = wyChannelDetailBean;
	}

	/**
	 * dialog1 holds the confirmation prompts, dialog1IsWifi the network prompt, and dialogtishi
	 * the prompt that cannot be cancelled, shown when the pre-start countdown ends.
	 */
	Dialog dialog1,dialog1IsWifi,dialogtishi;
	/**
	 * If the network is already down at setup, only a toast is shown and no listeners are
	 * attached. Otherwise the start listener checks disconnected again at click time.
	 */
	public void initLiveButton() {
		
		if(disconnected){
			Toast.makeText(getActivity(), R.string.net_broken, Toast.LENGTH_SHORT).show();
		} else {
			startStopLiveBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(disconnected){
						Toast.makeText(getActivity(), R.string.net_broken, Toast.LENGTH_SHORT).show();
					}else {
						livePlayer.startAV();
					}
				}
			});
			cameraImage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(livePlayer != null) {
						livePlayer.switchCamera();
					}
				}
			});

		}
	}

	/**
	 * The result arrives through onRequestPermissionsResult, which MPermission forwards to the
	 * annotated method matching this code.
	 */
	public void requestLivePermission() {
		MPermission.with(this)
				.addRequestCode(LIVE_PERMISSION_REQUEST_CODE)
				.permissions(LIVE_PERMISSIONS)
				.request();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	/**
	 * In live mode a successful startStopLive removes the cover. Before the begin time, the
	 * pre-start countdown starts in seconds: 120,000 ms ahead gives timeStar 120. After the begin
	 * time, the controls are shown, the remaining-time countdown starts, and pushing begins.
	 * onLoginDone is called whether or not the start succeeded.
	 */
	@OnMPermissionGranted(LIVE_PERMISSION_REQUEST_CODE)
	public void onLivePermissionGranted(){
		if (liveMode) {
			if( livePlayer.startStopLive()){
				hideLiveCover();
				if(wyChannelDetailBean.getBeiginTime()>wyChannelDetailBean.getCurrentTime()){
					play_pause_layout.setVisibility(View.INVISIBLE);
					timeStar = (wyChannelDetailBean.getBeiginTime()-wyChannelDetailBean.getCurrentTime())/1000;
					handlerStar.postDelayed(runnableStar,1000);
				}else {
					play_pause_layout.setVisibility(View.VISIBLE);
					over_room_img.setVisibility(View.VISIBLE);
					mediacontroller_num_peoper.setVisibility(View.VISIBLE);
					time = (wyChannelDetailBean.getEndTime()-wyChannelDetailBean.getCurrentTime())/1000;
					handler.postDelayed(runnable,1000);
					livePlayer.startAV();
				}

			}

			((ChatRoomActivity)getActivity()).onLoginDone();
		}else {
			// Viewers on Wi-Fi open the stream directly; otherwise they go through the continue
			// dialog.
			if (NetworkUtil.isWifi(getActivity())){
				initVideo(moduleProxy, url);
			}else {
				ShowIsWIFIFlase();
			}
		}
	}

	@OnMPermissionDenied(LIVE_PERMISSION_REQUEST_CODE)
	public void onLivePermissionDenied(){

		// Shows which permissions were refused; nothing else happens, so the broadcast does not
		// start.
		List<String> deniedPermissions = MPermission.getDeniedPermissions(this, LIVE_PERMISSIONS);
		String tip = "您拒绝了权限" + MPermissionUtil.toString(deniedPermissions) + "，无法开启直播";
		Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
	}

	@OnMPermissionNeverAskAgain(LIVE_PERMISSION_REQUEST_CODE)
	public void onLivePermissionDeniedAsNeverAskAgain(){
		// Lists the permissions blocked with "never ask again", which must be enabled in system
		// settings, separately from those that can still be asked for.
		List<String> deniedPermissions = MPermission.getDeniedPermissionsWithoutNeverAskAgain(this, LIVE_PERMISSIONS);
		List<String> neverAskAgainPermission = MPermission.getNeverAskAgainPermissions(this, LIVE_PERMISSIONS);

		StringBuilder sb = new StringBuilder();
		sb.append("无法开启直播，请到系统设置页面开启权限");
		sb.append(MPermissionUtil.toString(neverAskAgainPermission));

		if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
			sb.append(",下次询问请授予权限");
			sb.append(MPermissionUtil.toString(deniedPermissions));
		}

		Toast.makeText(getActivity(), sb.toString(), Toast.LENGTH_LONG).show();
	}

	/**
	 * Needs liveLayout, cameraImage and startStopLiveBtn, which are bound only in initLive, so it
	 * is valid only in live mode.
	 */
	private void hideLiveCover() {
		backgroundImage.setVisibility(View.GONE);
		liveLayout.setVisibility(View.VISIBLE);
		cameraImage.setVisibility(View.VISIBLE);
		startStopLiveBtn.setVisibility(View.GONE);
	}

	/**
	 * Returns the adapter built in setupPager, chosen by the same host check; the log shows the
	 * field livenum, which may differ from the value used for the choice.
	 */
	private SlidingTabPagerAdapter getadaptertt(){
		Log.e("now","livenum:"+livenum);
		return ((ChatRoomActivity)getActivity()).getLivenum() == 1 ? adapterTWO:adapter;
	}

	/**
	 * The offscreen limit is taken from the adapter's cache count so those pages stay alive while
	 * swiping.
	 */
	private void setupPager() {
		if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
			adapterTWO = new ChatRoomTabPagerAdapterTWO(getFragmentManager(),getActivity(),viewPager,0);
		}else {
			adapter = new ChatRoomTabPagerAdapter(getFragmentManager(),getActivity(),viewPager,0);
		}

		viewPager.setOffscreenPageLimit(getadaptertt().getCacheCount());
		viewPager.setPageTransformer(true, new FadeInOutPageTransformer());
		viewPager.setAdapter(getadaptertt());
		viewPager.setOnPageChangeListener(this);

	}

	/**
	 * Every tab uses the same layout; tab clicks and double taps go to the active adapter.
	 */
	private void setupTabs() {
		tabs.setOnCustomTabListener(new PagerSlidingTabStrip.OnCustomTabListener() {
			@Override
			public int getTabLayoutResId(int position) {
				return R.layout.chat_room_tab_layout;
			}

			@Override
			public boolean screenAdaptation() {
				return true;
			}
		});
		tabs.setViewPager(viewPager);
		tabs.setOnTabClickListener(getadaptertt());
		tabs.setOnTabDoubleTapListener(getadaptertt());
	}

	// =================== viewpager =======================

	private int scrollState;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The strip and the adapter both follow the scroll so the indicator and pages stay in
		// step.
		tabs.onPageScrolled(position, positionOffset, positionOffsetPixels);
		getadaptertt().onPageScrolled(position);
	}

	@Override
	public void onPageSelected(int position) {
		tabs.onPageSelected(position);
		selectPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		tabs.onPageScrollStateChanged(state);
		// Storing the state before selectPage lets a swipe that has just settled deliver its
		// selection here.
		scrollState = state;
		selectPage(viewPager.getCurrentItem());
	}

	/**
	 * Passes the selection to the adapter only when scrolling is idle, using the current item
	 * rather than the passed position. A selection made mid-swipe is delivered when the state
	 * returns to idle.
	 */
	private void selectPage(int page) {
		if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
			getadaptertt().onPageSelected(viewPager.getCurrentItem());
		}
	}


	/**
	 * When offline, it shows a refresh button that fetches room info behind a progress dialog, and
	 * then calls onDisconnected.
	 */
	public void onOnlineStatusChanged(boolean isOnline) {//网连接状态
		if (isOnline){
			bug_btn_go_online.setVisibility(View.GONE);
			statusText.setVisibility(View.GONE);
			onConnected();
		}else {
			bug_btn_go_online.setVisibility(View.VISIBLE);
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("网络不给力，刷新试试~");
			bug_btn_go_online_text.setText("立即刷新");
			bug_btn_go_online.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					DialogMaker.showProgressDialog(getActivity(), "请求中...", false);
					fetchRoomInfo();
				}
			});
			onDisconnected();
		}

	}

	private void onConnected() {

		// Acts only after a disconnect: viewers reopen the stream and broadcasters restart the
		// push. Off Wi-Fi, a mobile-network notice is shown for one second, and the status text is
		// then reset to its default.
		if (disconnected) {
			LogUtil.i(TAG, "live on connected");
			if (!liveMode){
				LogUtil.i(TAG, "reopen video on connected");
				if(videoPlayer != null) {
					videoPlayer.openVideo();
				}
			}else {
				if(livePlayer != null) {
					backgroundImage.setVisibility(View.GONE);
					startStopLiveBtn.setVisibility(View.GONE);
					if(livePlayer.restartLive()) {
						hideLiveCover();
					}
				}else {
					Log.e("now","livePlayer == null");}
				}

			if (!NetworkUtil.isWifi(getActivity())){
				statusText.setVisibility(View.VISIBLE);
				statusText.setText("您已切换到3G网络，视频画质不佳\n建议您使用wifi");
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						statusText.setVisibility(View.GONE);
						statusText.setText("网络不给力，刷新试试~");
					}
				},1000);
			}

			disconnected = false;
		}
	}

	/**
	 * Viewers go through the refetch path in onVideoStatusChanged(false); broadcasters get the
	 * cover back and the push is stopped.
	 */
	private void onDisconnected() {
		
		LogUtil.i(TAG, "live on disconnected");
		if (!liveMode){
			onVideoStatusChanged(false);
		}else {
			showLiveUI();
			if (livePlayer != null){
				livePlayer.stopLive();
			}
		}
		disconnected = true;
	}

	/**
	 * Shows the cover image and keeps the start button hidden.
	 */
	private void showLiveUI() {
		backgroundImage.setVisibility(View.VISIBLE);
		startStopLiveBtn.setVisibility(View.GONE);
	}

	// ===================临时聊天室在线人数======================
	
	private ChatRoomMemberCache.RoomMemberChangedObserver roomMemberChangedObserver = new ChatRoomMemberCache.RoomMemberChangedObserver() {
		// Each member event asks the server for the online count instead of changing a local
		// number.
		@Override
		public void onRoomMemberIn(ChatRoomMember member) {
			Log.e("now","ChatRoomFragment成员操作监听:onRoomMemberIn");
			fetchRoomInfo();
		}

		@Override
		public void onRoomMemberExit(ChatRoomMember member) {
			Log.e("now","ChatRoomFragment成员操作监听:onRoomMemberExit");
			fetchRoomInfo();
		}

		@Override
		public void onRoomMemberADD(ChatRoomMember member) {
			Log.e("now","成员操作监听:onRoomMemberADD");
			fetchRoomInfo();

		}
	};

	/**
	 * The cache's own observers and this fragment's member observer are always switched on or off
	 * together; they are enabled by initVideo and setPeonum and disabled in onDestroy.
	 */
	private void registerObservers(boolean register) {
		ChatRoomMemberCache.getInstance().registerObservers(register);
		ChatRoomMemberCache.getInstance().registerRoomMemberChangedObserver(roomMemberChangedObserver, register);
	}

	/**
	 * Overwrites the remaining seconds.
	 */
	public void clenTime(long cletime){
		time = cletime;
	}

	/**
	 * Adds seconds to the remaining time.
	 */
	public void setTime(long time){
		this.time += time;
	}

	/**
	 * The count shown always comes from the server, and every outcome dismisses the progress
	 * dialog opened by the refresh buttons.
	 */
	private void fetchRoomInfo() {
		NIMClient.getService(ChatRoomService.class).fetchRoomInfo(roomId).setCallback(new RequestCallback<ChatRoomInfo>() {
			@Override
			public void onSuccess(ChatRoomInfo chatRoomInfo) {
				Log.e("now", "当前聊天室人数：" + chatRoomInfo.getOnlineUserCount());
				mediacontroller_num_peoper.setText("当前人数"+chatRoomInfo.getOnlineUserCount()+"人");
				DialogMaker.dismissProgressDialog();
			}

			@Override
			public void onFailed(int errorCode) {
				DialogMaker.dismissProgressDialog();
				ToastUtil.show("网络连接有问题，请稍后重试");
			}

			@Override
			public void onException(Throwable throwable) {
				DialogMaker.dismissProgressDialog();
				ToastUtil.show("网络连接有问题，请稍后重试");
			}
		});
	}
	
	/**
	 * Players read this before reconnecting so they do not retry while the fragment still sees the
	 * network as down.
	 */
	@Override
	public boolean isDisconnected() {
		return disconnected;
	}
	// ==============================VIDEO PLAYER CALLBACK==================================
	Handler handler = new Handler();
	/**
	 * time is the remaining seconds; timeFlowRecord counts the one-second ticks since the last
	 * traffic report.
	 */
	long time = 0,timeFlowRecord = 0;
	private LinearLayout bug_btn_go_online;
	private TextView bug_btn_go_online_text;
	private ImageView over_room_img;
	/**
	 * Runs once per second. For example, time 3725 gives hour 1, then 125 % 3600 / 60 = 2 minutes
	 * and 5 seconds, shown as "01 : 02 : 05". Padding only adds a digit to single-digit values, so
	 * 100 hours or more would show three digits.
	 */
	Runnable runnable  = new Runnable() {
		@Override
		public void run() {
			time--;
			timeFlowRecord++;
			String hour =String.valueOf(time/3600);
			String min = String.valueOf((time%3600)/60);
			String sec = String.valueOf((time%3600)%60);
			if (hour.length() == 1){
				hour = "0"+hour;
			}
			if (min.length() == 1){
				min = "0"+min;
			}
			if (sec.length() == 1){
				sec = "0"+sec;
			}
			if (liveMode){
				// After 600 ticks the sent bitrate is reported for those 600 s and the tick counter starts again.
				if (timeFlowRecord == 600){
					timeFlowRecord = 0;
						AddWyFlowRecord(livePlayer.getTotalRealSendBitRate(),600);
					timeFlowRecord = 0;
				}
				// time falls by one per tick, so this 10-minute recharge prompt fires once, unless
				// a recharge moves time back above 600.
				if (hour.equals("00") && min.equals("10") && sec.equals("00")){
					setDialognew("直播只剩10分钟，\n您是否充值延长？", "是", "否", new OnClickListener() {
						@Override
						public void onClick(View v) {
							showVedioRecharge();
						}
					});
				}
				// The recharge control is hidden once 3 minutes remain.
				if (hour.equals("00") && min.equals("03") && sec.equals("00")){
					play_pause_layout.setVisibility(View.GONE);
				}

				// At zero, only the creator tears down and calls the end API with endtype 1
				// (automatic). For other users the timer just stops, because it is not posted
				// again.
				if (time <= 0) {
					if (wyChannelDetailBean.getRoomCreator().equals(App.getInstance().getLoginUser().getYunAcct())) {
						play_pause_layout.setVisibility(View.INVISIBLE);
						// Flushes the partial traffic interval while livePlayer still exists.
						if (timeFlowRecord != 0){
							AddWyFlowRecord(livePlayer.getTotalRealSendBitRate(),timeFlowRecord);
						}
						NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
						if (videoPlayer != null) {
							videoPlayer.resetVideo();
							videoPlayer = null;
						}
						if (handler != null) {
							handler.removeCallbacks(runnable);
						}
						if (livePlayer != null) {
							livePlayer.resetLive();
							livePlayer = null;
						}

						if (((ChatRoomActivity) getActivity()).getLivenum() == 1) {
							VideoMeetingEnd(1);
						} else {
							LiveRadioEnd(1);
						}
					}
				} else {
					mediacontroller_time_total.setText("剩余时长"+hour+" : "+min+" : "+sec);
					handler.postDelayed(this, 1000);
				}
			}else {
				handler.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Seconds left until the begin time, counted by runnableStar on handlerStar.
	 */
	long timeStar = 0;
	Handler handlerStar = new Handler();
	/**
	 * Counts down to the begin time. At zero it starts the main countdown from end − current, then
	 * shows a dialog that cannot be cancelled; its button starts pushing and shows the recharge
	 * control. The main timer is already running before the button is tapped.
	 */
	Runnable runnableStar  = new Runnable() {
		@Override
		public void run() {
			timeStar--;
			String hour =String.valueOf(timeStar/3600);
			String min = String.valueOf((timeStar%3600)/60);
			String sec = String.valueOf((timeStar%3600)%60);
			if (hour.length() == 1){
				hour = "0"+hour;
			}
			if (min.length() == 1){
				min = "0"+min;
			}
			if (sec.length() == 1){
				sec = "0"+sec;
			}
			Log.e("now","距离开播还剩："+hour+"小时"+min+"分"+sec+"秒");
			if(timeStar <= 0){
				mediacontroller_num_peoper.setVisibility(View.VISIBLE);
				over_room_img.setVisibility(View.VISIBLE);
				time = (wyChannelDetailBean.getEndTime()-wyChannelDetailBean.getCurrentTime())/1000;

				// Recreates the handler if it is missing, so posting the main countdown cannot
				// fail.
				if (handler == null){
					handler = new Handler();
					Log.e("now","handler==null");
				}
				handler.postDelayed(runnable,1000);
				setDialogtiaoshi("调试结束，\n即将开始直播","我知道了", "否", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (dialogtishi != null){
							dialogtishi.dismiss();
							dialogtishi.cancel();
						}

						if (livePlayer != null){
							livePlayer.startAV();
						}
						play_pause_layout.setVisibility(View.VISIBLE);
						// The zero branch never posts again; removing the callback also drops
						// anything still pending.
						handlerStar.removeCallbacks(runnableStar);
					}
				});
			}else {
				handlerStar.postDelayed(this, 1000);
			}
		}
	};
	/**
	 * Before the first onPrepared this only shows the "starting soon" text; afterwards it starts a
	 * refetch.
	 */
	@Override
	public void onError() {
		Log.e("now","我我我onError()");
		if (disOneCom){
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("课程即将开始,敬请期待~");
		}else {
			onVideoStatusChanged(false);
		}
	}
	@Override
	public void onCompletion() {
		Log.e("now","我我我onCompletion()");
		// Behaves like onError: a stream that ends before playback ever started is not treated as
		// a drop.
		if (disOneCom){
			statusText.setVisibility(View.VISIBLE);
			statusText.setText("课程即将开始,敬请期待~");
		}else {
			onVideoStatusChanged(false);
		}
	}
	/**
	 * Clears the first-load flag so later errors and completions go through the refetch path.
	 */
	@Override
	public void onPrepared() {
		Log.e("now","我我我onPrepared()");
		disOneCom = false;
		onVideoStatusChanged(true);
	}

	// ==============================充值LAYOUT ==================================

	private boolean disOneCom = true;

	/**
	 * Sends the join count, channel id, a TYPE of 1 for meetings and 2 for courses, and the
	 * remaining seconds cut down to int. The request code must match the one checked in
	 * onActivityResult.
	 */
	private void showVedioRecharge() {

		Intent Report = new Intent(getActivity(), VedioRechargeActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("NUMBER", wyChannelDetailBean.getJoinNum());
		bundle.putInt("CrtVideoId", wyChannelDetailBean.getId());
		if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
			bundle.putInt("TYPE", 1);
		}else {
			bundle.putInt("TYPE", 2);
		}
		bundle.putInt("TIME", (int)time);
		Report.putExtras(bundle);
		startActivityForResult(Report, 9061);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 9061) {
			// Any result code other than RESULT_CANCELED is handled as a recharge result.
			if (resultCode != Activity.RESULT_CANCELED) {
				// TIME comes back in minutes. For example, 30 extends the end time by 1,800,000 ms
				// and adds 1800 seconds to the host's timer; zero or negative values change
				// nothing.
				int	addtime = data.getIntExtra("TIME", 0);
				if (addtime>0) {
					wyChannelDetailBean.setEndTime(wyChannelDetailBean.getEndTime()+addtime*60*1000);
					((ChatRoomActivity)getActivity()).setTime(addtime*60);
				}
			}
		}
	}

	/**
	 * Closes any previous confirmation before building a new one. Cancel only dismisses; OK runs
	 * the caller's listener, which decides whether to dismiss.
	 */
	private Dialog setDialognew(String diotitle,String okstring,String cleString,OnClickListener okOnClickListene) {
		if (dialog1 != null){
			dialog1.dismiss();
			dialog1.cancel();
		}
		dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
		View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialog1);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText(okstring);
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText(cleString);
		title.setText(diotitle);

		dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog1.dismiss();
			}
		});
		dialog_ok.setOnClickListener(okOnClickListene);
		return dialog1;
	}

	/**
	 * Back and outside touches cannot close it, and the cancel button is hidden, so only the OK
	 * listener leaves the dialog.
	 */
	private Dialog setDialogtiaoshi(String diotitle,String okstring,String cleString,OnClickListener okOnClickListene) {
		if (dialogtishi != null){
			dialogtishi.dismiss();
			dialogtishi.cancel();
		}
		dialogtishi = new Dialog(getActivity(), R.style.NormalDialog2);
		dialogtishi.setCanceledOnTouchOutside(false);
		dialogtishi.setCancelable(false);
		View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialogtishi);
		TextView title = (TextView) view.findViewById(R.id.dialog_title);
		TextView dialog_ok = (TextView) view.findViewById(R.id.ok);
		dialog_ok.setText(okstring);
		TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);
		dialog_cancle.setText(cleString);
		dialog_cancle.setVisibility(View.GONE);
		title.setText(diotitle);

		dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogtishi.dismiss();
			}
		});
		dialog_ok.setOnClickListener(okOnClickListene);
		return dialogtishi;
	}


	/**
	 * 直播结束
	 */
	private void LiveRadioEnd(final int endtype){
		// Does nothing unless a user is logged in. endtype 1 shows a toast and finishes one second
		// after success; endtype 0 shows a progress dialog and finishes at once. Status 0 opens
		// the summary screen, other statuses toast the server message, and onFinish always clears
		// the saved room.
		if (App.getInstance().isUserLogin()){

			if (endtype == 1){
				ToastUtil.showMessage("直播已结束,自动跳转中...",1000);
			}else {
				DialogMaker.showProgressDialog(getActivity(),"请求中...", false);
			}
			ApiService.getInstance().service.LiveRadioEnd(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),wyChannelDetailBean.getId() , new ApiResponHandler() {

				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0) {
						JSONObject jsonObject = response.getJSONObject("Response");
						Gson gson = new Gson();
						Type typeComm = new TypeToken<LiveRadioEndBens>() {}.getType();
						LiveRadioEndBens liveRadioEndBens = gson.fromJson(jsonObject.toString(), typeComm);
						Intent intent = new Intent(getActivity(),VedioEndActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("liveRadioEndBens",liveRadioEndBens);
						intent.putExtras(bundle);
						startActivity(intent);
						if (endtype == 1){
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									DialogMaker.dismissProgressDialog();
									getActivity().finish();
								}
							},1000);
						}else {
							DialogMaker.dismissProgressDialog();
							getActivity().finish();
						}
					}else {
						DialogMaker.dismissProgressDialog();
						ToastUtil.show(msg);
					}
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					ToastUtil.show("网络连接有有问题，请稍后重试");
					DialogMaker.dismissProgressDialog();
				}

				@Override
				public void onFinish() {
					setUser(0,0);
					super.onFinish();
				}
			});

		}
	}
	/**
	 * Sends the given bitrate total and duration in seconds, together with the saved room id and
	 * the host's livenum. The player's counter is reset to zero before the request, so the next
	 * interval starts fresh. The response is read but not acted on.
	 */
	private void AddWyFlowRecord(double UseFlow,long JoinDura){
		if (App.getInstance().isUserLogin()){
			int id = App.getInstance().getLoginUser().getYunRoomId();
			int Livenum = ((ChatRoomActivity) getActivity()).getLivenum();
			livePlayer.setTotalRealSendBit(0);
			ApiService.getInstance().service.AddWyFlowRecord(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),id , Livenum,UseFlow,(int)JoinDura, new ApiResponHandler() {
				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					meta.getString("Message");
					meta.getInt("Status");
				}
			});

		}
	}

	/**
	 * Same flow as LiveRadioEnd, but it calls the meeting end API and opens the meeting summary
	 * screen.
	 */
	private void VideoMeetingEnd(final int endtype){
		if (App.getInstance().isUserLogin()){
			if (endtype == 1){
				ToastUtil.showMessage("会议已结束,自动跳转中...",1000);
			}else {
				DialogMaker.showProgressDialog(getActivity(),"请求中...", false);
			}

			ApiService.getInstance().service.VideoMeetingEnd(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()),wyChannelDetailBean.getId() , new ApiResponHandler() {

				@Override
				public void onData(JSONObject response) throws JSONException {
					JSONObject meta = response.getJSONObject("Meta");
					String msg = meta.getString("Message");
					int status = meta.getInt("Status");
					if (status == 0) {
						JSONObject jsonObject = response.getJSONObject("Response");
						Gson gson = new Gson();
						Type typeComm = new TypeToken<LiveRadioEndBens>() {}.getType();
						LiveRadioEndBens liveRadioEndBens = gson.fromJson(jsonObject.toString(), typeComm);
						Intent intent = new Intent(getActivity(),VedioMettingEndActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("liveRadioEndBens",liveRadioEndBens);
						intent.putExtras(bundle);
						startActivity(intent);
						if (endtype == 1){
							getHandler().postDelayed(new Runnable() {
								@Override
								public void run() {
									DialogMaker.dismissProgressDialog();
									getActivity().finish();
								}
							},1000);
						}else {
							DialogMaker.dismissProgressDialog();
							getActivity().finish();
						}
					}else {
						DialogMaker.dismissProgressDialog();
						ToastUtil.show(msg);
					}
				}

				@Override
				public void onFailure(int statusCode) {
					super.onFailure(statusCode);
					ToastUtil.show("网络连接有有问题，请稍后重试");
					DialogMaker.dismissProgressDialog();
				}

				@Override
				public void onFinish() {
					setUser(0,0);
					super.onFinish();
				}
			});
		}
	}
	/**
	 * Replaces the bean with the server's copy and passes the new remaining seconds to the host.
	 * Status 3 also zeroes the host timer and releases both players. onFinish runs
	 * onVideoStatusERROL 400 ms later, whatever the result.
	 */
	private void GetMeetingWyChannelDetail() {
		ApiService.getInstance().service.GetMeetingWyChannelDetail(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), wyChannelDetailBean.getId(), new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject jsonObject = response.getJSONObject("Response");
					Gson gson = new Gson();
					Type typeComm = new TypeToken<WyChannelDetailBean>() {}.getType();
					wyChannelDetailBean = gson.fromJson(jsonObject.toString(), typeComm);
					long jiajiantime = (wyChannelDetailBean.getEndTime()-wyChannelDetailBean.getCurrentTime())/1000;
					((ChatRoomActivity)getActivity()).clenTime(jiajiantime);
					if (wyChannelDetailBean.getStatus() == 3){
						((ChatRoomActivity)getActivity()).clenTime(0);
						if (videoPlayer != null){
							videoPlayer.resetVideo();
							videoPlayer = null;
						}
						if (handler != null){
							handler.removeCallbacks(runnable);
						}
						if (livePlayer != null){
							livePlayer.resetLive();
							livePlayer = null;
						}
					}
				}
			}

			@Override
			public void onFinish() {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {
						onVideoStatusERROL();
						DialogMaker.dismissProgressDialog();
					}
				},400);
				super.onFinish();
			}
		});
	}

	/**
	 * Reads this fragment's own time field. Above zero, it shows a pause message: meetings wait or
	 * offer a refresh, and courses offer to leave. At zero or below, meetings show the ended state
	 * and close the floating view, and courses offer to leave.
	 */
	private   void onVideoStatusERROL(){

		if (time > 0){
			if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
				// With a network, meetings wait and the floating view is closed; without one, the
				// button fetches room info instead of leaving.
				if (NetworkUtil.isNetworkAvailable(getActivity())){
					statusText.setText("异常暂停~请耐心等待");
					bug_btn_go_online.setVisibility(View.GONE);
					FloatViewUtil.getInstance(getActivity()).dismissView();
				}else {
					statusText.setText("网络不给力，刷新试试~");
					bug_btn_go_online_text.setText("立即刷新");
					bug_btn_go_online.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogMaker.showProgressDialog(getActivity(), "请求中...", false);
							fetchRoomInfo();
						}
					});
				}
			}else {
				// Courses offer a button that leaves the room and goes through clearChatRoom.
				bug_btn_go_online.setVisibility(View.VISIBLE);
				statusText.setText("异常暂停~请耐心等待,或去看看其他直播吧~");
				bug_btn_go_online_text.setText("立即前往");
				bug_btn_go_online.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
						if (videoPlayer != null){
							videoPlayer.resetVideo();
							videoPlayer = null;
						}
						if (handler != null){
							handler.removeCallbacks(runnable);
						}
						if (livePlayer != null){
							livePlayer.resetLive();
							livePlayer = null;
						}
						// Sends a different broadcast action from the refresh used by the other
						// exits.
						Intent ii = new Intent();
						ii.setAction("com.ymy.gtyy.broadcast.finish");
						ii.setAction("com.ymy.gtyy.broadcast.finish");
						getActivity().sendBroadcast(ii);
						clearChatRoom();
					}
				});
			}
			statusText.setVisibility(View.VISIBLE);
			backgroundImage.setVisibility(View.VISIBLE);
		}else {//当前时间大于结束时间，直播结束

			// The meeting end is confirmed only with a network: the host timer is zeroed and the
			// floating view is removed.
			if (((ChatRoomActivity)getActivity()).getLivenum() == 1){
				if (NetworkUtil.isNetworkAvailable(getActivity())){
					statusText.setText("会议已结束");
					bug_btn_go_online.setVisibility(View.GONE);
					((ChatRoomActivity)getActivity()).clenTime(0);
					FloatViewUtil.getInstance(getActivity()).dismissView();
					FloatViewUtil.getInstance(getActivity()).Cancle();
				}else {
					statusText.setText("网络不给力，刷新试试~");
					bug_btn_go_online_text.setText("立即刷新");
					bug_btn_go_online.setVisibility(View.VISIBLE);
					bug_btn_go_online.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							DialogMaker.showProgressDialog(getActivity(), "请求中...", false);

							fetchRoomInfo();
						}
					});
				}
			}else {
				// The same leave button as the paused course case, with the course-ended text.
				bug_btn_go_online.setVisibility(View.VISIBLE);
				statusText.setText("课程结束啦\n快去看看还有其他什么好课吧~");
				bug_btn_go_online_text.setText("立即前往");
				bug_btn_go_online.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
						if (videoPlayer != null){
							videoPlayer.resetVideo();
							videoPlayer = null;
						}
						if (handler != null){
							handler.removeCallbacks(runnable);
						}
						if (livePlayer != null){
							livePlayer.resetLive();
							livePlayer = null;
						}

						Intent ii = new Intent();
						ii.setAction("com.ymy.gtyy.broadcast.finish");
						ii.setAction("com.ymy.gtyy.broadcast.finish");
						getActivity().sendBroadcast(ii);
						clearChatRoom();
					}
				});
				}
			statusText.setVisibility(View.VISIBLE);
			backgroundImage.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Course version of GetMeetingWyChannelDetail. It replaces the bean and passes the new
	 * remaining seconds to the host; status 5 zeroes the host timer and releases the players;
	 * onVideoStatusERROL then follows 400 ms later.
	 */
	private void GetWyChannelDetail() {
		ApiService.getInstance().service.GetWyChannelDetail(HeaderUtil.getHeader(getActivity(), App.getInstance().getLoginUser()), wyChannelDetailBean.getId(), new ApiResponHandler() {
			@Override
			public void onData(JSONObject response) throws JSONException {
				JSONObject meta = response.getJSONObject("Meta");
				String msg = meta.getString("Message");
				int status = meta.getInt("Status");
				if (status == 0) {
					JSONObject jsonObject = response.getJSONObject("Response");
					Gson gson = new Gson();
					Type typeComm = new TypeToken<WyChannelDetailBean>() {}.getType();
					wyChannelDetailBean = gson.fromJson(jsonObject.toString(), typeComm);
					long jiajiantime = (wyChannelDetailBean.getEndTime()-wyChannelDetailBean.getCurrentTime())/1000;
					((ChatRoomActivity)getActivity()).clenTime(jiajiantime);
					Log.e("now","直播间time:"+jiajiantime);
					Log.e("now","直播间wyChannelDetailBean.getStatus():"+wyChannelDetailBean.getStatus());
					if (wyChannelDetailBean.getStatus() == 5){
						((ChatRoomActivity)getActivity()).clenTime(0);
						if (videoPlayer != null){
							videoPlayer.resetVideo();
							videoPlayer = null;
						}
						if (handler != null){
							handler.removeCallbacks(runnable);
						}
						if (livePlayer != null){
							livePlayer.resetLive();
							livePlayer = null;
						}
					}
				}
			}

			@Override
			public void onFinish() {
				getHandler().postDelayed(new Runnable() {
					@Override
					public void run() {

						onVideoStatusERROL();
						DialogMaker.dismissProgressDialog();
					}
				},400);
				super.onFinish();
			}
		});
	}
}
