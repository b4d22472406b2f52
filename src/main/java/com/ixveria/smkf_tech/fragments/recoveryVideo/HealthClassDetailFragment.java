/*
 * Shows one recovery video's details and plays it inline, with the purchase, trial, favourite and
 * watch-progress rules applied around playback. requestDatas loads the video by the id passed in
 * the intent, fills the views and starts playback on Wi-Fi. After that, a one-second Timer sends
 * message 1 to mHandler, which moves the time label and seek bar and pauses the video once an
 * unpurchased trial runs out. Touches, the seek bar, a screen-off listener and a broadcast
 * carrying a position all steer the same VideoView, and currentTime carries the resume position
 * between them. Leaving a purchased video that has been played first reports the position to the
 * server.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.easemob.util.DensityUtil;
import com.google.gson.Gson;
import com.ixveria.smkf_tech.App;
import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.activities.HealthClassDetailActivity;
import com.ixveria.smkf_tech.activities.PayVideoActivity;
import com.ixveria.smkf_tech.annotation.InjectView;
import com.ixveria.smkf_tech.api.ApiResponHandler;
import com.ixveria.smkf_tech.api.ApiService;
import com.ixveria.smkf_tech.base.BaseFragment;
import com.ixveria.smkf_tech.beans.HealthClassDetailBean;
import com.ixveria.smkf_tech.beans.PayOrderInfoBean;
import com.ixveria.smkf_tech.ronglianyun.utils.ToastUtil;
import com.ixveria.smkf_tech.utils.DateTimeUtil;
import com.ixveria.smkf_tech.utils.DialogUtil;
import com.ixveria.smkf_tech.utils.HeaderUtil;
import com.ixveria.smkf_tech.utils.ImageUILUtils;
import com.ixveria.smkf_tech.utils.NetworkUtil;
import com.ixveria.smkf_tech.utils.StringUtil;
import com.ixveria.smkf_tech.utils.ToastUtils;
import com.ixveria.smkf_tech.views.FullScreenVideoView;
import com.ixveria.smkf_tech.views.ScreenListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every click on the back, favourite, play, full-screen, start and buy views reaches the single
 * onClick below, which switches on the view id.
 */
public class HealthClassDetailFragment extends BaseFragment implements OnClickListener {
    public static final String TAG = HealthClassDetailFragment.class.getSimpleName();
    /**
     * Cached in onFragmentCreated and used as the Context for dialogs, toasts and request headers,
     * including inside network callbacks.
     */
    private Activity activity;

    /**组件*/
    @InjectView(R.id.imv_health_class_detail_back)
    private ImageView iv_back;//返回

    @InjectView(R.id.tv_health_class_detail_videotitle)
    private TextView mTv_videoTitle;//视频标题

    @InjectView(R.id.tv_health_class_detail_title)
    private TextView mTv_title;//顶部标题

    @InjectView(R.id.videoView)
    private FullScreenVideoView mVideo;//视频播放

    @InjectView(R.id.bt_health_class_detai_play)
    private ImageView mPlay;//播放

    @InjectView(R.id.bt_health_class_detai_seekbar)
    private SeekBar mSeekBar;//进度条

    @InjectView(R.id.bt_health_class_detai_fullsvreen)
    private ImageView mFullScreen;//全屏

    @InjectView(R.id.iv_health_class_detail_startP)
    private ImageView mStartPlay;

    @InjectView(R.id.iv_health_class_full_video)
    private ImageView mVideofrimg;

    @InjectView(R.id.rl_health_class_detail_StartP)
    private RelativeLayout mRl_start;//开始播放的大图与按钮

    /**
     * Empty until a detail response sets it from VideoPath; playVideo and the start button refuse
     * to play while it is empty.
     */
    private String videoUrl = "";//视频的地址
    /**
     * Read from the intent extra "VIDEO_ID" in onInitView, 0 when absent, and sent as the id of
     * the detail request.
     */
    private int video_id = 0;//视频id

    @InjectView(R.id.iv_health_class_detail_videoPic)
    private ImageView mVideoPic;

    @InjectView(R.id.ivLoading)
    private ImageView ivLoading;//加载
    @InjectView(R.id.rlLoading)
    private RelativeLayout rlLoading;//根布局
    @InjectView(R.id.rlLoading0)
    private RelativeLayout rlLoading0;//加载布局
    @InjectView(R.id.rlLoading60)
    private RelativeLayout rlLoading60;//再试一次
    @InjectView(R.id.tvAgain)
    private TextView tvAgain;//再试一次
    /**
     * Set to "试看结束" when the free trial runs out, on the overlay that mRl_start makes visible
     * again.
     */
    @InjectView(R.id.tv_health_class_detail_vname)
    private TextView mTv_vName;//开始播放还是结束播放的文本
    @InjectView(R.id.iv_full_screen_play_curenttime)
    private TextView mTv_curenTime;//当前时间
    @InjectView(R.id.iv_full_screen_play_totaltime)
    private TextView mTv_totalTime;//总时间

    @InjectView(R.id.rl_health_class_detail_rv)
    private View mTopView;//上方资料布局
    @InjectView(R.id.iv_health_class_start_relayou)
    private RelativeLayout iv_health_class_start_relayou;//头部事件与图片

    @InjectView(R.id.rl_health_class_detail_bv)
    private View mBottomView;//底部资料布局

    @InjectView(R.id.imv_health_class_detail_share)
    private ImageView iv_share;
    /**
     * Stays null until a detail request returns status 0; the click handlers, the timer tick and
     * the order and favourite requests all read it.
     */
    private HealthClassDetailBean datas = null;//接收解析的数据

