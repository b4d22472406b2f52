package com.ixveria.smkf_tech.ronglianyun.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice message at a time, through the earpiece or the speaker.
 */
public class MediaPlayTools {

    private static MediaPlayTools sInstance;
    private MediaPlayer mPlayer;
    private boolean mEarpiece;

    public static synchronized MediaPlayTools getInstance() {
        if (sInstance == null) {
            sInstance = new MediaPlayTools();
        }
        return sInstance;
    }

    /** true: the earpiece (voice call stream); false: the speaker (music stream). */
    public void setAudioStreamType(boolean earpiece) {
        mEarpiece = earpiece;
    }

    /** Stops what is playing and plays the file; false when it cannot be played. */
    public boolean playVoice(String path) {
        stop();
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setAudioStreamType(mEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(path);
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            mPlayer.prepare();
            mPlayer.start();
            return true;
        } catch (Exception e) {
            stop();
            return false;
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
