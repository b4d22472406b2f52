/*
 * Plays one video full screen from an Intent that supplies its URL, title, start position and a
 * serialized fee bean. onCreate binds the views, starts a 500 ms poll that shows a loading overlay
 * until playback runs, sets up the player and then seeks to the passed position. Once the video is
 * prepared, a one-second Timer sends message 1 to mHandler on the main thread. That handler moves
 * the seek bar and stops playback when an unpaid trial runs out. Taps toggle the animated top and
 * bottom bars, which hide again after HIDE_TIME, and horizontal drags seek. Both exit paths
 * broadcast the current position with a type code and then finish.
 */
package com.ixveria.smkf_tech.fragments.recoveryVideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixveria.smkf_tech.R;
import com.ixveria.smkf_tech.base.BaseActivity;
import com.ixveria.smkf_tech.beans.HealthClassDetailBean;
import com.ixveria.smkf_tech.utils.DensityUtil;
import com.ixveria.smkf_tech.views.FullScreenVideoView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

/**
 * 健康课堂全屏2
 */
public class FullScreenPlayActivityTWO extends BaseActivity implements View.OnClickListener {

    /**
     * Filled from the "URL" extra in initUI and handed to setVideoPath in playVideo, so initUI
     * must run first.
     */
    private String videoUrl = "";
    private String videoName;
    private ImageView mIv_backWindow; // 返回小窗口
    private ImageView mIv_play; // 播放停止
    private TextView mTv_curenTime; // 当前时间
    private TextView mTv_totalTime; // 总时间
    private SeekBar mSeekBar;
    private FullScreenVideoView mVideo;
    /**
     * Position in milliseconds; it first comes from the "currentTime" extra, then onPause
     * overwrites it and onResume seeks back to it.
     */
    private int currentTime;
    private View mTopView;
    private View mBottomView;
    /**
     * Delay in milliseconds before hideRunnable toggles the control bars.
     */
    private static final int HIDE_TIME = 5000;
    private int startX;
    private int startY;
    /**
     * 18 dp converted to pixels; a touch that stays within this on both axes counts as a tap, and
     * a move must pass it on one axis to seek.
     */
    private int threshold;
    /**
     * Pixel span that stands for the whole duration when seeking by swipe; onConfigurationChanged
     * reassigns it.
     */
    private float width;
    private float height;
    /**
     * Point of the last counted move; each ACTION_MOVE measures its delta from here, so seeking is
     * incremental rather than from the touch-down point.
     */
    private float mLastMotionX;
    private float mLastMotionY;
    /**
     * Set in onPause so that onResume restores the saved position only after a real pause.
     */
    private boolean isPause = false;
    private RelativeLayout video_pbar_ll;
    private TextView mTv_title; // 标题
    private ImageView mVideofrimg;
    /**
     * Trial and fee data read from the "dast" extra in playSync; the play button and every timer
     * tick check it.
     */
    private HealthClassDetailBean datas=null;//是否试看
    /**
     * 线程及消息处理
     */
    Handler handler = new Handler();
    /**
     * Polls every 500 ms and shows the loading overlay while the view is not playing. Once it
     * plays, the poll hides the overlay and sends message 3 to stop itself.
     */
    Runnable Prorunnable = new Runnable() {
        @Override
        public void run() {
            // 开始执行线程了
            if (!mVideo.isPlaying()) {
                video_pbar_ll.setVisibility(View.VISIBLE);
            } else {
                video_pbar_ll.setVisibility(View.GONE);
                mHandler.sendEmptyMessage(3);
            }
            // The repost happens after message 3 is queued, so when mHandler handles message 3
            // this pending repost is already scheduled and removeCallbacks cancels it, ending the
            // poll.
            handler.postDelayed(this, 500); // 每隔0.5秒执行一次run();
        }
    };