    @InjectView(R.id.tv_health_class_detail_subtitle)
    private TextView mTv_subTitle;
    @InjectView(R.id.tv_health_class_detail_classstytle)
    private TextView mTv_classStyle;
    @InjectView(R.id.tv_health_class_detail_teacher)
    private TextView mTv_teacher;
    @InjectView(R.id.tv_health_class_detail_content)
    private TextView mTv_content;

    /**
     * Resume position in milliseconds. It is seeded from the "WatchDura" extra, saved in onPause,
     * replaced by the broadcast receiver, and applied by playVideo and onResume.
     */
    private int currentTime = 0;//当前播放的时间
    /**
     * Set by onPause, so the next onResume seeks back to currentTime and toggles playback;
     * onResume clears it again.
     */
    private boolean isPause = false;//是否需要继续播放

    /**
     * Milliseconds the overlay controls stay up before hideRunnable toggles them away.
     */
    private static final int HIDE_TIME = 5000;//隐藏时间


    /**
     * Finger position at ACTION_DOWN, compared at ACTION_UP to tell a tap from a drag.
     */
    private int startX;
    private int startY;
    /**
     * Drag distance in pixels (18 dp) that a move must pass before it counts as a swipe or stops
     * counting as a tap.
     */
    private int threshold;
    /**
     * Display width in pixels; a horizontal swipe across this full width seeks by the whole video
     * length.
     */
    private float width;
    private float height;
    private int CollFlag = 0;//收藏状态

    //手指刚刚按下时的位置
    private float mLastMotionX;
    private float mLastMotionY;

    private String lastPage;

    /**
     * onInitView sets it true; back navigation then finishes the host activity, while false pops
     * the fragment back stack instead.
     */
    private boolean isFinish;

    @Override
    protected int onViewRes(Bundle savedInstanceState) {
        return R.layout.fragment_health_class_detail;
    }

    /**
     * Caches the activity and App, reads the display size for swipe seeking, and attaches the
     * click and seek-bar listeners, including the buy button declared at the end of the class.
     */
    @Override
    protected void onFragmentCreated(Bundle savedInstanceState) {
        super.onFragmentCreated(savedInstanceState);
        activity = getActivity();
        app = (App) activity.getApplication();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // These display getters return pixels, the same unit as MotionEvent coordinates, so the
        // swipe maths in forward and backward needs no conversion.
        width = wm.getDefaultDisplay().getWidth();
        height = wm.getDefaultDisplay().getHeight();
        iv_back.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        mAudioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        mStartPlay.setOnClickListener(this);
        mFullScreen.setOnClickListener(this);
        buy_video_button.setOnClickListener(this);
    }

    @Override
    protected void onInitView(View view, Bundle savedInstanceState) {
        super.onInitView(view, savedInstanceState);
        // Entry timestamp from DateTimeUtil, kept in EnterTime.
        EnterTime = DateTimeUtil.getCurrenTimeStamp();
        isFinish = true;
        video_id = getActivity().getIntent().getIntExtra("VIDEO_ID", 0);
        lastPage = getActivity().getIntent().getStringExtra("lastPage");
        // A non-zero watch duration from the caller becomes the resume point, so playVideo seeks
        // there instead of starting at 00:00.
        int WatchDura = getActivity().getIntent().getIntExtra("WatchDura", 0);
        if (WatchDura != 0) {
            currentTime = WatchDura;
        }
        // Example: on a density-3 screen, 18 dp becomes 54 px, so smaller finger movements are
        // ignored as jitter.
        threshold = DensityUtil.dip2px(activity, 18);
        // Lets another screen send a playback position back here; onDestroy unregisters it.
        receiver = new HealthClassDetailFragmentBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(HealthClassDetailFragmentBroadcastReceiver.Name);
        getActivity().registerReceiver(receiver, filter);

        // Pauses playback and shows the play icon when the screen turns off; the on and unlock
        // callbacks only log.
        listener = new ScreenListener(getActivity());
        listener.begin(new ScreenListener.ScreenStateListener() {

            @Override
            public void onUserPresent() {
                Log.e("onUserPresent", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                Log.e("onScreenOn", "onScreenOn");

            }

            @Override
            public void onScreenOff() {
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);

            }
        });
        // Starts the 500 ms poll that shows the buffering indicator until playback first starts.
        handler.post(Prorunnable);
        //先设置加载布局UI
        initLoadingUi();
        //获取网络数据
        requestDatas();

    }

    /***
     * 初始化加载布局UI
     */

