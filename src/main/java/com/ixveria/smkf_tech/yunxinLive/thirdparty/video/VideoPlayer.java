/*
 * Plays a viewer-side stream in an NEVideoView and passes prepared, error and completion events to
 * a VideoPlayerProxy. openVideo sets the listeners and the path and marks the player opened.
 * onActivityPause and onActivityResume then either drop and reopen the stream or pause and
 * continue it. resetVideo clears the opened state, so later lifecycle calls do nothing.
 */
package com.ixveria.smkf_tech.yunxinLive.thirdparty.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixveria.smkf_tech.yunxinLive.im.config.UserPreferences;

/**
 * 直播观看端播放器：NEVideoView 播放拉流地址，结果回调给 VideoPlayerProxy
 */
public class VideoPlayer {

    public interface VideoPlayerProxy {
        void onError();

        void onCompletion();

        void onPrepared();
    }

    private final NEVideoView videoView;
    private final NEVideoController controller;
    private final String url;
    private final int strategy;
    private final VideoPlayerProxy proxy;
    private final int mediaType;

    private boolean opened;
    /**
     * Set only by onActivityPause, so onActivityResume acts only after a matching pause.
     */
    private boolean pausedForBackground;
    /**
     * Playback position saved on pause and restored on resume for non-live media.
     */
    private int pausedPosition;

    /**
     * @param controllerView 控制层（由 controller 显示/隐藏）
     * @param strategy  播放策略，见 UserPreferences.PLAYER_STRATEGY_*
     * @param mediaType 1 直播
     */
    public VideoPlayer(Context context, ViewGroup controllerView, NEVideoView videoView, NEVideoController controller,
                       String url, int strategy, VideoPlayerProxy proxy, int mediaType) {
        this.videoView = videoView;
        this.controller = controller;
        this.url = url;
        this.strategy = strategy;
        this.proxy = proxy;
        this.mediaType = mediaType;
    }

    public void openVideo() {
        pausedForBackground = false;
        // An empty or null URL is reported as an error at once and leaves opened false.
        if (TextUtils.isEmpty(url)) {
            proxy.onError();
            return;
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts and the controls appear only once preparation finishes.
                videoView.start();
                controller.show();
                proxy.onPrepared();
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                proxy.onError();
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                proxy.onCompletion();
            }
        });
        videoView.setVideoPath(url);
        // The player is marked opened as soon as the path is set, before preparation, so a pause
        // during loading is still handled.
        opened = true;
    }

    /**
     * 直播在低延时策略下停止拉流，回到前台时重新打开以回到最新画面；其他情况暂停并在回来时继续
     */
    public void onActivityPause() {
        if (!opened) {
            return;
        }
        pausedForBackground = true;
        if (reopenOnResume()) {
            // stopPlayback releases the stream, so resuming must rebuild it through openVideo.
            videoView.stopPlayback();
        } else {
            pausedPosition = videoView.getCurrentPosition();
            videoView.pause();
        }
    }

    public void onActivityResume() {
        if (!opened || !pausedForBackground) {
            return;
        }
        pausedForBackground = false;
        if (reopenOnResume()) {
            // openVideo clears pausedForBackground again and re-attaches the listeners before
            // setting the path.
            openVideo();
        } else {
            // A live stream has no meaningful saved position, so only non-live media seeks back.
            if (mediaType != NEVideoController.MEDIA_TYPE_LIVE) {
                videoView.seekTo(pausedPosition);
            }
            videoView.start();
        }
    }

    public void resetVideo() {
        opened = false;
        pausedForBackground = false;
        videoView.stopPlayback();
        // Hiding the controller also cancels its pending auto-hide.
        controller.hide();
    }

    private boolean reopenOnResume() {
        return mediaType == NEVideoController.MEDIA_TYPE_LIVE && strategy == UserPreferences.PLAYER_STRATEGY_LOW_DELAY;
    }
}