    /**
     * When non-zero, onPrepared seeks here right after starting.
     */
    private int playTime;// 上一个播放时间
    /**
     * One-second ticker created in onPrepared; any earlier ticker is cancelled first so a second
     * prepare does not leave two running.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_play);
        initUI();
        // Posted before playVideo so the loading overlay is up while the player prepares.
        handler.post(Prorunnable); // 开始线程
        playVideo();
        // Runs after playVideo so the seek applies to the path just set; it also loads datas,
        // which onClick and message 1 read.
        playSync();
    }

    private void playSync() {
        // 视频当前播放时间
        currentTime = getIntent().getIntExtra("currentTime", 0);
        //试看
        datas= (HealthClassDetailBean) getIntent().getSerializableExtra("dast");
        mVideo.seekTo(currentTime);
        // The percent is computed in integer arithmetic, e.g. 30000 ms of 120000 ms gives
        // 30000*100/120000 = 25.
        mSeekBar.setProgress((currentTime * 100 / mVideo.getDuration()));
        mTv_curenTime.setText(formatTime(currentTime));
    }

    private void initUI() {
        mIv_play = (ImageView) findViewById(R.id.iv_full_screen_play_ps);
        mIv_backWindow = (ImageView) findViewById(R.id.iv_full_screen_play_backw);
        mTv_totalTime = (TextView) findViewById(R.id.iv_full_screen_play_totaltime);
        mTv_curenTime = (TextView) findViewById(R.id.iv_full_screen_play_curenttime);
        mIv_play.setOnClickListener(this);
        mIv_backWindow.setOnClickListener(this);
        mSeekBar = (SeekBar) findViewById(R.id.iv_full_screen_play_seekbar);
        mVideo = (FullScreenVideoView) findViewById(R.id.videoView2);
        video_pbar_ll = (RelativeLayout) findViewById(R.id.video_pbar_ll);
        mTopView = findViewById(R.id.rl_full_screen_play_rv);
        mBottomView = findViewById(R.id.rl_full_screen_play_bv);
        mSeekBar.setOnSeekBarChangeListener(mSeekBarChangeListener);
        // 标题
        mTv_title = (TextView) findViewById(R.id.rl_full_screen_play_title);
        // 封面
        mVideofrimg = (ImageView) findViewById(R.id.iv_health_class_full_video);
        width = DensityUtil.getWidthInPx(this);
        height = DensityUtil.getHeightInPx(this);
        // Tap and swipe threshold, derived once from 18 dp.
        threshold = DensityUtil.dip2px(this, 18);
        // 获得播放地址、标题
        videoUrl = getIntent().getStringExtra("URL");
        videoName = getIntent().getStringExtra("VIDEONAME");
        // One specific title is shown as an empty label, and onPrepared renders that same video as
        // a square.
        if (!videoName.equals("病例视频")) {
            mTv_title.setText(videoName);
        } else {
            mTv_title.setText("");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // 检测屏幕的方向：纵向或横向 
        if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the two screen measures are assigned crosswise, so width is taken from
            // getHeightInPx and height from getWidthInPx.
            this.height = DensityUtil.getWidthInPx(this);
            this.width = DensityUtil.getHeightInPx(this);
        } else if (this.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT) {
            this.width = DensityUtil.getWidthInPx(this);
            this.height = DensityUtil.getHeightInPx(this);
        }
        super.onConfigurationChanged(newConfig);
    }

    private void backward(float delataX) {
        int current = mVideo.getCurrentPosition();
        // The offset is proportional to the drag across width: width 1920, delta 96 and duration
        // 600000 give 96/1920*600000 = 30000 ms back. The float result is truncated to int.
        int backwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current - backwardTime;
        mVideo.seekTo(currentTime);
        mSeekBar.setProgress((currentTime * 100 / mVideo.getDuration()));
        mTv_curenTime.setText(formatTime(currentTime));
    }

    private void forward(float delataX) {
        int current = mVideo.getCurrentPosition();
        // Mirrors backward. Delta 192 on width 1920 with a 600000 ms video jumps 60000 ms ahead.
        int forwardTime = (int) (delataX / width * mVideo.getDuration());
        int currentTime = current + forwardTime;
        mVideo.seekTo(currentTime);
        // 更新seekbar
        mSeekBar.setProgress((currentTime * 100 / mVideo.getDuration()));
        mTv_curenTime.setText(formatTime(currentTime));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loading poll and the ticker so neither touches views after the activity is
        // gone.
        handler.removeCallbacks(Prorunnable);// 停止加载检测线程
        if (timer != null) {
            timer.cancel();
        }
        mHandler.sendEmptyMessage(3);
        mHandler.removeMessages(0);
        // A null token clears every pending message and runnable on mHandler, including
        // hideRunnable and the message 3 sent just above.
        mHandler.removeCallbacksAndMessages(null);// 关闭所有
    }

    private void playVideo() {
        mVideo.setVideoPath(videoUrl); // 播放路径
        // 请求获得焦点
        mVideo.requestFocus();
        // 准备播放
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {

                // For the special title, both sizes are set from the video width doubled, which
                // forces a square frame.
                if (!videoName.equals("病例视频")) {
                    mVideo.setVideoWidth(mp.getVideoWidth());
                    mVideo.setVideoHeight(mp.getVideoHeight());
                } else {
                    mVideo.setVideoWidth(mp.getVideoWidth() * 2);
                    //设置为正方形播放
                    mVideo.setVideoHeight(mp.getVideoWidth() * 2);
                }
                mVideo.start();
                if (playTime != 0) {
                    mVideo.seekTo(playTime);
                }
                // The old hide is removed before the new post so only one auto-hide is pending.
                mHandler.removeCallbacks(hideRunnable);
                mHandler.postDelayed(hideRunnable, HIDE_TIME); // 开启延时关闭定时器
                // The total time is set here because the duration is only known once the player is
                // prepared.
                mTv_totalTime.setText(formatTime(mVideo.getDuration()));
                // Hides the cover image once frames can show; onResume shows it again.
                mVideofrimg.setVisibility(View.GONE);
                if (timer != null) {
                    timer.cancel();
                }
                timer = new Timer();
                // TimerTask runs off the main thread, so it only sends message 1 and mHandler does
                // all view work. That handler was built on the main thread when the activity's
                // fields were set up.
                timer.schedule(new TimerTask() {
                    public void run() {
                        mHandler.sendEmptyMessage(1);
                    }
                }, 0, 1000);// 每隔1秒
            }
        });
        // 播放完成
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // On completion the play icon, the time label and the progress are reset to their
                // start values.
                mIv_play.setImageResource(R.drawable.vedio_play_btn);
                mTv_curenTime.setText("00:00");
                mSeekBar.setProgress(0);
            }
        });
        mVideo.setOnTouchListener(mTouchListener);
    }

    @SuppressLint("SimpleDateFormat")
    private String formatTime(long time) {
        // The milliseconds are treated as an instant in UTC so the local offset does not shift
        // minutes. 125000 becomes "02:05", and 3725000 also becomes "02:05" because there is no
        // hour field.
        DateFormat formatter = new SimpleDateFormat("mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(new Date(time));
    }

    /**
     * Toggles the bars. hideRunnable calls this too, so it toggles rather than always hiding, and
     * it relies on the bars being visible when it fires.
     */
    private void showOrHide() {
        if (mTopView.getVisibility() == View.VISIBLE) {
            // 隐藏动画
            mTopView.clearAnimation();// 清除动画
            Animation topAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_top);
            topAnimation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    // Set to GONE only when the animation ends, so the slide-out stays visible
                    // while it plays.
                    mTopView.setVisibility(View.GONE);
                }

            });
            mTopView.startAnimation(topAnimation);

            mBottomView.clearAnimation();// 清除动画
            Animation bottomAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.option_leave_from_bottom);
            bottomAnimation.setAnimationListener(new AnimationImp() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    super.onAnimationEnd(animation);
                    mBottomView.setVisibility(View.GONE);
                }
            });
            mBottomView.startAnimation(bottomAnimation);

        } else {
            // 显示动画
            mTopView.setVisibility(View.VISIBLE);
            mTopView.clearAnimation();
            Animation topAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_top);
            mTopView.startAnimation(topAnimation);

            mBottomView.setVisibility(View.VISIBLE);
            mBottomView.clearAnimation();
            Animation bottomAnimation = AnimationUtils.loadAnimation(this,
                    R.anim.option_entry_from_bottom);
            mBottomView.startAnimation(bottomAnimation);
            mHandler.removeCallbacks(hideRunnable);
            // Each time the bars are shown, the HIDE_TIME countdown restarts.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);// 开始延时
        }

    }

    @Override
    public void onClick(View v) {
        // Play is blocked only if the fee flag is 1, free minutes are above 0, the video is not
        // purchased and the position has reached the free limit.
        boolean isFlag;//是否可以播放
        switch (v.getId()) {
            case R.id.iv_full_screen_play_ps:
                //设置播放权限时间
                if(datas.getFeeFlag()==1 && datas.getFreeDura()>0){
                    // Free minutes in milliseconds; for example 3 minutes gives 3*60*1000 =
                    // 180000.
                    int time=datas.getFreeDura()*60*1000;
                    Log.e("now","试用时长:"+time);
                    if(datas.getIsPurchase()==0){
                        if(mVideo.getCurrentPosition()>=time){
                            isFlag=false;
                        }else{
                            isFlag=true;
                        }
                    }else{
                        isFlag=true;
                    }
                }else{
                    isFlag=true;
                }
                //可播放视频
                if(isFlag){
                    //更新播放状态
                    if (mVideo.isPlaying()) {
                        mVideo.pause();
                        mIv_play.setImageResource(R.drawable.vedio_play_btn);
                    } else {
                        mVideo.start();// 播放
                        mIv_play.setImageResource(R.drawable.vedio_stop_btn);
                    }
                }else{//试看结束
                    // The trial is over, so playback pauses, the position is broadcast with type 1
                    // and the activity closes.
                    if (mVideo.isPlaying()) {
                        mVideo.pause();
                        mIv_play.setImageResource(R.drawable.vedio_play_btn);
                    }
                    int currentTime = mVideo.getCurrentPosition();
                    Intent intent = new Intent();
                    // The receiver picks this up by its action string and uses the "currentTime"
                    // and "type" extras to decide where to resume.
                    intent.setAction("com.ymy.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver");
                    intent.putExtra("currentTime", currentTime);
                    intent.putExtra("type", 1);// 返回到健康课堂的播放界面
                    sendBroadcast(intent);
                    finish();
                }

                break;
            case R.id.iv_full_screen_play_backw:
                if (mVideo.isPlaying()) {
                    mVideo.pause();
                    mIv_play.setImageResource(R.drawable.vedio_play_btn);
                }
                int currentTime = mVideo.getCurrentPosition();
                Intent intent = new Intent();
                intent.setAction("com.ymy.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver");
                intent.putExtra("currentTime", currentTime);
                // Type 0 marks a plain return to the detail view, unlike type 1 for an expired
                // trial.
                intent.putExtra("type", 0);// 返回到健康课堂详情界面
                sendBroadcast(intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Only after onPause does this seek to the saved position and toggle the play state.
        if (isPause) {
            mVideo.seekTo(currentTime);
            mSeekBar.setProgress((currentTime * 100 / mVideo.getDuration()));
            if (mVideo.isPlaying()) {
                mVideo.pause();
                mIv_play.setImageResource(R.drawable.vedio_play_btn);
            } else {
                mVideo.start();
                mIv_play.setImageResource(R.drawable.vedio_stop_btn);
            }
            isPause = false;
        }
        // The cover is shown on every resume; onPrepared is where it gets hidden.
        mVideofrimg.setVisibility(View.VISIBLE);
        super.onResume();
    }

    @Override
    public void onPause() {
        mVideo.pause();
        mIv_play.setImageResource(R.drawable.vedio_play_btn);
        // The position is saved after pausing so onResume can seek back to the exact spot.
        currentTime = mVideo.getCurrentPosition();
        isPause = true;
        super.onPause();
    }

    /*
     * SeekBar监听事件
     */
    private SeekBar.OnSeekBarChangeListener mSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Re-arms the auto-hide that onStartTrackingTouch cancelled while dragging.
            mHandler.postDelayed(hideRunnable, HIDE_TIME);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            mHandler.removeCallbacks(hideRunnable); // 防止自动隐藏
        }

        // 进度改变
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only user drags seek. Calls to setProgress from the ticker or from swipes also
            // trigger this and must not seek again. Progress 40 of 300000 ms seeks to
            // 300000*40/100 = 120000.
            if (fromUser) {
                int time = (mVideo.getDuration() * progress) / 100; // 总时长 * 滑动快慢
                // 使视频移动到确定位置
                mVideo.seekTo(time);
            }
        }
    };

    /*
     * 消息处理器
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Message 1 is the per-second tick, 2 toggles the bars and 3 ends the loading poll.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A position of 0 means playback has not begun, so the bar is just held at 0.
                    if (mVideo.getCurrentPosition() > 0) {
                        boolean isFlag;
                        Log.e("now","mVideo.getCurrentPosition():"+mVideo.getCurrentPosition());
                        Log.e("now","mVideo.getDuration():"+mVideo.getDuration());
                        //设置播放权限时间
                        if(datas.getFeeFlag()==1 && datas.getFreeDura()>0){
                            int time=datas.getFreeDura()*60*1000;
                            Log.e("now","试用时长:"+time);
                            if(datas.getIsPurchase()==0){
                                if(mVideo.getCurrentPosition()>=time){

                                    isFlag=false;
                                }else{
                                    isFlag=true;
                                }
                            }else{
                                isFlag=true;
                            }
                        }else{
                            isFlag=true;
                        }
                        //可播放视频
                        if(isFlag){
                            int position = mVideo.getCurrentPosition();
                            int duration = mVideo.getDuration();
                            // Integer percent, e.g. 45000*100/180000 = 25.
                            int progress = (position * 100) / duration;
                            mSeekBar.setProgress(progress);
                            // Within the last 100 ms the bar is reset to 0 so it does not sit full
                            // at the end.
                            if (position  > duration - 100) {
                                mSeekBar.setProgress(0);
                            }
                            // The secondary bar shows the buffer percentage from the view.
                            mSeekBar.setSecondaryProgress(mVideo
                                    .getBufferPercentage());
                        }else{//试看结束
                            // This runs only while playing, so once the trial has stopped playback
                            // later ticks do not broadcast or finish again.
                            if (mVideo.isPlaying()) {
                                if (mVideo.isPlaying()) {
                                    mVideo.pause();
                                    mIv_play.setImageResource(R.drawable.vedio_play_btn);
                                }
                                int currentTime = mVideo.getCurrentPosition();
                                Intent intent = new Intent();
                                intent.setAction("com.ymy.gukedayisheng.broadcast.HealthClassDetailFragmentBroadcastReceiver");
                                intent.putExtra("currentTime", currentTime);
                                intent.putExtra("type", 1);// 返回到健康课堂的播放界面
                                sendBroadcast(intent);
                                finish();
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
                    handler.removeCallbacks(Prorunnable);
                    break;
            }
        }
    };

    /*
     * 自动隐藏控制栏
     */
    private Runnable hideRunnable = new Runnable() {
        // Fires HIDE_TIME after the bars appear, or after a seek drag or prepare, and toggles them
        // through showOrHide.
        public void run() {
            showOrHide();
        }
    };

    /**
     * Cleared on ACTION_UP when the finger moved past threshold from the touch-down point, and
     * reset to true after every up.
     */
    private boolean isClick = true;

    /*
     * 视屏控件触摸事件
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // 触摸的坐标
            float x = event.getX();
            float y = event.getY();
            // 手势横坐标的增量
            float deltaX;
            // 手势纵坐标的增量
            float deltaY;
            // 增量的绝对值
            float absDeltaX;
            // 纵坐标的绝对值
            float absDeltaY;

            boolean adjustAudio = false;// 是否是调节音量
            switch (event.getAction()) {
                // 第一个手指按下屏幕
                case MotionEvent.ACTION_DOWN:
                    // Both the incremental anchor and the tap origin start at the touch-down
                    // point.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    startX = (int) x;
                    startY = (int) y;
                    break;
                // 第一个手指离开屏幕
                case MotionEvent.ACTION_UP:
                    // The touch counts as a tap only when the total travel from touch-down stays
                    // within threshold on both axes.
                    if (Math.abs(x - startX) > threshold
                            || Math.abs(y - startY) > threshold) {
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
                case MotionEvent.ACTION_MOVE:
                    deltaX = x - mLastMotionX;
                    deltaY = y - mLastMotionY;
                    absDeltaX = Math.abs(deltaX);
                    absDeltaY = Math.abs(deltaY);
                    // A move counts only when an axis passes threshold; if both do, the larger one
                    // decides. Only horizontal-dominant moves seek.
                    if (absDeltaX > threshold && absDeltaY > threshold) {
                        if (absDeltaX < absDeltaY) {
                            adjustAudio = true;
                        } else {
                            adjustAudio = false;
                        }
                    } else if (absDeltaX < threshold && absDeltaY > threshold) {
                        adjustAudio = true;
                    } else if (absDeltaX > threshold && absDeltaY < threshold) {
                        adjustAudio = false;
                    } else {
                        // Too small on both axes, or exactly at threshold: the anchor is not
                        // updated, so small moves add up until one axis passes threshold.
                        return true;
                    }
                    if (!adjustAudio) {
                        if (deltaX > 0) {// 前进
                            // Seeking is skipped while the position is 0, i.e. before playback has
                            // produced a position.
                            if (mVideo.getCurrentPosition() != 0) {
                                forward(absDeltaX);
                            }
                        } else if (deltaX < 0) {// 后退
                            if (mVideo.getCurrentPosition() != 0) {
                                backward(absDeltaX);
                            }
                        }
                    }
                    // The anchor moves only after a counted move, so the next delta starts from
                    // here.
                    mLastMotionX = x;
                    mLastMotionY = y;
                    break;
            }
            // Every event is consumed so the view gets no other touch handling.
            return true;
        }
    };

    // AnimationListener类实现接口的所有方法实体，不用每次都自己写一遍接口方法了
    private class AnimationImp implements Animation.AnimationListener {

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


}