    private void initLoadingUi() {

        /*设置加载的gif图*/
        Glide.with(this)
                .load(R.drawable.ball)
                .asGif()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(ivLoading);
        /**再试一次*/
        tvAgain.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                //重新请求数据
                requestDatas();

            }
        });
    }

    /**
     * 获取网络数据
     */
    private void requestDatas() {
        // Without a network no request is made; the overlay shows the retry layout, whose "再试一次"
        // text calls requestDatas again.
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            rlLoading.setVisibility(View.VISIBLE);
            rlLoading0.setVisibility(View.GONE);
            rlLoading60.setVisibility(View.VISIBLE);

        } else {
            // Request headers are built from the logged-in user held by App; the callbacks below
            // switch the overlay between spinner, retry and hidden.
            ApiService.getInstance().service.getRecoverVideoDetail(HeaderUtil.getHeader(activity, app.getLoginUser()), video_id, new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    // The overlay is hidden for any parsed response, so an error status leaves an
                    // empty page plus a toast, not the retry layout.
                    rlLoading.setVisibility(View.GONE);
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Only status 0 carries a Response object; Gson maps it onto
                    // HealthClassDetailBean, whose getters fill every view below.
                    if (status == 0) {
                        JSONObject object = response.getJSONObject("Response");
                        Gson gson = new Gson();
                        if (object != null) {
                            datas = gson.fromJson(object.toString(), HealthClassDetailBean.class);
                            if (datas != null) {
                                //顶部标题
                                mTv_title.setText(datas.getVideoName());
                                iv_share.setVisibility(View.VISIBLE);
                                //视频标题
                                mTv_videoTitle.setText(datas.getVideoName());
                                //视频地址
                                videoUrl = datas.getVideoPath();

                                String url = datas.getPhotoPath();
                                if (!StringUtil.isEmpty(url)) {
                                    ImageUILUtils.displayImage(url, mVideoPic);
                                } else {
                                    mVideoPic.setImageResource(R.drawable.vedio_pic);
                                }
                                //视频副标题
                                mTv_subTitle.setText(datas.getVideoName());
                                //视频分类
                                if (StringUtil.isEmpty(datas.getMajorName())) {
                                    mTv_classStyle.setText("类型：院内视频");
                                } else {
                                    mTv_classStyle.setText("类型：" + datas.getMajorName());
                                }
                                //主讲老师
                                mTv_teacher.setText("讲师：" + datas.getLectName());
                                //视频简介
                                mTv_content.setText(datas.getVideoDesc());

                                // IsSelected 1 means the video is already a favourite; the
                                // highlighted icon and this flag drive the add or delete choice in
                                // onClick.
                                if (datas.getIsSelected()==1){
                                    iv_share.setImageResource(R.drawable.appbar_collection_icon_hl);
                                }

                                //如果收费、没有试看时长且未购买，顶部界面不显示,否则显示
                                if (datas.getFeeFlag() == 1 && datas.getFreeDura() == 0 && datas.getIsPurchase() == 0) {
                                    // Hidden only when the video is paid, has zero free minutes
                                    // and is unpurchased, so nothing can be played from this page
                                    // until it is bought.
                                    iv_health_class_start_relayou.setVisibility(View.GONE);
                                } else {
                                    iv_health_class_start_relayou.setVisibility(View.VISIBLE);
                                    //判断4G还是WIFI,如果是WIFI直接播放
                                    if (NetworkUtil.isWifi(getActivity())) {
                                        // On Wi-Fi playback starts straight away; on mobile data
                                        // the user must tap the start button, which asks for
                                        // confirmation first.
                                        mRl_start.setVisibility(View.GONE);
                                        showOrHide();
                                        playVideo();
                                    }
                                }
                                //显示浏览次数
                                browse_num_text.setText(datas.getBrowseNum() + "次");
                                //如果收费显示信息
                                if (datas.getFeeFlag() == 1) {
                                    // The price panel appears only for paid videos; its button
                                    // turns grey with "已购买" once purchased, and CreateVideoOrder
                                    // then returns immediately.
                                    price_fee_flag_lay.setVisibility(View.VISIBLE);
                                    if (datas.getIsPurchase() == 1) {
                                        buy_video_button.setBackgroundResource(R.drawable.bg_bt_e7e7e7l);
                                        buy_video_text.setText("已购买");
                                        buy_video_text.setTextColor(getResources().getColor(R.color.driving_474747));
                                    } else {
                                        buy_video_button.setBackgroundResource(R.drawable.bg_bt_health_pay_nl);
                                        buy_video_text.setText("购买");
                                        buy_video_text.setTextColor(getResources().getColor(R.color.page_backgourd_color));
                                    }
                                    // Concatenation with "" turns the price into text with no
                                    // currency formatting.
                                    price_text.setText(datas.getPrice() + "");

                                } else {
                                    price_fee_flag_lay.setVisibility(View.GONE);
                                }
                             }
                        }
                    } else {
                        // Non-zero statuses only show the server's Message; datas keeps any
                        // earlier value.
                        ToastUtils.showToastShort(activity, msg);
                    }
                }

                // Fires when the request begins and shows the spinner layout with the retry layout
                // hidden.
                @Override
                public void onStart() {
                    super.onStart();
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.VISIBLE);
                    rlLoading60.setVisibility(View.GONE);
                }

                // A transport failure shows the retry layout so the user can call requestDatas
                // again.
                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    rlLoading.setVisibility(View.VISIBLE);
                    rlLoading0.setVisibility(View.GONE);
                    rlLoading60.setVisibility(View.VISIBLE);
                }
            });

        }

    }

    /**
     * Seeks back in proportion to the horizontal swipe, then syncs the seek bar (0–100) and the
     * time label. Only the touch listener calls it, with a positive distance.
     */
    private void backward(float delataX) {
        int current = mVideo.getCurrentPosition();
        // Example: width 1080 px, swipe 108 px, duration 600000 ms gives 108 / 1080 × 600000 =
        // 60000 ms. The position is not clamped at 0.
        int backwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current - backwardTime;
        mVideo.seekTo(currentTime);
        // The seek bar runs 0 to 100, so a position becomes a percentage: 150000 × 100 / 600000 =
        // 25.
        mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
        mTv_curenTime.setText(formatTime(currentTime));

    }

    //向前滑动
    private void forward(float delataX) {
        // Mirror of backward: adds the same width-proportional offset and updates the bar and
        // label; the result is not clamped to the duration.
        int current = mVideo.getCurrentPosition();
        int forwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current + forwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
        mTv_curenTime.setText(formatTime(currentTime));
    }

    /**对话框*/
    Dialog dialoglognew;

    /**
     * Builds the confirm dialog once and caches it in dialoglognew. Later calls return that same
     * dialog and ignore their arguments, so its title, labels and ok action always come from the
     * first call.
     */
    private Dialog setDialognew(String diotitle, String okstring, String cleString, final View.OnClickListener okOnClickListene) {
        if (dialoglognew != null) {
            return dialoglognew;
        } else {
            // The dialog uses the shared delete_dialog layout; the cancel button only dismisses
            // it.
            dialoglognew = new Dialog(getActivity(), R.style.NormalDialog2);
            View view = DialogUtil.showDialog(getActivity(), R.layout.delete_dialog, dialoglognew);
            TextView title = (TextView) view.findViewById(R.id.dialog_title);
            TextView dialog_ok = (TextView) view.findViewById(R.id.ok);//确定
            dialog_ok.setText(okstring);
            TextView dialog_cancle = (TextView) view.findViewById(R.id.cancel);//取消
            dialog_cancle.setText(cleString);
            title.setText(diotitle);
            dialog_cancle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialoglognew.dismiss();
                }
            });
            dialog_ok.setOnClickListener(okOnClickListene);
            return dialoglognew;
        }

    }


    /**
     * Loads videoUrl into the view and wires the prepared, completion and touch listeners. Called
     * from the Wi-Fi autoplay and the start button, each time after mRl_start is hidden.
     */
    private void playVideo() {
        if (!StringUtil.isEmpty(videoUrl)) {
            mVideo.setVideoPath(videoUrl);
            mVideo.requestFocus();
            // Once the source is prepared, the video size is passed on, playback starts, the
            // overlay auto-hide is rescheduled, and the one-second tick that drives mHandler
            // begins.
            mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    mVideo.setVideoWidth(mp.getVideoWidth());
                    mVideo.setVideoHeight(mp.getVideoHeight());
                    mVideo.start();
                    // playTime is a second seek target applied after start when non-zero; the
                    // resume position itself is sought below through currentTime.
                    if (playTime != 0) {
                        mVideo.seekTo(playTime);
                    }
                    // Removing before posting leaves at most one pending hide, so the controls
                    // disappear HIDE_TIME after the latest trigger.
                    mHandler.removeCallbacks(hideRunnable);
                    mHandler.postDelayed(hideRunnable, HIDE_TIME);
                    mVideofrimg.setVisibility(View.GONE);
                    mTv_totalTime.setText(formatTime(mVideo.getDuration()));

                    //每隔1秒发送一个空消息到Handler用来更新播放器的播放时间
                    if (timer != null) {
                        // A second prepare cancels the previous Timer, so only one tick per second
                        // reaches mHandler.
                        timer.cancel();
                    }
                    timer = new Timer();
                    // TimerTask runs on the Timer's own thread, so it only posts message 1;
                    // mHandler then reads the player and touches views on the thread it was
                    // created on.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            mHandler.sendEmptyMessage(1);//调用更新UI的程序
                        }
                    }, 0, 1000);

                }
            });

            // On completion the play icon, the time label and the seek bar go back to their start
            // state; the timer keeps ticking.
            mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {//播放结束

                @Override
                public void onCompletion(MediaPlayer mp) {
                    mPlay.setImageResource(R.drawable.vedio_play_btn);
                    mTv_curenTime.setText("00:00");
                    mSeekBar.setProgress(0);
                }
            });

            mVideo.setOnTouchListener(mTouchListener);
            // Seeks to the resume position as soon as the path is set, before onPrepared; the
            // percentage divides by the duration the view reports at that point.
            if (currentTime != 0) {
                mVideo.seekTo(currentTime);
                mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
                mTv_curenTime.setText(formatTime(currentTime));
            }
        } else {
            ToastUtils.showToastShort(activity, "当前视频不可播放，请稍后重试!");
        }
    }

    /**
     * Formats milliseconds as minutes and seconds, e.g. 125000 gives "02:05". The minutes field
     * runs 00–59, so 3725000 ms (1 h 2 min 5 s) also shows "02:05".
     */
    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        // Formatting in GMT treats the value as a plain duration from the epoch, so the device
        // time zone cannot shift the result.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(time));
    }

    /**
     * Empty AnimationListener so the anonymous subclasses in showOrHide need to override only
     * onAnimationEnd.
     */
    private class AnimationImp implements AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

    }

    /**
     * Toggles the top and bottom overlays based on the top view alone: visible ones slide out,
     * hidden ones slide in. The two views must change visibility together for this single check to
     * stay right.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.option_leave_from_top);
            // GONE is set only when the exit animation ends; without it the view would reappear
            // after the animation and the next toggle would read VISIBLE.
            animation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mTopView.setVisibility(View.GONE);
                }
            });
            mTopView.startAnimation(animation);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.option_leave_from_bottom);
            animation1.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(animation1);
        } else {
            // Made visible before its entry animation so the animation is drawn, and so the next
            // toggle reads VISIBLE.
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.option_entry_from_top);
            mTopView.startAnimation(animation);
            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation animation1 = AnimationUtils.loadAnimation(activity, R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(animation1);
            // Showing always re-arms the 5-second hide; hiding does not arm anything.
            mHandler.removeCallbacks(hideRunnable);
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }
    }

    /**
     * Posted HIDE_TIME after the controls appear; since they are normally visible by then, the
     * toggle hides them.
     */
    private Runnable hideRunnable = new Runnable() {

        @Override
        public void run() {
            showOrHide();
        }
    };

    /**
     * Tap flag for the current gesture; ACTION_UP clears it on a drag and sets it back to true
     * after each gesture.
     */
    private boolean isClick = true;

    /**
     * Touch handling on the video: horizontal drags seek, vertical drags are only classified, and
     * a tap toggles the overlay controls.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean isAdjustAudio = false;//是否调整音量
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Deltas are measured from the last point a move was acted on, not from
                    // ACTION_DOWN, so each accepted move seeks by its own increment only.
                    float deltaX = x - mLastMotionX;//x轴方向的距离
                    float deltaY = y - mLastMotionY;//y轴方向的距离
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);
                    // With both axes over the threshold the larger one wins; with one over, that
                    // axis is chosen. Example with threshold 54: dx 80, dy 60 is horizontal; dx
                    // 20, dy 70 is vertical.
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            isAdjustAudio = true;
                        } else {
                            isAdjustAudio = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        isAdjustAudio = true;

                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        isAdjustAudio = false;
                    } else {
                        // Under the threshold on both axes the last point is left as it is, so
                        // small moves add up until one axis passes the threshold.
                        return true;
                    }
                    // Only horizontal moves act; a vertical classification falls through with no
                    // volume change.
                    if (!isAdjustAudio) {
                        if (deltaX > 0) {
                            // Seeking is skipped while the reported position is 0, e.g. before
                            // playback has started.
                            if (mVideo.getCurrentPosition() != 0)
                                forward(Math.abs(deltaX));
                        } else if (deltaX < 0) {
                            if (mVideo.getCurrentPosition() != 0)
                                backward(Math.abs(deltaX));
                        }
                    }
                    // Advancing the reference point makes the next delta incremental, so a long
                    // drag seeks step by step, not by the total again.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap is any gesture whose end stays within threshold of ACTION_DOWN on both
                    // axes; anything farther is a drag and does not toggle the controls.
                    if (Math.abs(x - startX) > threshold || Math.abs(y - startY) > threshold) {
                        //X轴或Y轴的移动距离超过偏差则不视为点击事件
                        isClick = false;
                    }
                    mLastMotionX = 0;
                    mLastMotionY = 0;
                    startX = 0;
                    if (isClick) {
                        showOrHide();
                    }
                    isClick = true;
                    break;
            }
            // Consuming every event keeps the following MOVE and UP events coming to this
            // listener.
            return true;
        }
    };


    private AudioManager mAudioManager;


    /**
     * Each case reads datas or the player for its own gate. The share, play and full-screen cases
     * read datas without a null check, so they rely on a loaded detail.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_health_class_detail_back://返回上一级
                // True means leave at once. It becomes false only for a paid, purchased video with
                // a non-zero position and duration, whose progress is reported first.
                boolean feeaaaa = true;

                if (datas != null) {
                    if (datas.getFeeFlag() == 1 && datas.getIsPurchase() == 1 && mVideo != null
                            && mVideo.getCurrentPosition() != 0 && mVideo.getDuration() != 0) {
                        feeaaaa = false;
                    }
                } else {
                    feeaaaa = true;
                }
                if (feeaaaa) {

                    if (isFinish) {
                        getActivity().finish();
                    } else {
                        getActivity().getSupportFragmentManager().popBackStack();

                    }

                } else {

                    // The report request leaves the screen itself on status 0; on failure the user
                    // stays here.
                    GetRecordWhenLong(mVideo.getCurrentPosition(), mVideo.getDuration());

                }

                break;
            case R.id.imv_health_class_detail_share://收藏
                // Toggles the favourite by the cached flag; the request callbacks flip IsSelected,
                // so the next tap takes the other branch.
                if (datas.getIsSelected()==1){
                    deleteCollection();
                }else{
                    addCollection();
                }
                break;
            case R.id.bt_health_class_detai_play://视频开始与停止
                boolean feeetre = true;
                // The trial check applies only to paid videos with free minutes. Example: FreeDura
                // 3 gives 3 × 60 × 1000 = 180000 ms, so an unpurchased video blocks play/pause
                // from 03:00 on.
                if (datas.getFeeFlag() == 1 && datas.getFreeDura() > 0) {
                    int freed = datas.getFreeDura() * 60 * 1000;
                    if (datas.getIsPurchase() == 0) {
                        if (mVideo.getCurrentPosition() >= freed) {
                            feeetre = false;
                        }
                    }

                }
                if (feeetre) {
                    if (mVideo.isPlaying()) {
                        mVideo.pause();
                        mPlay.setImageResource(R.drawable.vedio_play_btn);//开始的图标
                    } else {
                        mVideo.start();//开始
                        mPlay.setImageResource(R.drawable.vedio_stop_btn);//暂停的图标
                    }
                } else {
                    // Past the trial the overlay returns with "试看结束", and the cached dialog's "购买"
                    // button starts an order.
                    mRl_start.setVisibility(View.VISIBLE);
                    mTv_vName.setText("试看结束");
                    setDialognew("试看已结束,视频精彩吧!\n购买后继续观看吧!", "购买", "取消", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CreateVideoOrder();

                        }
                    }).show();
                }


                break;
            case R.id.bt_health_class_detai_fullsvreen://全屏播放
                // Same trial rule as the play button; past the trial this tap does nothing.
                boolean feeetrehea = true;
                if (datas.getFeeFlag() == 1 && datas.getFreeDura() > 0) {
                    int freed = datas.getFreeDura() * 60 * 1000;
                    if (datas.getIsPurchase() == 0) {
                        if (mVideo.getCurrentPosition() >= freed) {
                            feeetrehea = false;
                        }
                    }
                }
                if (feeetrehea) {
                    // Inline playback is paused before the full-screen activity opens, so the two
                    // players do not run at once.
                    mVideo.pause();
                    mPlay.setImageResource(R.drawable.vedio_play_btn);//开始的图标
                    if (mVideo.isPlaying()) {
                        mVideo.pause();
                        mPlay.setImageResource(R.drawable.vedio_play_btn);//开始的图标
                    }
                    // The full-screen activity gets the current position, the URL, the name and
                    // the whole bean; onActivityResult has no branch for request code 12.
                    Intent intent = new Intent(getActivity(), FullScreenPlayActivityTWO.class);
                    intent.putExtra("currentTime", mVideo.getCurrentPosition());
                    intent.putExtra("URL", datas.getVideoPath());
                    intent.putExtra("VIDEONAME", datas.getVideoName());
                    intent.putExtra("dast", datas);
                    startActivityForResult(intent, 12);
                }

                break;
            case R.id.iv_health_class_detail_startP://顶部视频播放
                // This gate ignores FreeDura: every paid, unpurchased video is refused here, so a
                // trial can only start through the Wi-Fi autoplay in requestDatas.
                boolean isstarP = true;
                if (datas.getFeeFlag() == 1) {
                    if (datas.getIsPurchase() == 1) {
                        isstarP = true;
                    } else {
                        isstarP = false;
                    }
                } else {
                    isstarP = true;
                }
                if (isstarP) {
                    if (!StringUtil.isEmpty(videoUrl)) {
                        if (NetworkUtil.isWifi(getActivity())) {
                            mRl_start.setVisibility(View.GONE);
                            showOrHide();
                            playVideo();
                        } else {
                            // The mobile-data warning is built once on the first tap; later taps
                            // only show it again if it is not already showing.
                            if (dialog1 == null) {
                                dialog1 = new Dialog(getActivity(), R.style.NormalDialog2);
                                View view = DialogUtil.showDialog(getActivity(),
                                        R.layout.delete_dialog, dialog1);
                                TextView title = (TextView) view
                                        .findViewById(R.id.dialog_title);
                                TextView dialog_ok = (TextView) view
                                        .findViewById(R.id.ok);//确定

                                dialog_ok.setText("继续");
                                TextView dialog_cancle = (TextView) view
                                        .findViewById(R.id.cancel);//取消
                                dialog_cancle.setText("取消");
                                title.setText("当前网络在非WIFI环境，是否继续？");
                                dialog_cancle.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog1.dismiss();
                                    }
                                });

                                dialog_ok
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View clickedView) {
                                                // "继续" dismisses the warning and starts playback the
                                                // same way the Wi-Fi branch does.
                                                dialog1.dismiss();
                                                mRl_start.setVisibility(View.GONE);
                                                showOrHide();
                                                playVideo();

                                            }
                                        });


                            } else if (!dialog1.isShowing()) {
                                dialog1.show();
                            }


                        }
                    } else {
                        ToastUtils.showToastShort(activity, "当前视频不可播放，请稍后重试!");
                    }
                } else {

                    ToastUtil.show("请先购买后再观看");
                }

                break;

            // Buy button; CreateVideoOrder itself returns when the video is already purchased.
            case R.id.buy_video_button:
                CreateVideoOrder();
                break;

            default:
                break;

        }

    }

    /**
     * 创建复健视频购买订单
     */
    private void CreateVideoOrder() {

        // A purchased video never creates a second order.
        if (datas.getIsPurchase() == 1) {
            return;
        }

        // loadingDialog is shared with the progress and favourite requests; each callback
        // dismisses whichever dialog was stored last.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

        } else {
            // The order is created for this video id at the price from the detail response.
            ApiService.getInstance().service.CreateVideoOrder(HeaderUtil.getHeader(activity, app.getLoginUser()), datas.getId(), datas.getPrice(), new ApiResponHandler() {
                @Override
                public void onData(JSONObject response) throws JSONException {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    JSONObject meta = response.getJSONObject("Meta");
                    String msg = meta.getString("Message");
                    int status = meta.getInt("Status");
                    // Status 0 returns the order data, which is passed to the payment screen under
                    // request code 135; status 100 sends the user to login.
                    if (status == 0) {
                        JSONObject responseObj = response.getJSONObject("Response");
                        PayOrderInfoBean mOrderInfo = new Gson().fromJson(responseObj.toString(), PayOrderInfoBean.class);
                        Intent intent = new Intent(getActivity(), PayVideoActivity.class);
                        intent.putExtra("OrderId", mOrderInfo.getOrderId());
                        intent.putExtra("amt", mOrderInfo.getPayAmt());
                        intent.putExtra("Id", mOrderInfo.getPayerId());
                        intent.putExtra("OrderNo", mOrderInfo.getOrderNo());
                        startActivityForResult(intent, 135);
                    } else if (status == 100) {
                        goLoginActivity(activity, 2);
                    } else {
                        ToastUtils.showToastShort(activity, msg);
                    }

                }

                @Override
                public void onFailure(int statusCode) {
                    super.onFailure(statusCode);
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                }
            });
        }
    }

    /**
     * 视频观看进度（退出时）
     */
    private void GetRecordWhenLong(int TimeNum, int TimeAllNum) {
        // Sends the watch position and duration in milliseconds with type 2. Only status 0 leaves
        // the screen, by finishing the activity or popping the back stack per isFinish.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

        } else {
            //视频观看时长
            ApiService.getInstance().service.GetRecordWhenLong(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    datas.getId(), 2, TimeNum, TimeAllNum, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }

                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {

                                if (isFinish) {
                                    getActivity().finish();
                                } else {
                                    getActivity().getSupportFragmentManager().popBackStack();

                                }

                            } else if (status == 100) {
                                // Status 100 leads to the login screen, as in CreateVideoOrder.
                                goLoginActivity(activity, 2);
                            } else {
                                ToastUtils.showToastShort(activity, msg);
                            }

                        }

                        @Override
                        public void onFailure(int statusCode) {
                            super.onFailure(statusCode);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);
                        }
                    });
        }
    }


    /**
     * 添加收藏
     */
    private void addCollection() {
        // Marks the video as a favourite with collection type 12; on status 0 the icon turns
        // highlighted and IsSelected becomes 1.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

        } else {
            ApiService.getInstance().service.addCollection(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    datas.getId(), 12, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            // Updating the local flag makes the next favourite tap call
                            // deleteCollection without reloading the detail.
                            if (status == 0) {
                                ToastUtils.showToastShort(activity, "收藏成功");
                                iv_share.setImageResource(R.drawable.appbar_collection_icon_hl);
                                datas.setIsSelected(1);
                            } else if (status != 100) {
                                ToastUtils.showToastShort(activity, msg);
                            }

                        }
                    });
        }
    }

    /**
     * 删除收藏
     */
    private void deleteCollection() {
        // Removes the favourite with type 12 and on status 0 resets the icon and IsSelected to 0;
        // status 100 is passed over without a toast.
        loadingDialog = DialogUtil.loadingDialog(getActivity());
        if (!NetworkUtil.isNetworkAvailable(getActivity())) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            ToastUtils.showWarmBottomToast(activity, "网络不给力，请检查网络", 0);

        } else {
            ApiService.getInstance().service.deleteCollection(HeaderUtil.getHeader(activity, app.getLoginUser()),
                    datas.getId(), 12, new ApiResponHandler() {
                        @Override
                        public void onData(JSONObject response) throws JSONException {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            JSONObject meta = response.getJSONObject("Meta");
                            String msg = meta.getString("Message");
                            int status = meta.getInt("Status");
                            if (status == 0) {
                                ToastUtils.showToastShort(activity, "取消收藏成功");
                                iv_share.setImageResource(R.drawable.appbar_collection_icon);
                                datas.setIsSelected(0);
                            } else if (status != 100) {
                                ToastUtils.showToastShort(activity, msg);
                            }

                        }
                    });
        }
    }

    /**
     * Holding the bar cancels the overlay auto-hide and letting go re-posts it; only user drags
     * seek.
     */
    private OnSeekBarChangeListener mSeekBarChangeListener = new OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable);
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser) {
                // The bar position is a percentage of the duration: at duration 600000 ms,
                // progress 25 seeks to 150000 ms.
                int time = (mVideo.getDuration() * progress / 100);
                mVideo.seekTo(time);
            }
        }
    };

    /**
     * Repeating one-second ticker started in onPrepared; replaced on each prepare and cancelled in
     * onDestroy.
     */
    Timer timer;

    /**
     * Handles the ticker message (1), an overlay toggle (2) and the stop of the buffering poll
     * (3).
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 通知UI线程
                    if (mVideo.getCurrentPosition() > 0) {

                        // Updates run only once the position is above 0; at 0 the bar is simply
                        // held at 0.
                        mTv_curenTime.setText(formatTime(mVideo.getCurrentPosition()));
                        //判断是否能播放
                        boolean feeetre = true;
                        // Same trial limit as the play button, checked on every tick so a running
                        // trial is stopped within about a second of the limit.
                        if (datas.getFeeFlag() == 1 && datas.getFreeDura() > 0) {
                            int freed = datas.getFreeDura() * 60 * 1000;
                            if (datas.getIsPurchase() == 0) {
                                if (mVideo.getCurrentPosition() >= freed) {
                                    feeetre = false;
                                }
                            }

                        }
                        if (feeetre) {
                            // Example: position 90000 of 600000 ms sets progress 15.
                            int progress = mVideo.getCurrentPosition() * 100 / mVideo.getDuration();
                            mSeekBar.setProgress(progress);

                            // Within the last 100 ms the bar snaps back to 0, ahead of the
                            // completion callback resetting it.
                            if (mVideo.getCurrentPosition() > mVideo.getDuration() - 100) {
                                mSeekBar.setProgress(0);
                            }
                            // The secondary track shows the buffered share as the view's buffer
                            // percentage.
                            mSeekBar.setSecondaryProgress(mVideo.getBufferPercentage());
                        } else {
                            //判断当前状态是否在播放
                            if (mVideo.isPlaying()) {
                                // Acts only while playing, so the dialog and pause happen once;
                                // after the pause later ticks find the video stopped and do
                                // nothing.
                                mRl_start.setVisibility(View.VISIBLE);
                                mTv_vName.setText("试看结束");
                                setDialognew("试看已结束,视频精彩吧!\n购买后继续观看吧!", "购买", "取消", new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        CreateVideoOrder();

                                    }
                                }).show();
                                //暂停
                                mVideo.pause();
                                mPlay.setImageResource(R.drawable.vedio_play_btn);
                            }
                        }

                    } else {
                        mSeekBar.setProgress(0);
                    }
                    break;
                case 2:
                    showOrHide();
                    break;
                case 3:
                    // Removes the pending buffering poll from handler; both handlers use the
                    // thread they were created on, so this runs after the poll has re-posted
                    // itself.
                    handler.removeCallbacks(Prorunnable);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Mobile-data confirmation dialog, created lazily by the start button.
     */
    Dialog dialog1;

    /*缓冲*/
    @InjectView(R.id.video_pbar_ll)
    private RelativeLayout video_pbar_ll;
    /*缓冲*/
    Handler handler = new Handler();
    /**
     * Runs every 500 ms: shows the buffering indicator while the video is not playing; once it
     * plays, hides it and sends message 3.
     */
    Runnable Prorunnable = new Runnable() {

        @Override
        public void run() {
            if (!mVideo.isPlaying()) {
                video_pbar_ll.setVisibility(View.VISIBLE);
            } else {
                video_pbar_ll.setVisibility(View.GONE);
                // run() still re-posts itself below, but message 3 is handled before that 500 ms
                // delay ends and removes it, so the poll stops after playback first begins.
                mHandler.sendEmptyMessage(3);
            }
            handler.postDelayed(Prorunnable, 500);
        }
    };
    /**
     * Extra seek target for onPrepared; 0 skips that seek.
     */
    private int playTime;

    /**
     * Restores the position saved in onPause, then flips play state: a playing video is paused and
     * a stopped one is started.
     */
    @Override
    public void onResume() {
        if (isPause) {
            mVideo.seekTo(currentTime);
            mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
            if (mVideo.isPlaying()) {
                mVideo.pause();
                mPlay.setImageResource(R.drawable.vedio_play_btn);
            } else {
                mVideo.start();
                mPlay.setImageResource(R.drawable.vedio_stop_btn);
            }
            isPause = false;
        }

        // The cover image shows on every resume; onPrepared hides it once playback is ready.
        mVideofrimg.setVisibility(View.VISIBLE);
        // Registers this fragment with the host activity while resumed; onPause clears the
        // registration.
        HealthClassDetailActivity.setDetailFragment(HealthClassDetailFragment.this);
        super.onResume();
    }

    @Override
    public void onPause() {
        mVideofrimg.setVisibility(View.VISIBLE);
        // The position saved here is the one onResume seeks back to.
        currentTime = mVideo.getCurrentPosition();
        isPause = true;
        HealthClassDetailActivity.setDetailFragment(null);
        super.onPause();
    }

    /**
     * Public version of the back-button case with the same rule: leave at once, or report progress
     * first for a played, purchased paid video.
     */
    public void onBackPre() {
        boolean feeaaaa = true;
        if (datas != null) {
            if (datas.getFeeFlag() == 1 && datas.getIsPurchase() == 1 && mVideo != null
                    && mVideo.getCurrentPosition() != 0 && mVideo.getDuration() != 0) {
                feeaaaa = false;
            }
        } else {
            feeaaaa = true;
        }

        if (feeaaaa) {
            if (isFinish) {
                getActivity().finish();
            } else {
                getActivity().getSupportFragmentManager().popBackStack();
            }

        } else {

            GetRecordWhenLong(mVideo.getCurrentPosition(), mVideo.getDuration());

        }
    }

    /**
     * Request 135 is the payment screen; result code 1 reloads the detail so the purchase flag,
     * button and trial gate reflect the new state.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 135 && resultCode == 1) {
            requestDatas();
        }

    }

    /**
     * Latest loading dialog from an order, progress or favourite request.
     */
    Dialog loadingDialog;

    public HealthClassDetailFragmentBroadcastReceiver receiver;

    /**
     * Inner receiver, so it can seek this fragment's player. An intent with action Name sets
     * currentTime from "currentTime" (default 0) and syncs the bar and label.
     */
    public class HealthClassDetailFragmentBroadcastReceiver extends BroadcastReceiver {
        /**
         * Action string registered in onInitView; a sender must use exactly this action to reach
         * the receiver.
         */
        public static final String Name = "com.ymy.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            currentTime = intent.getIntExtra("currentTime", 0);
            mVideo.seekTo(currentTime);
            // The percentage divides by the current duration, as in the other seek paths.
            mSeekBar.setProgress(currentTime * 100 / mVideo.getDuration());
            mTv_curenTime.setText(formatTime(currentTime));
        }

    }

    /**
     * Stops the buffering poll, the ticker, the broadcast receiver and the screen listener, each
     * started during setup.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Message 3 is delivered later on mHandler's queue and removes any Prorunnable still
        // pending on handler.
        mHandler.sendEmptyMessage(3);
        if (timer != null) {
            timer.cancel();
        }
        if (HealthClassDetailFragment.this != null && receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
        if (listener != null) {
            listener.unregisterListener();
        }

    }

    /**
     * Screen-state listener started in onInitView and released in onDestroy.
     */
    ScreenListener listener;
    App app;
    /**
     * Buy button in the price panel, wired in onFragmentCreated to the buy_video_button case of
     * onClick.
     */
    @InjectView(R.id.buy_video_button)
    private LinearLayout buy_video_button;

    @InjectView(R.id.price_fee_flag_lay)
    private LinearLayout price_fee_flag_lay;
    @InjectView(R.id.price_text)
    private TextView price_text;
    @InjectView(R.id.buy_video_text)
    private TextView buy_video_text;
    @InjectView(R.id.browse_num_text)
    private TextView browse_num_text;

    /**
     * Timestamp taken from DateTimeUtil when the view is initialised.
     */
    private long EnterTime;
}
