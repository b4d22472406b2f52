package com.ixveria.smkf_tech.ronglianyun.utils;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DemoUtils {

    /** Speech bytes per AMR-NB frame by frame type (the one-byte frame header not counted). */
    private static final int[] AMR_FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 0, 0, 0, 0, 0, 0, 0};

    /**
     * "a/b/c.amr" gives "amr"; a name without a dot gives "".
     */
    public static String getExtensionName(String filename) {
        if (filename == null) {
            return "";
        }
        int dot = filename.lastIndexOf('.');
        int slash = filename.lastIndexOf('/');
        return dot > slash && dot < filename.length() - 1 ? filename.substring(dot + 1) : "";
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /**
     * Length in whole seconds (rounded up) of an AMR-NB file, counted from its 20 ms frames; 0 when
     * the file cannot be read.
     */
    public static int calculateVoiceTime(String path) {
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        int frames = 0;
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(path));
            in.skipBytes(6); // "#!AMR\n"
            int header;
            while ((header = in.read()) != -1) {
                frames++;
                if (in.skipBytes(AMR_FRAME_BYTES[(header >> 3) & 0x0F]) < AMR_FRAME_BYTES[(header >> 3) & 0x0F]) {
                    break;
                }
            }
        } catch (IOException e) {
            return 0;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
        return (frames * 20 + 999) / 1000;
    }

    /**
     * Plays a sound from the assets (e.g. "sound/voice_message_sent.mp3") once.
     */
    public static void playNotifycationMusic(Context context, String assetPath) throws IOException {
        AssetFileDescriptor fd = context.getAssets().openFd(assetPath);
        final MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                }
            });
            player.prepare();
            player.start();
        } catch (IOException e) {
            player.release();
            throw e;
        } catch (RuntimeException e) {
            player.release();
            throw new IOException("cannot play " + assetPath, e);
        } finally {
            fd.close();
        }
    }
}
