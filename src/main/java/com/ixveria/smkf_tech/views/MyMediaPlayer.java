/*
 * Plays one audio source at a time. playUrl releases any current player, builds a fresh
 * MediaPlayer and prepares it asynchronously; playback starts from the prepared callback. On
 * completion it forwards to the optional listener. stop releases the player and nulls the field,
 * and isPlaying treats a missing player as not playing.
 */
package com.ixveria.smkf_tech.views;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * 语音播放器：playUrl 播放网络或本地音频，播完回调 OnVoicePlayCompletionListener。
 */
public class MyMediaPlayer {

    private MediaPlayer mediaPlayer;
    /**
     * May be null; it is checked on every completion before being called.
     */
    private OnVoicePlayCompletionListener completionListener;

    /** 停止当前播放并开始播放 url（准备完成后自动开始）。 */
    public void playUrl(String url) {
        // Releasing first means repeated playUrl calls never leave an earlier player running.
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Start waits for preparation, because MediaPlayer throws IllegalStateException if start
        // is called before it is prepared.
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (completionListener != null) {
                    completionListener.OnVoicePlayCompletion();
                }
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            stop();
        }
    }

    public boolean isPlaying() {
        // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after an
        // error; that is reported as not playing.
        try {
            return mediaPlayer != null && mediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** 停止播放并释放播放器。 */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
        completionListener = listener;
    }

    public interface OnVoicePlayCompletionListener {
        void OnVoicePlayCompletion();
    }
}
